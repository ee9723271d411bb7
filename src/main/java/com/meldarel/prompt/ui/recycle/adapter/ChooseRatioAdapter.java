/*
 * Lists video ratio choices. Each VideoRatioBean gives a name and two image resources, a plain one
 * and a checked one. bindHolder shows the name and the plain image. onBindViewHolder then swaps in
 * the checked image and darker text for the position stored in ratioSelected. A tap anywhere on
 * the item tells the listener, if one is set, and moves the selection through setRatioSelected,
 * which callers can also use to preselect a ratio.
 */
package com.meldarel.prompt.ui.recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meldarel.prompt.R;
import com.meldarel.prompt.data.model.response.VideoRatioBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChooseRatioAdapter extends RecyclerView.Adapter {


    private List<VideoRatioBean> ratioList = new ArrayList<>();
    private WeakReference<Context> mContext;
    private FunctionListenner onFunctionClickListener;

    /**
     * -1 matches no position, so every row starts plain.
     */
    private int ratioSelected = -1;

    public ChooseRatioAdapter(Context context) {
        mContext = new WeakReference<>(context);
    }

    public ChooseRatioAdapter(Context context, List<VideoRatioBean> ratioList) {
        mContext = new WeakReference<>(context);
        this.ratioList = ratioList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext.get()).inflate(
                R.layout.recycle_ratio_item_layout, parent, false);
        return new ViewHodler(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ViewHodler) {
            ViewHodler hodler = (ViewHodler) holder;
            hodler.bindHolder(ratioList.get(position));

            // This replaces the image bindHolder just set. Both branches also set the text color,
            // so a recycled row keeps no leftover highlight.
            if (ratioSelected == position) {
                hodler.imgRatio.setImageResource(ratioList.get(position).getImgCheckResouce());

                hodler.tvRatio.setTextColor(mContext.get().getResources().getColor(R.color.black_33));
            } else {


                hodler.imgRatio.setImageResource(ratioList.get(position).getImgResouce());
                hodler.tvRatio.setTextColor(mContext.get().getResources().getColor(R.color.black_66));
            }

            hodler.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onFunctionClickListener != null) {
                        onFunctionClickListener.onSelectClcik(position);
                    }
                    // Runs outside the null check, so the highlight moves even when no listener is
                    // set.
                    setRatioSelected(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return ratioList.size();
    }


    public void setOnFunctionClickListener(FunctionListenner onFunctionClickListener) {
        this.onFunctionClickListener = onFunctionClickListener;
    }

    class ViewHodler extends RecyclerView.ViewHolder {

        @BindView(R.id.img_ratio)
        ImageView imgRatio;
        @BindView(R.id.tv_ratio)
        TextView tvRatio;

        public ViewHodler(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindHolder(VideoRatioBean videoRatioBean) {

            tvRatio.setText(videoRatioBean.getName());
            imgRatio.setImageResource(videoRatioBean.getImgResouce());

        }
    }

    public interface FunctionListenner {
        void onSelectClcik(int position);
    }

    //add
    public void add(VideoRatioBean videoRatioBean) {
        // Does not notify, so the new ratio only appears after a later notify call.
        ratioList.add(videoRatioBean);
    }

    //addAll
    public void addAll(List<VideoRatioBean> ratios) {
        ratioList.addAll(ratios);
    }

    //add
    public void addNotifyChanged(VideoRatioBean videoRatioBean) {
        ratioList.add(videoRatioBean);
        notifyDataSetChanged();
    }

    //addAll
    public void addAllNotifyChanged(List<VideoRatioBean> ratios) {
        ratioList.addAll(ratios);
        notifyDataSetChanged();
    }

    /**
     * Takes any int. A value outside 0..size-1, such as -1, matches no row and clears the
     * highlight. Always rebinds the whole list.
     */
    public void setRatioSelected(int ratioSelected) {
        this.ratioSelected = ratioSelected;
        notifyDataSetChanged();
    }

}
