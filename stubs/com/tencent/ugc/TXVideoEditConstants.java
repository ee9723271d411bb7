/*
 * Stand-in for the LiteAV SDK's com.tencent.ugc.TXVideoEditConstants (the served AAR is native
 * and Arm-only). The video info TXVideoInfoReader fills, and the preview parameters
 * VideoPlayLayout hands to TXVideoEditer.
 */
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

public class TXVideoEditConstants {

    public static final int PREVIEW_RENDER_MODE_FILL_EDGE = 2;

    public static class TXVideoInfo {
        /** 时长，毫秒 */
        public long duration;
        public int width;
        public int height;
        public float fps;
        /** 码率，kbps */
        public int bitrate;
        public int audioSampleRate;
        public Bitmap coverImage;
    }

    public static class TXPreviewParam {
        public FrameLayout videoView;
        public int renderMode;
    }
}
