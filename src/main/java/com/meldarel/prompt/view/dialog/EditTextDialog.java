/*
 * Centred, full-width input dialog with a title, a text field, and cancel and confirm buttons,
 * built from its own layout. onCreate binds the views, focuses the field and asks for the soft
 * keyboard, then applies the title and hint given to the constructor. Confirm passes the trimmed
 * text to the EdDialogClickListener and cancel notifies it; neither closes the dialog, which is
 * left to the caller.
 */
package com.meldarel.prompt.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.meldarel.prompt.R;

public class EditTextDialog extends AlertDialog {
    private Context mContext;
    TextView tvTtitle;
    EditText edContent;
    Button btnCancel, btnSure;

    /**
     * Held until onCreate applies them, since the views do not exist before the dialog is first
     * shown.
     */
    private String title, edHint;

    public EditTextDialog(@NonNull Context context) {
        super(context, R.style.agreementDialog);
        this.mContext = context;
    }

    public EditTextDialog(@NonNull Context context, String edTitle, String edHint) {
        super(context, R.style.agreementDialog);
        this.mContext = context;
        this.title = edTitle;
        this.edHint = edHint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_edit_text);
        Window mWindow = getWindow();
        WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.gravity = Gravity.CENTER;
        mWindow.setAttributes(mLayoutParams);

        tvTtitle = findViewById(R.id.tv_title);
        edContent = findViewById(R.id.ed_content);
        btnCancel = findViewById(R.id.btn_cancel);
        btnSure = findViewById(R.id.btn_sure);

        // 清除 FLAG_ALT_FOCUSABLE_IM，使输入框能唤起软键盘
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The field is given focus first because the keyboard is requested for that view.
        edContent.setFocusableInTouchMode(true);
        edContent.requestFocus();

        // 自动唤起软键盘
        InputMethodManager imm = (InputMethodManager) edContent.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edContent, 0);

        tvTtitle.setText(title);
        edContent.setHint(edHint);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input such as "  " trims to an empty string and is
                // rejected with a toast, while "  abc " reaches the listener as "abc"; the dialog
                // stays open in both cases.
                String edText = edContent.getText().toString().trim();
                if (edText.equals("")){
                    Toast.makeText(mContext, "输入框不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (dialogClickListener != null){
                    dialogClickListener.onSure(edText);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogClickListener != null){
                    dialogClickListener.onCancel();
                }
            }
        });
    }

    /**
     * 设置标题
     * @param  edTitle
     */
    public EditTextDialog setEdTitle(String edTitle){
        // Stored as well as shown, so a title set before onCreate is applied when the dialog is
        // first created.
        this.title = edTitle;
        if (null != tvTtitle) {
            tvTtitle.setText(edTitle);
        }
        return this;
    }

    /**
     * 设置hint
     * @param  edHint
     */
    public EditTextDialog setEdHint(String edHint){
        // Only touches the view once onCreate has bound it; the value is not stored, so before the
        // first show the hint onCreate applies is the constructor's.
        if (null != edContent) {
            edContent.setHint(edHint);
        }
        return this;
    }

    /*
    * 点击事件监听
    * */
    private EdDialogClickListener dialogClickListener;
    /**
     * Returns this so it can be chained onto the constructor, as ContentDialog does.
     */
    public EditTextDialog setEdDialogClickListener(EdDialogClickListener dialogClickListener){
        this.dialogClickListener = dialogClickListener;
        return this;
    }
    public interface EdDialogClickListener{
        void onSure(String edString);
        void onCancel();
    }
}
