/*
 * Shows the agreement dialog full width and centred, and turns two bracketed titles in its layout
 * text into blue, non-underlined links. onCreate reads the text of tv_msg, locates the first and
 * second 《…》 pairs with getPosition and getPositionRight, and attaches one clickable span to each.
 * Each span opens WebViewActivity with a URL read from SPUtils under its own key, falling back to
 * an empty string.
 */
package com.meldarel.prompt.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.ui.activity.WebViewActivity;
import com.meldarel.prompt.utils.SPUtils;

public class AgreementDialog extends Dialog {
    public AgreementDialog(@NonNull Context context) {
        super(context, R.style.agreementDialog);
    }

    TextView tv_msg;

    /**
     * Span bounds for the first and second bracketed titles; they stay 0 when the text is empty.
     */
    int startIndex = 0, endIndex = 0, startIndex2 = 0, endIndex2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement);
        Window mWindow = getWindow();
        WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.gravity = Gravity.CENTER;
        mWindow.setAttributes(mLayoutParams);

        tv_msg = findViewById(R.id.tv_msg);
        String tvContent = tv_msg.getText().toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tvContent);
        if (!TextUtils.isEmpty(tvContent)) {
            // getPosition returns the index just past the 《, so subtracting 1 starts the span on
            // the bracket itself, and getPositionRight's index just past the 》 serves as the
            // exclusive end. For "读《A》和《B》" the first pair gives 1 and 4, covering "《A》", and the
            // second gives 5 and 8, covering "《B》".
            startIndex = getPosition(tvContent, 1) - 1;
            endIndex = getPositionRight(tvContent, 1);
            startIndex2 = getPosition(tvContent, 2) - 1;
            endIndex2 = getPositionRight(tvContent, 2);
        }
        Log.e("fhxx", startIndex + "--" + endIndex);
        spannableStringBuilder.setSpan(new TextClick(), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new TextClick2(), startIndex2, endIndex2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what routes taps on the text to the spans' onClick; without it the
        // links render but do nothing.
        tv_msg.setMovementMethod(LinkMovementMethod.getInstance());
        tv_msg.setText(spannableStringBuilder);
    }

    private class TextClick extends ClickableSpan {

        /**
         * Clears the tap highlight, then opens WebViewActivity titled with the user agreement
         * string and the URL stored under LOCAL_YHXY_URL.
         */
        @Override
        public void onClick(@NonNull View widget) {
            ((TextView) widget).setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
            String yhxy = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_YHXY_URL","");
            WebViewActivity.goToWebViewActivity(getContext(), getContext().getResources().getString(R.string.tv_user_agreement),yhxy);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#3478FD"));//设置字体颜色
            ds.setUnderlineText(false); //去除下划线
        }
    }

    /**
     * Same as TextClick but for the second bracketed title, opening the privacy policy page with
     * the URL stored under LOCAL_YSZC_URL.
     */
    private class TextClick2 extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {
            ((TextView) widget).setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
            String ysxy = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_YSZC_URL","");
            WebViewActivity.goToWebViewActivity(getContext(), getContext().getResources().getString(R.string.tv_privacy_policy), ysxy);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#3478FD"));//设置字体颜色
            ds.setUnderlineText(false); //去除下划线
        }
    }

    /*
     *  返回str中第targetNum次 出现 "《" 的位置
     * */
    public int getPosition(String str, int targetNum) {
        char[] chars = str.toCharArray();
        int curNum = 0;
        // The count is checked on every character, so the method returns at the targetNum-th 《; if
        // the text holds fewer, the loop falls through to return 1, which makes the caller's start
        // 0.
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '《') {
                curNum++;
            }
            if (curNum == targetNum) {
                return i + 1;
            }
        }
        return 1;
    }

    /*
     *  返回str中第targetNum次 出现 "》" 的位置
     * */
    public int getPositionRight(String str, int targetNum) {
        char[] chars = str.toCharArray();
        int curNum = 0;
        // Mirrors getPosition for 》, returning the index after the match, or 1 when fewer than
        // targetNum are present.
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '》') {
                curNum++;
            }
            if (curNum == targetNum) {
                return i + 1;
            }
        }
        return 1;
    }
}
