/*
 * Lists color swatches and highlights the chosen one. Each Integer in colorList goes to
 * ViewHodler.bindHolder, which applies it as the swatch's background resource. onBindViewHolder
 * then gives the outer layout a blue box when the position equals colorSelected. A tap reports the
 * position to the listener, makes it the selection and rebinds every row.
 */
package com.meldarel.prompt.ui.recycle.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meldarel.prompt.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChooseColorAdapter extends RecyclerView.Adapter {


    private List<Integer> colorList = new ArrayList<>();
    private WeakReference<Context> mContext;
    private FunctionListenner onFunctionClickListener;

    /**
     * -1 matches no position, so nothing is highlighted at first.
     */
    private int colorSelected = -1;

    public ChooseColorAdapter(Context context) {
        mContext = new WeakReference<>(context);
    }

    public ChooseColorAdapter(Context context, List<Integer> colorList) {
        mContext = new WeakReference<>(context);
        this.colorList = colorList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext.get()).inflate(
                R.layout.recycle_color_item_layout, parent, false);
        return new ViewHodler(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ViewHodler) {
            ViewHodler hodler = (ViewHodler) holder;
            // Has to run before the selection check, because bindHolder sets rlColor's background
            // and the branch below must overwrite it.
            hodler.bindHolder(colorList.get(position));

            if (colorSelected == position) {
                Drawable drawable = mContext.get().getResources().getDrawable(R.drawable.blue_box_no_paddingbg);
                hodler.rlColor.setBackground(drawable);
            } else {
                hodler.rlColor.setBackground(null);
            }

            // The listener is called without a null check, so setOnFunctionClickListener must be
            // called before any row is tapped.
            hodler.rlColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFunctionClickListener.onSelectClcik(position);
                    colorSelected = position;
                    // The full refresh rebinds the row selected before, so its box is removed.
                    notifyDataSetChanged();
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return colorList.size();
    }


    public void setOnFunctionClickListener(FunctionListenner onFunctionClickListener) {
        this.onFunctionClickListener = onFunctionClickListener;
    }

    public interface FunctionListenner {
        void onSelectClcik(int position);
    }

    class ViewHodler extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_color)
        RelativeLayout rlColor;
        @BindView(R.id.tv_color)
        TextView tvColor;

        public ViewHodler(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindHolder(int color) {
            rlColor.setBackgroundResource(mContext.get().getResources().getColor(R.color.transparent));
            // The list value is passed straight through as the swatch's background resource id.
            tvColor.setBackgroundResource(color);

        }
    }

    //add
    public void add(int color) {
        // Does not notify, so the new swatch only appears after a later notify call.
        colorList.add(color);
    }

    //addAll
    public void addAll(List<Integer> colors) {
        colorList.addAll(colors);
    }

    //add
    public void addNotifyChanged(int color) {
        colorList.add(color);
        // Redraws every row, not only the appended one.
        notifyDataSetChanged();
    }

    //addAll
    public void addAllNotifyChanged(List<Integer> colors) {
        colorList.addAll(colors);
        notifyDataSetChanged();
    }
}
