package com.meldarel.prompt.view.textview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 竖排（旋转）提词文字：即 MultiTextView 的竖排模式
 */
public class VerticalTextView extends MultiTextView {

    public VerticalTextView(Context context) {
        super(context);
        setDisplayMode(DisplayMode.VERTICAL);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDisplayMode(DisplayMode.VERTICAL);
    }
}
