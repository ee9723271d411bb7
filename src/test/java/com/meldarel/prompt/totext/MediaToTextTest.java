package com.meldarel.prompt.totext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.ui.activity.WordsCreateActivity;
import com.tencent.cloud.qcloudasrsdk.recognizer.QCloudFileRecognizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.server.StandInServer;

/**
 * Image to text (MainActivity code 100: GeneralBasicOCRReq against the stand-in's OCR, which
 * runs tesseract) and video to text (code 101: audio out through the video editor, then the file
 * recognizer), both from the Tools tab behind the member check: a logged-in non-member uses a try.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaToTextTest {

    private StandInServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        main = ToText.startOnTools(server, "13800000019");
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); // 让 ButterKnife 的防连点开关复位
        server.stop();
    }

    /** Taps the tool, takes a try in the member dialog and returns the file from the album. */
    private void useToolOn(int tool, int requestCode, File file) {
        main.findViewById(tool).performClick();
        AlertDialog tryDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ToText.tap(tryDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowActivity.IntentForResult album;
        do {
            album = shadowOf(main).getNextStartedActivityForResult(); // 跳过之前打开的界面（登录页）
        } while (!Intent.ACTION_GET_CONTENT.equals(album.intent.getAction()));
        assertEquals(requestCode, album.requestCode);
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** A picture, black text on white as a photo of a page would show it ("" gives a blank page). */
    private static File picture(String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(900, 220, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(80);
        canvas.drawText(text, 40, 140, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page" + text.length() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void pictureWithTextGivesThatTextInANewScript() throws Exception {
        useToolOn(R.id.rl_image_to_text, MainActivity.OPEN_PHOTO_TO_TEXT_ACTIVITY_RETCODE, picture("Read this script"));

        WordsCreateActivity words = ToText.started(WordsCreateActivity.class);
        assertEquals("Read this script", ((EditText) words.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void pictureWithoutTextShowsTheMessage() throws Exception {
        int toasts = ShadowToast.shownToastCount();
        useToolOn(R.id.rl_image_to_text, MainActivity.OPEN_PHOTO_TO_TEXT_ACTIVITY_RETCODE, picture(""));

        assertEquals("图片无有效文字信息！", ToText.toastAfter(toasts));
        assertFalse(main.mLoadingProgressDialog.isShowing());
    }

    @Test
    public void videoGivesTheTextTheRecognizerHeard() throws Exception {
        File video = ToText.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "talk.mp4"),
                new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        QCloudFileRecognizer.speakInNextFile("今天我们来聊聊提词器");

        useToolOn(R.id.rl_video_to_text, MainActivity.OPEN_VIDEO_TO_TEXT_ACTIVITY_RETCODE, video);

        WordsCreateActivity words = ToText.started(WordsCreateActivity.class);
        assertEquals("今天我们来聊聊提词器", ((EditText) words.findViewById(R.id.et_content)).getText().toString());
    }
}
