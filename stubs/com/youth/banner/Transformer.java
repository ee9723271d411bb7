/*
 * Stand-in for banner 1.4's com.youth.banner.Transformer (the 1.4 API isn't served). The page
 * animations the app names: Default is the plain slide of the ViewPager.
 */
package com.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class Transformer {

    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    /**
     * 普通平移，不改变页面
     */
    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
