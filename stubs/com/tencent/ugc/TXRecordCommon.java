/*
 * Stand-in for the LiteAV SDK's com.tencent.ugc.TXRecordCommon (the served AAR is native and
 * Arm-only). The recording config, result and listener LuZhiActivity uses with TXUGCRecord.
 */
package com.tencent.ugc;

import android.os.Bundle;

public class TXRecordCommon {

    public static class TXUGCSimpleConfig {
        public int videoQuality;
        public boolean isFront = true;
        public int minDuration;
        public int maxDuration;
        public boolean touchFocus;
    }

    public static class TXRecordResult {
        /** 0 成功，小于 0 失败 */
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }

    public interface ITXVideoRecordListener {

        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }
}
