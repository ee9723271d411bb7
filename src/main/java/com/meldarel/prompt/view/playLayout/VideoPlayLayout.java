/*
 * Hosts a TXVideoEditer preview inside an inflated player container and wraps its playback and
 * thumbnail calls. initPlayerLayout has to run first: it creates the editor, loads the path and
 * seeks to frame 0, then binds the preview to the container. Until then every control method skips
 * its work, because each checks that the editor field is non-null. startVideo reloads the path and
 * plays from 0 for up to 60,000 ms. stopVideo stops playback and releases the editor.
 * initThumbnailList asks the editor for one thumbnail per interval of the video's duration.
 */
package com.meldarel.prompt.view.playLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseApplication;

public class VideoPlayLayout extends FrameLayout{

    TXVideoEditer mVideoEditer;
    private FragmentActivity mActivity;
    private static final String TAG = "VideoPlayLayout";
    private FrameLayout mLayoutPlayer;

    public VideoPlayLayout(Context context) {
        super(context);
        initViews();
    }

    public VideoPlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoPlayLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews(){
        // The cast means this view must be created with a FragmentActivity context, or
        // construction throws ClassCastException.
        mActivity = (FragmentActivity) this.getContext();
        inflate(mActivity, R.layout.video_play_layout,this);

        mLayoutPlayer = findViewById(R.id.layout_player);
    }

    public void initPlayerLayout(String videoPath) {
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        // Preview frames render into the container found in initViews, so initViews must have
        // inflated the layout first.
        param.videoView = mLayoutPlayer;
        param.renderMode = TXVideoEditConstants.PREVIEW_RENDER_MODE_FILL_EDGE;
        //初始化视频编辑器(创建SDK实例)
        mVideoEditer = new TXVideoEditer(BaseApplication.mContext);

        // The path is set and frame 0 is requested before initWithPreview binds the view; the
        // editor exists at this point, so the null check inside passes.
        setpreviewAtTime(videoPath);

        //预览界面与预览参数关联
        mVideoEditer.initWithPreview(param);

    }

    //设置视频地址并预览第一帧
    public void setpreviewAtTime(String videoPath){
        if (mVideoEditer != null) {
            //视频地址
            int res = mVideoEditer.setVideoPath(videoPath);
            // Logs the result code that setVideoPath returns so load problems can be seen.
            Log.d("VideoEditer", "setpreviewAtTime: result= " + res);
            //跳转
            mVideoEditer.previewAtTime(0);
        }
    }

    public void startVideo(String videoPath) {
        if (mVideoEditer != null) {
            // The path is set again before each play, so a different video can be started on the
            // same editor.
            mVideoEditer.setVideoPath(videoPath);
            //从头播放，最长一分钟
            mVideoEditer.startPlayFromTime(0, 1000 * 60);
        }
    }

    public void pauseVideo() {
        if (mVideoEditer != null) {
            mVideoEditer.pausePlay();
        }
    }

    public void resumeVideo() {
        if (mVideoEditer != null) {
            mVideoEditer.resumePlay();
        }
    }

    public void stopVideo() {
        if (mVideoEditer != null) {
            mVideoEditer.stopPlay();
            // The editor is released after stopping; playing again needs a fresh editor from
            // initPlayerLayout.
            mVideoEditer.release();
        }
    }

    public TXVideoEditer getmVideoEditer(){
        return mVideoEditer;
    }

    /**
     * interval and videoInfo.duration must use the same time unit, since their quotient is the
     * thumbnail count.
     */
    public void initThumbnailList(TXVideoEditer.TXThumbnailListener txThumbnailListener, int interval, TXVideoEditConstants.TXVideoInfo videoInfo) {
        // Returns early because the division below would otherwise divide by zero.
        if(interval == 0){
            Log.e(TAG,"interval error:" + interval);
            return;
        }
        // Integer division truncates, so a duration of 10500 with interval 1000 gives 10
        // thumbnails.
        int size =  (int) (videoInfo.duration/interval);
        Log.d(TAG,"thumbCount:" + size);

        if (mVideoEditer != null) {
            //设置视频旋转角度（0 - 90 - 180 - 270）
            mVideoEditer.setRenderRotation(0);
            // Thumbnails are requested at the video's full width and height; results go to the
            // caller's listener.
            mVideoEditer.getThumbnail(size, videoInfo.width, videoInfo.height, false, txThumbnailListener);
        }
    }
}
