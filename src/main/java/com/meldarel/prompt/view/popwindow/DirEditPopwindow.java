/*
 * Full-screen popup that reuses the word-edit layout for directory actions. It hides the
 * insert-directory entry and relabels the edit entry as rename. Taps on cancel, rename and delete
 * go to an OnDirEditListener, and then the popup dismisses itself. setOnDirEditListener must be
 * called before the popup is shown, since onClick calls the listener without a null check.
 */
package com.meldarel.prompt.view.popwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meldarel.prompt.R;

public class DirEditPopwindow extends PopupWindow implements View.OnClickListener {

    private TextView tvCancel;
    private TextView tvEdit;
    private TextView tvDelete;
    private TextView tvInsertDir;
    private Context context;
    private OnDirEditListener onDirEditListener;


    public DirEditPopwindow(Context mContext) {
        super(mContext);
        context = mContext;
        View view = View.inflate(context, R.layout.popwindow_words_edit_layout, null);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvEdit = view.findViewById(R.id.tv_edit);
        tvDelete = view.findViewById(R.id.tv_delete);
        tvInsertDir = view.findViewById(R.id.tv_insert_dir);
        // The insert entry is hidden and gets no click listener, so this popup offers only three
        // actions.
        tvInsertDir.setVisibility(View.GONE);
        tvEdit.setText(context.getResources().getString(R.string.tv_rename));

        this.setContentView(view);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable together with a background drawable and outside-touchable lets taps outside
        // the content dismiss the popup.
        this.setFocusable(true);

        // The drawable fills the whole window, because width and height are MATCH_PARENT.
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);

        tvCancel.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvDelete.setOnClickListener(this);

    }
    public void setOnDirEditListener(OnDirEditListener listener){
        this.onDirEditListener = listener;
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Dispatches on view id; only the three views registered above can reach here.
        switch (view.getId()) {
            case R.id.tv_cancel:
                onDirEditListener.onCancelClick();
                break;
            case R.id.tv_edit:
                onDirEditListener.onEditClick();
                break;
            case R.id.tv_delete:
                onDirEditListener.onDeleteClick();
                break;
        }
        // Runs after every handled tap, so the popup closes once the listener returns.
        dismiss();
    }




    /**
     * Callbacks run on the UI thread, before the popup dismisses.
     */
    public interface OnDirEditListener{
        /**
         * 编辑
         */
        void onEditClick();
        /**
         * 删除
         */
        void onDeleteClick();
        /**
         *取消
         */
        void onCancelClick();
    }
}
