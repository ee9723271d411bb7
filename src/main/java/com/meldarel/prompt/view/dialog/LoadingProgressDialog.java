package com.meldarel.prompt.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meldarel.prompt.R;

/**
 * 加载中弹窗：转圈加一行提示文字
 */
public class LoadingProgressDialog extends Dialog {

    private TextView tvPrompt;
    private String mTextPrompt;

    public LoadingProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_progress);
        tvPrompt = findViewById(R.id.tv_loading_prompt);
        setmTextPrompt(mTextPrompt);
    }

    public void setmTextPrompt(String textPrompt) {
        mTextPrompt = textPrompt;
        if (tvPrompt != null && !TextUtils.isEmpty(textPrompt)) {
            tvPrompt.setText(textPrompt);
        }
    }
}
