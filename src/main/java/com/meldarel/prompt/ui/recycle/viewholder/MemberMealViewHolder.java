package com.meldarel.prompt.ui.recycle.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldarel.prompt.R;
import com.meldarel.prompt.data.model.response.MemberMealDataBean;

/**
 * 会员套餐条目，选中背景由适配器切换
 */
public class MemberMealViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout llContent;
    private TextView tvName;

    public MemberMealViewHolder(View itemView) {
        super(itemView);
        llContent = itemView.findViewById(R.id.ll_content);
        tvName = itemView.findViewById(R.id.tv_name);
    }

    public void bindHolder(Context context, MemberMealDataBean.InfoBean.ChargeRulesBean mealData) {
        tvName.setText(mealData.getName());
    }
}
