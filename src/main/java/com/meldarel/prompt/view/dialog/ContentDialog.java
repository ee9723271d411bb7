/*
 * Shows prompt dialogs through one shared Dialog field: a message with a confirm button, a message
 * with confirm and cancel buttons, or a text-input EditTextDialog. Each show method first
 * dismisses and drops whatever dialog is held, builds a new one with the given text, and shows it,
 * so at most one of these dialogs is on screen per instance. Button presses go to the
 * DialogClickListener set with setDialogClickListener, which is looked up when a button is clicked
 * rather than when the dialog is built.
 */
package com.meldarel.prompt.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.meldarel.prompt.R;

/*
 * 弹框工具类
 * */
public class ContentDialog {
    private Context mContext;
    /**
     * The most recently built dialog; it is replaced on every show call and kept after
     * mHideDialog.
     */
    private Dialog dialog;

    public ContentDialog(Context mContext) {
        this.mContext = mContext;
    }

    /*
    * 显示dialog
    * */
    public void mShowDilaog(String hint){
        // Both branches build the same dialog; the else branch first dismisses the previous one so
        // it does not stay on screen under the new one.
        if (dialog == null) {
            // Not cancelable, so back presses and outside taps are ignored and only the confirm
            // button closes it; AlertDialog dismisses itself after the button callback, and onSure
            // always receives an empty string here.
            dialog = new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getResources().getString(R.string.tv_dialog_hint))
                    .setMessage(hint)
                    .setCancelable(false)
                    .setNegativeButton(mContext.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialogClickListener != null) {
                                dialogClickListener.onSure("");
                            }
                        }
                    }).create();
        } else {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
            dialog = new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getResources().getString(R.string.tv_dialog_hint))
                    .setMessage(hint)
                    .setCancelable(false)
                    .setNegativeButton(mContext.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialogClickListener != null) {
                                dialogClickListener.onSure("");
                            }
                        }
                    })
                    .create();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    /*
     * 显示dialog,带取消按钮
     * */
    public void mShowDilaogTowButton(String hint) {
        // Same replacement pattern as mShowDilaog; confirm sits in the negative slot and cancel in
        // the neutral slot, and both close the dialog after notifying the listener.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getResources().getString(R.string.tv_dialog_hint))
                    .setMessage(hint)
                    .setCancelable(false)
                    .setNegativeButton(mContext.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialogClickListener != null) {
                                dialogClickListener.onSure("");
                            }
                        }
                    }).setNeutralButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialogClickListener != null) {
                                dialogClickListener.onCancel();
                            }
                        }
                    }).create();
        } else {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
            dialog = new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getResources().getString(R.string.tv_dialog_hint))
                    .setMessage(hint)
                    .setCancelable(false)
                    .setNegativeButton(mContext.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialogClickListener != null) {
                                dialogClickListener.onSure("");
                            }
                        }
                    }).setNeutralButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialogClickListener != null) {
                                dialogClickListener.onCancel();
                            }
                        }
                    }).create();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    /*
    *  显示输入框dialog
    * */
    public void mShowDilaogInputEditText(String title, String edHint){
        // Unlike the AlertDialog cases, EditTextDialog's buttons do not close it, so these
        // callbacks dismiss the held dialog themselves after passing on the text or the cancel.
        if (null == dialog){
            dialog = new EditTextDialog(mContext,title,edHint)
                    .setEdDialogClickListener(new EditTextDialog.EdDialogClickListener() {
                        @Override
                        public void onSure(String edString) {
                            // edString is already trimmed and non-empty; this path calls the
                            // listener without a null check, so setDialogClickListener must be
                            // called before a button can be pressed.
                            dialogClickListener.onSure(edString);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            dialogClickListener.onCancel();
                            dialog.dismiss();
                        }
                    });
        }else {
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            dialog = null;
            dialog = new EditTextDialog(mContext,title,edHint)
                    .setEdDialogClickListener(new EditTextDialog.EdDialogClickListener() {
                        @Override
                        public void onSure(String edString) {
                            dialogClickListener.onSure(edString);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            dialogClickListener.onCancel();
                            dialog.dismiss();
                        }
                    });
        }
        if (dialog.isShowing()){
            dialog.dismiss();
        }
        dialog.show();
    }

    /*
    * 隐藏dialog
    * */
    public void mHideDialog() {
        // Only hides the dialog; the reference is kept, and the next show call builds a fresh one
        // anyway.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /*
    * dialog回调监听
    * */
    private DialogClickListener dialogClickListener;
    /**
     * Can be set before or after showing, since the button callbacks read this field at click
     * time.
     */
    public void setDialogClickListener(DialogClickListener dialogClickListener){
        this.dialogClickListener = dialogClickListener;
    }
    /**
     * onSure carries the entered text from the input dialog and an empty string from the two
     * message dialogs; onCancel fires only from the two-button and input dialogs.
     */
    public interface DialogClickListener{
        void onSure(String msg);
        void onCancel();
    }
}
