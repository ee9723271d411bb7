/*
 * Shows a full-screen dimmed popup with actions for an entry (edit, delete, insert directory,
 * cancel) and passes the chosen action to an OnWordsEditListener. Both constructors run
 * initPopWindow; the single-argument one passes isReadOnly false. Clicks on the four text views
 * and on the root layout all go to onClick, which forwards the matching action and then always
 * dismisses.
 */
package com.meldarel.prompt.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldarel.prompt.R;

/**
 * 类名：编辑词条pop
 */

public class WordsEditPopwindow extends PopupWindow implements View.OnClickListener
{
    private RelativeLayout rlPop;
    private TextView tvCancel;
    private TextView tvEdit;
    private TextView tvDelete;
    private TextView tvInsertDir;

    private Context context;

    public WordsEditPopwindow(Context context)
    {
        super(context);
        this.context = context;
        initPopWindow(context,false);
    }

    public WordsEditPopwindow(Context context,boolean isReadOnly)
    {
        super(context);
        this.context = context;
        initPopWindow(context,isReadOnly);
    }

    /**
     * Public, so calling it again inflates a fresh layout, replaces the content and rebinds the
     * click listeners.
     */
    public void initPopWindow(Context context,boolean isReadOnly)
    {
        View contentView = View.inflate(context, R.layout.popwindow_words_edit_layout, null);
        tvCancel = contentView.findViewById(R.id.tv_cancel);
        tvEdit = contentView.findViewById(R.id.tv_edit);
        tvDelete = contentView.findViewById(R.id.tv_delete);
        tvInsertDir = contentView.findViewById(R.id.tv_insert_dir);
        rlPop = contentView.findViewById(R.id.rl_pop);
         rlPop.setOnClickListener(this);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // 0xB0000000 is ARGB black with alpha 0xB0 (176 of 255), so the screen behind the popup is
        // dimmed by about 69 percent.
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
        setOutsideTouchable(true);
        //只读时隐藏编辑和插入目录
        if(isReadOnly){
            // The hidden rows keep their click listeners, but GONE views receive no clicks, so in
            // read-only mode only delete and cancel can fire.
            tvEdit.setVisibility(View.GONE);
            tvInsertDir.setVisibility(View.GONE);
        }
        tvCancel.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvInsertDir.setOnClickListener(this);
    }
    /**
     * pop回调接口
     */
    private OnWordsEditListener onWordsEditListener;
    /**
     * 暴露set方法，用于传递回调接口对象，从而把接口公开
     *
     * @param onWordsEditListener
     */
    public void setOnWordsEditListener(OnWordsEditListener onWordsEditListener)
    {
        this.onWordsEditListener = onWordsEditListener;
    }

    @Override
    public void onClick(View v)
    {
        // The listener has to be set before the first action click, because these branches call it
        // directly. A click on rl_pop matches no case and only dismisses.
        switch (v.getId())
        {
            case R.id.tv_edit:
                onWordsEditListener.onEditClick();
                break;
            case R.id.tv_delete:
                onWordsEditListener.onDeleteClick();
                break;
            case R.id.tv_cancel:
                onWordsEditListener.onCancelClick();
                break;
            case R.id.tv_insert_dir:
                onWordsEditListener.onInsertDirClick();
                break;
        }

        dismiss();

    }

    /**
     * 回调pop中点击事件
     */
    public interface OnWordsEditListener
    {
        void onEditClick();
        void onDeleteClick();
        void onCancelClick();
        void onInsertDirClick();
    }
}
