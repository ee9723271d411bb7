/*
 * Stand-in for the Epmedia (FFmpeg) editor's VideoHandle.EpVideo (the native library can't run
 * here). One input video of an edit with the clip and rotate/mirror settings SaveVideoActivity
 * sets; the stand-in EpEditor keeps them but does not apply them.
 */
package VideoHandle;

public class EpVideo {

    private final String videoPath;
    private float clipStart;
    private float clipDuration;
    private int rotation;
    private boolean mirror;

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * 剪辑：从 start 秒开始，时长 duration 秒
     */
    public EpVideo clip(float start, float duration) {
        this.clipStart = start;
        this.clipDuration = duration;
        return this;
    }

    /**
     * 顺时针旋转角度，是否镜像
     */
    public EpVideo rotation(int rotation, boolean isFlip) {
        this.rotation = rotation;
        this.mirror = isFlip;
        return this;
    }
}
