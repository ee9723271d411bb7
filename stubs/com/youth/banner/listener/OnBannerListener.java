/*
 * Stand-in for banner 1.4's com.youth.banner.listener.OnBannerListener (the 1.4 API isn't
 * served). Called by the stand-in Banner when the shown picture is tapped, with its index in
 * the image list.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
