/*
 * Stand-in for the Epmedia (FFmpeg) editor's VideoHandle.EpEditor (the native FFmpeg library
 * can't run here). Each edit the app asks for (exec, merge, mergeByLc, demuxer, music,
 * pic2video) is done as a file copy to the output path, run on the caller's thread:
 * - exec copies the video; merge / mergeByLc copy the last video of the list (the main one);
 * - demuxer copies the video to the audio path, music copies the video to the output;
 * - pic2video copies the picture to the output.
 * Success is reported through the listener (onProgress(1), onSuccess); a missing input or a
 * failed copy reports onFailure.
 */
package VideoHandle;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class EpEditor {

    public enum Format {
        MP3
    }

    public static class OutputOption {
        private final String outPath;
        public int frameRate;
        public int bitRate;
        private int width;
        private int height;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    public static void exec(EpVideo epVideo, OutputOption outputOption, OnEditorListener listener) {
        copyAndReport(epVideo.getVideoPath(), outputOption.outPath, listener);
    }

    public static void merge(List<EpVideo> epVideos, OutputOption outputOption, OnEditorListener listener) {
        if (epVideos == null || epVideos.isEmpty()) {
            listener.onFailure();
            return;
        }
        copyAndReport(epVideos.get(epVideos.size() - 1).getVideoPath(), outputOption.outPath, listener);
    }

    public static void mergeByLc(Context context, List<EpVideo> epVideos, OutputOption outputOption, OnEditorListener listener) {
        merge(epVideos, outputOption, listener);
    }

    public static void demuxer(String videoIn, String out, Format format, OnEditorListener listener) {
        copyAndReport(videoIn, out, listener);
    }

    public static void music(String videoIn, String audioIn, String output, float videoVolume, float audioVolume, OnEditorListener listener) {
        copyAndReport(videoIn, output, listener);
    }

    public static void pic2video(String picPath, String output, int width, int height, float rate, OnEditorListener listener) {
        copyAndReport(picPath, output, listener);
    }

    private static void copyAndReport(String src, String dst, OnEditorListener listener) {
        if (src == null || dst == null || !new File(src).isFile() || !copy(src, dst)) {
            listener.onFailure();
            return;
        }
        listener.onProgress(1f);
        listener.onSuccess();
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
