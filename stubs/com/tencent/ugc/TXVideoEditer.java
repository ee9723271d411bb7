/*
 * Stand-in for the LiteAV SDK's com.tencent.ugc.TXVideoEditer (the served AAR is native and
 * Arm-only). VideoPlayLayout uses it to preview and play a video and SaveVideoActivity to get
 * the frame strip for choosing a cover. Here there is no decoder or renderer: the preview view
 * is kept but nothing is drawn, play/pause/resume/stop only change the state, and getThumbnail
 * hands out frames read through android.media.MediaMetadataRetriever (a blank picture of the
 * asked size when the file gives none), calling the listener on the caller's thread.
 */
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.FrameLayout;

import java.io.File;

public class TXVideoEditer {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;

    private final Context mContext;
    private String mVideoPath;
    private FrameLayout mPreviewView;
    private int mRenderRotation;
    private int mState = STATE_IDLE;
    private long mPreviewTimeMs;

    public interface TXThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }

    public TXVideoEditer(Context context) {
        this.mContext = context;
    }

    /**
     * @return 0 文件可用，-1 文件不存在
     */
    public int setVideoPath(String videoPath) {
        if (videoPath == null || !new File(videoPath).isFile()) {
            return -1;
        }
        mVideoPath = videoPath;
        return 0;
    }

    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
        mPreviewView = param.videoView;
    }

    public void previewAtTime(long timeMs) {
        mPreviewTimeMs = timeMs;
    }

    public void startPlayFromTime(long startTime, long endTime) {
        if (mVideoPath != null) {
            mState = STATE_PLAYING;
        }
    }

    public void pausePlay() {
        if (mState == STATE_PLAYING) {
            mState = STATE_PAUSED;
        }
    }

    public void resumePlay() {
        if (mState == STATE_PAUSED) {
            mState = STATE_PLAYING;
        }
    }

    public void stopPlay() {
        mState = STATE_IDLE;
    }

    public void release() {
        mState = STATE_IDLE;
        mPreviewView = null;
    }

    public void setRenderRotation(int rotation) {
        mRenderRotation = rotation;
    }

    public void getThumbnail(int count, int width, int height, boolean fast, TXThumbnailListener listener) {
        if (mVideoPath == null || count <= 0) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap blank = null;
        try {
            retriever.setDataSource(mVideoPath);
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long duration = durationStr == null ? 0 : Long.parseLong(durationStr.trim());
            for (int i = 0; i < count; i++) {
                long timeMs = duration * i / count;
                Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null && width > 0 && height > 0) {
                    frame = Bitmap.createScaledBitmap(frame, width, height, true);
                }
                if (frame == null) {
                    if (blank == null) {
                        blank = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
                    }
                    frame = blank;
                }
                listener.onThumbnail(i, timeMs, frame);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
