/*
 * Full-screen popup that lets the user choose one of three prompt modes or cancel. Each choice is
 * forwarded to an OnPromptModelListener, and then the popup dismisses itself. The root container
 * rl_pop also gets the click listener. A tap on it matches no case in onClick, so it simply closes
 * the popup without a callback. The listener must be set before showing, since onClick calls it
 * without a null check.
 */
package com.meldarel.prompt.view.popwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldarel.prompt.R;

public class PromptModelPopwindow extends PopupWindow implements View.OnClickListener {

    private TextView tvCancel;
    private TextView tvLuZhiModel;
    private TextView tvTiCiModel;
    private TextView tvXuanFuChuanModel;
    private RelativeLayout rlPop;
    private Context context;
    private OnPromptModelListener onPromptModelListener;


    public PromptModelPopwindow(Context mContext) {
        super(mContext);
        context = mContext;
        View view = View.inflate(context, R.layout.popwindow_prompt_model_layout, null);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvLuZhiModel = view.findViewById(R.id.tv_luzhi_model);
        tvTiCiModel = view.findViewById(R.id.tv_tici_model);
        tvXuanFuChuanModel = view.findViewById(R.id.tv_xuanfuchuan_model);
        rlPop = view.findViewById(R.id.rl_pop);



        this.setContentView(view);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Unlike the directory popup, setOutsideTouchable is not called; the full-screen rl_pop
        // handles tap-to-close instead.
        this.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0xb0000000);

        this.setBackgroundDrawable(dw);

        tvCancel.setOnClickListener(this);
        tvLuZhiModel.setOnClickListener(this);
        tvTiCiModel.setOnClickListener(this);
        tvXuanFuChuanModel.setOnClickListener(this);
        // Registered so taps on the backdrop close the popup without notifying the listener.
        rlPop.setOnClickListener(this);

    }
    public void setOnPromptModelListener(OnPromptModelListener listener){
        this.onPromptModelListener = listener;
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Cases map each mode view to its callback; an id with no case falls through to dismiss.
        switch (view.getId()) {
            case R.id.tv_cancel:
                onPromptModelListener.onCancelClick();
                break;
            case R.id.tv_luzhi_model:
                onPromptModelListener.onLuZhiClick();
                break;
            case R.id.tv_tici_model:
                onPromptModelListener.onTiCiClick();
                break;
            case R.id.tv_xuanfuchuan_model:
                onPromptModelListener.onXuanFuChuanClick();
                break;
        }
        // Dismisses after every click, including a backdrop click that triggered no callback.
        dismiss();
    }




    /**
     * Exactly one callback fires per tap on a labelled entry; a backdrop tap fires none.
     */
    public interface OnPromptModelListener{
        /**
         * 录制提示
         */
        void onLuZhiClick();
        /**
         * 提词提示
         */
        void onTiCiClick();
        /**
         * 悬浮窗
         */
        void onXuanFuChuanClick();
        /**
         *取消
         */
        void onCancelClick();
    }
}
