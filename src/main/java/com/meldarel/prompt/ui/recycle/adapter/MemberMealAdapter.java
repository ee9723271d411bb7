/*
 * Shows a list of charge-rule entries as rows, one of which is marked as selected with a
 * highlighted background. The adapter holds the list and the selected index. Binding hands each
 * entry to MemberMealViewHolder and then picks the row's background from that index. A row click
 * moves the index, rebinds every row so only one keeps the highlight, and then reports the
 * position to the optional FunctionListenner.
 */
package com.meldarel.prompt.ui.recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.meldarel.prompt.R;
import com.meldarel.prompt.data.model.response.MemberMealDataBean;
import com.meldarel.prompt.ui.recycle.viewholder.MemberMealViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MemberMealAdapter extends RecyclerView.Adapter{

    /**
     * Held weakly; every inflate and bind dereferences it through get().
     */
    private WeakReference<Context> mContext;

    private List<MemberMealDataBean.InfoBean.ChargeRulesBean> mealDatas = new ArrayList<>();

    /**
     * Index of the highlighted row; because it starts at 0, the first row is highlighted before
     * any click.
     */
    private int selectPosition = 0;

    private FunctionListenner onFunctionClickListener;

    public MemberMealAdapter(Context context) {
        mContext = new WeakReference<Context>(context);
    }

    public MemberMealAdapter(Context context, List<MemberMealDataBean.InfoBean.ChargeRulesBean> mealDatas) {
        mContext = new WeakReference<Context>(context);
        // The caller's list is kept, not copied, so the add and remove methods below change it
        // too.
        this.mealDatas = mealDatas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext.get()).inflate(R.layout.recycle_member_meal_layout, parent, false);
        RecyclerView.ViewHolder vh = new MemberMealViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MemberMealViewHolder) {
            MemberMealViewHolder mMemberMealViewHolder = (MemberMealViewHolder) holder;
            mMemberMealViewHolder.bindHolder(mContext.get(), mealDatas.get(position));

            // Both branches set a background, so a recycled row never keeps the highlight from its
            // previous position.
            if(selectPosition == position){
                mMemberMealViewHolder.llContent.setBackground(mContext.get().getResources().getDrawable(R.drawable.recycler_fcf5ea_box_bg));
            }else{
                mMemberMealViewHolder.llContent.setBackground(mContext.get().getResources().getDrawable(R.drawable.recycler_transparent_box_bg));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with row 0 highlighted, clicking row 2 sets the index to 2, and the
                    // full rebind repaints row 0 transparent and row 2 highlighted.
                    selectPosition = position;
                    notifyDataSetChanged();
                    if (onFunctionClickListener != null) {
                        onFunctionClickListener.itemOnClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mealDatas.size();
    }

    public void setOnFunctionClickListener(FunctionListenner onFunctionClickListener) {
        this.onFunctionClickListener = onFunctionClickListener;
    }

    /**
     * Does not notify, so the caller must refresh the list itself, unlike the NotifyChanged
     * variants.
     */
    public void add(MemberMealDataBean.InfoBean.ChargeRulesBean infoBean) {
        mealDatas.add(infoBean);
    }

    public void addAll(List<MemberMealDataBean.InfoBean.ChargeRulesBean> infoBeans) {
        mealDatas.addAll(infoBeans);
    }

    public void addNotifyChanged(MemberMealDataBean.InfoBean.ChargeRulesBean infoBean) {
        mealDatas.add(infoBean);
        notifyDataSetChanged();
    }

    public void addAllNotifyChanged(List<MemberMealDataBean.InfoBean.ChargeRulesBean> infoBeans) {
        mealDatas.addAll(infoBeans);
        notifyDataSetChanged();
    }

    public void removeNotifyChanged(int pos) {
        mealDatas.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * 对自定义的子View设一个监听器
     */
    public interface FunctionListenner {
        /**
         * item click
         */
        void itemOnClick(int pos);

    }
}
