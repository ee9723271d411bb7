/*
 * Stand-in for the LiteAV SDK's com.tencent.rtmp.ui.TXCloudVideoView (the served AAR is native
 * and Arm-only). The view LuZhiActivity's layout holds for the camera preview; the stand-in
 * camera renders no frames, so it is a plain frame.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
