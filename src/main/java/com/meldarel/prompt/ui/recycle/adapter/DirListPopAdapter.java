/*
 * Lists directory entries by name. In each row only the insert text reacts to taps, and it reports
 * the row's position to the FunctionListenner. The adapter tracks no selection. The rows come from
 * a list of DirListDataBean.InfoBean that the add methods append to, and only the NotifyChanged
 * variants refresh the view.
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
import com.meldarel.prompt.data.model.response.DirListDataBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DirListPopAdapter extends RecyclerView.Adapter {

    /**
     * The two-argument constructor replaces this with the caller's list, so later add calls change
     * that list too.
     */
    private List<DirListDataBean.InfoBean> dirDataList = new ArrayList<>();
    private WeakReference<Context> mContext;
    private FunctionListenner onFunctionClickListener;

    public DirListPopAdapter(Context context) {
        mContext = new WeakReference<>(context);
    }

    public DirListPopAdapter(Context context, List<DirListDataBean.InfoBean> dirDataList) {
        mContext = new WeakReference<>(context);
        this.dirDataList = dirDataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext.get()).inflate(
                R.layout.recycle_dir_pop_layout, parent, false);
        return new ViewHodler(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ViewHodler) {
            ViewHodler hodler = (ViewHodler) holder;
            hodler.bindHolder(dirDataList.get(position));

            // Only tvInsert gets a click handler, so taps elsewhere on the row do nothing.
            hodler.tvInsert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is called without a null check, so it must be set before any
                    // insert text is tapped.
                    onFunctionClickListener.onSelectClcik(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return dirDataList.size();
    }


    public void setOnFunctionClickListener(FunctionListenner onFunctionClickListener) {
        this.onFunctionClickListener = onFunctionClickListener;
    }

    class ViewHodler extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_insert)
        TextView tvInsert;
        @BindView(R.id.img_selected)
        ImageView imgSelected;

        public ViewHodler(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindHolder(DirListDataBean.InfoBean dirData) {
            // Only the entry's name is shown, and the other fields of the entry are not read here.
            tvTitle.setText(dirData.getName());
        }
    }

    public interface FunctionListenner {
        void onSelectClcik(int position);
    }

    //add
    public void add(DirListDataBean.InfoBean dirData) {
        // Does not notify, so the entry only appears after a later notify call.
        dirDataList.add(dirData);
    }

    //addAll
    public void addAll(List<DirListDataBean.InfoBean> dirDatas) {
        dirDataList.addAll(dirDatas);
    }

    //add
    public void addNotifyChanged(DirListDataBean.InfoBean dirData) {
        dirDataList.add(dirData);
        // Redraws every row, not only the appended one.
        notifyDataSetChanged();
    }

    //addAll
    public void addAllNotifyChanged(List<DirListDataBean.InfoBean> dirDatas) {
        dirDataList.addAll(dirDatas);
        notifyDataSetChanged();
    }
}
