package com.meldarel.prompt.view.textview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * @ClassName TextViewSetColor
 * @Description TextView描绘颜色
 */
public class TextViewSetColor {

    /**
     * 分别描绘两个颜色
     *
     * @param mCt      :上下文
     * @param textView :TextView
     * @param text1    :文字1
     * @param text2    :文字2
     * @param color1   :文字1颜色
     * @param color2   ：文字2颜色
     */
    public static void colorForTextView(Context mCt, TextView textView, String text1, String text2, int color1, int color2) {

        // A null second text becomes empty, so the second span covers an empty range at the end.
        if (text2 == null) {
            text2 = "";
        }
        SpannableStringBuilder style = new SpannableStringBuilder();
        // color1 and color2 are colour resource IDs and are resolved through the context.
        ForegroundColorSpan mColor1 = new ForegroundColorSpan(ContextCompat.getColor(mCt, color1));//设置文字颜色
        ForegroundColorSpan mColor2 = new ForegroundColorSpan(ContextCompat.getColor(mCt, color2));//设置文字颜色
        style.append(text1);//设置第一段文字
        int markIndex = style.length();//获取分段位置
        // INCLUSIVE_INCLUSIVE makes text inserted at either edge of the first part take color1.
        style.setSpan(mColor1, 0, markIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.append(text2); //设置第二段文字
        // EXCLUSIVE_INCLUSIVE keeps text inserted at markIndex out of color2, while text appended
        // at the end takes it.
        style.setSpan(mColor2, markIndex, style.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(style, TextView.BufferType.SPANNABLE);
    }

    /**
     * 进行两次上色
     *  @param mCt    :上下文
     * @param tvText :TextView
     * @param start1 :start1-end1之间的字体会描上颜色color1
     * @param end1   :
     * @param start2 :start2-end2之间的字体会描上颜色color2
     * @param end2   :
     * @param color1 :color1
     * @param color2 :color2
     */
    public static void textViewAdd2Color(Context mCt, TextView tvText, int start1, int end1, int start2, int end2, int color1, int color2) {
        // toString() drops any existing spans, so earlier colouring is replaced. Indices outside
        // the text length make setSpan throw IndexOutOfBoundsException.
        SpannableString spStr = SpannableString.valueOf(tvText.getText().toString());
        ForegroundColorSpan mColor1 = new ForegroundColorSpan(ContextCompat.getColor(mCt, color1));
        ForegroundColorSpan mColor2 = new ForegroundColorSpan(ContextCompat.getColor(mCt, color2));
        //第一颜色
        spStr.setSpan(mColor1, start1, end1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //第二颜色
        spStr.setSpan(mColor2, start2, end2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tvText.setText(spStr, TextView.BufferType.SPANNABLE);
    }

}
