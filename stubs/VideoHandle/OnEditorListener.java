/*
 * Stand-in for the Epmedia (FFmpeg) editor's VideoHandle.OnEditorListener (the native library
 * can't run here). Result of one edit run by the stand-in EpEditor.
 */
package VideoHandle;

public interface OnEditorListener {

    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
