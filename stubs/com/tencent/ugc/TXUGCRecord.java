/*
 * Stand-in for the LiteAV SDK's com.tencent.ugc.TXUGCRecord (the served AAR is native and
 * Arm-only; there is no camera on the JVM). The camera recorder LuZhiActivity drives:
 * - startCameraSimplePreview opens the camera (no frames are drawn), stopCameraPreview and
 *   release close it;
 * - startRecord(videoPath, coverPath) starts recording (0; -1 while already recording, -2 with
 *   no preview open); onRecordProgress reports the recorded time each second; pauseRecord holds
 *   the clock;
 * - stopRecord ends it: the recorded video is the file handed to setCameraFootage(path) by a
 *   test or the start runner (what the camera would have filmed), copied to videoPath, and
 *   onRecordComplete reports retCode 0 with that path; with no footage the recording fails
 *   (retCode -1, no file);
 * - camera switch, aspect ratio, orientation, rotation and beauty levels are kept as settings.
 * Callbacks arrive on the main thread.
 */
package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TXUGCRecord {

    private static final int RESULT_OK = 0;
    private static final int RESULT_FAILED = -1;
    private static final long PROGRESS_INTERVAL_MS = 1000;

    private static TXUGCRecord sInstance;
    // 摄像头“拍到”的视频文件（只由测试或启动器设置）
    private static String sCameraFootage;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TXUGCPartsManager mPartsManager = new TXUGCPartsManager();
    private final TXBeautyManager mBeautyManager = new TXBeautyManager();

    private TXRecordCommon.ITXVideoRecordListener mListener;
    private TXRecordCommon.TXUGCSimpleConfig mConfig;
    private TXCloudVideoView mPreviewView;
    private boolean mFrontCamera = true;
    private int mAspectRatio;
    private int mHomeOrientation;
    private int mRenderRotation;

    // 录制状态
    private boolean mRecording = false;
    private boolean mPaused = false;
    private String mVideoPath;
    private String mCoverPath;
    private long mRecordedMs;
    private long mSegmentStart;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mRecording && !mPaused) {
                if (mListener != null) {
                    mListener.onRecordProgress(recordedMs());
                }
                mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    /**
     * 录制分段管理：删除已录的分段（这里录制不留分段文件）
     */
    public static class TXUGCPartsManager {
        public void deleteAllParts() {
        }
    }

    /**
     * 美颜设置（只保存数值，不处理画面）
     */
    public static class TXBeautyManager {
        private float mWhitenessLevel;
        private float mBeautyLevel;

        public void setWhitenessLevel(float level) {
            mWhitenessLevel = level;
        }

        public void setBeautyLevel(float level) {
            mBeautyLevel = level;
        }
    }

    private TXUGCRecord(Context context) {
        this.mContext = context;
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TXUGCRecord(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * 设备输入：摄像头接下来拍到的内容就是这个视频文件（只由测试或启动器调用；null 表示什么也拍不到）
     */
    public static synchronized void setCameraFootage(String videoFilePath) {
        sCameraFootage = videoFilePath;
    }

    public int startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView videoView) {
        mConfig = config;
        mPreviewView = videoView;
        mFrontCamera = config.isFront;
        return 0;
    }

    public void stopCameraPreview() {
        mPreviewView = null;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        mListener = listener;
    }

    public TXUGCPartsManager getPartsManager() {
        return mPartsManager;
    }

    public TXBeautyManager getBeautyManager() {
        return mBeautyManager;
    }

    public boolean switchCamera(boolean isFront) {
        mFrontCamera = isFront;
        return true;
    }

    public void setAspectRatio(int displayAspect) {
        mAspectRatio = displayAspect;
    }

    public void setHomeOrientation(int homeOrientation) {
        mHomeOrientation = homeOrientation;
    }

    public void setRenderRotation(int rotation) {
        mRenderRotation = rotation;
    }

    public int startRecord(String videoPath, String coverPath) {
        if (mRecording) {
            return -1;
        }
        if (mPreviewView == null) {
            return -2;
        }
        mRecording = true;
        mPaused = false;
        mVideoPath = videoPath;
        mCoverPath = coverPath;
        mRecordedMs = 0;
        mSegmentStart = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mProgressTask);
        mHandler.postDelayed(mProgressTask, PROGRESS_INTERVAL_MS);
        return 0;
    }

    public int pauseRecord() {
        if (!mRecording || mPaused) {
            return -1;
        }
        mRecordedMs = recordedMs();
        mPaused = true;
        mHandler.removeCallbacks(mProgressTask);
        return 0;
    }

    public int stopRecord() {
        if (!mRecording) {
            return -1;
        }
        mRecordedMs = recordedMs();
        mRecording = false;
        mPaused = false;
        mHandler.removeCallbacks(mProgressTask);

        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.videoPath = mVideoPath;
        result.coverPath = mCoverPath;
        String footage;
        synchronized (TXUGCRecord.class) {
            footage = sCameraFootage;
        }
        if (footage != null && new File(footage).isFile() && copy(footage, mVideoPath)) {
            result.retCode = RESULT_OK;
            result.descMsg = "record success, " + mRecordedMs + " ms";
        } else {
            result.retCode = RESULT_FAILED;
            result.descMsg = "camera recorded nothing";
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRecordComplete(result);
                }
            }
        });
        return 0;
    }

    public void release() {
        mRecording = false;
        mPaused = false;
        mHandler.removeCallbacks(mProgressTask);
        mPreviewView = null;
    }

    private long recordedMs() {
        if (mPaused) {
            return mRecordedMs;
        }
        return mRecordedMs + (SystemClock.uptimeMillis() - mSegmentStart);
    }

    private static boolean copy(String src, String dst) {
        File dstFile = new File(dst);
        if (dstFile.getParentFile() != null) {
            dstFile.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dstFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
