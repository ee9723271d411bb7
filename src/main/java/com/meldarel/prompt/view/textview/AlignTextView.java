package com.meldarel.prompt.view.textview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 两端对齐的提词文字，已读/未读两种颜色：即 MultiTextView 的横排模式
 */
public class AlignTextView extends MultiTextView {

    public AlignTextView(Context context) {
        super(context);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
