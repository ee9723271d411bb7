package com.meldarel.prompt.totext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.ui.activity.SaveVideoActivity;
import com.meldarel.prompt.ui.activity.VideoLinkActivity;
import com.meldarel.prompt.ui.activity.WordsCreateActivity;
import com.meldarel.prompt.utils.file.FileUtils;
import com.tencent.cloud.qcloudasrsdk.recognizer.QCloudFileRecognizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.server.StandInServer;

/**
 * VideoLinkActivity from the Tools tab: the shared text goes to the server's ParseUrl, which
 * answers the video the link points to; "link to text" sends that video to the file recognizer,
 * "remove watermark" downloads it into SaveVideoActivity, which saves it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLinkTest {

    private static final String LINK = "https://v.example.com/s/8fK2mQ/";
    private static final String SHARED = "3.58 看看这个视频 " + LINK + " 复制此链接，打开App，直接观看视频！";

    private StandInServer server;
    private MainActivity main;
    private File video;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        main = ToText.startOnTools(server, "13800000029");
        video = ToText.write(new File(main.getCacheDir(), "shared.mp4"),
                new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 1, 2, 3, 4});
        server.registerVideo(LINK, video);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); // 让 ButterKnife 的防连点开关复位
        server.stop();
    }

    private VideoLinkActivity open(int tool, String shareText) {
        main.findViewById(tool).performClick();
        VideoLinkActivity screen = ToText.started(VideoLinkActivity.class);
        ((EditText) screen.findViewById(R.id.ed_link)).setText(shareText);
        ToText.tap(screen.findViewById(R.id.btn_video_link));
        return screen;
    }

    @Test
    public void linkGivesTheTextSpokenInItsVideo() {
        QCloudFileRecognizer.speakInNextFile("欢迎来到我的频道");

        open(R.id.rl_link_to_text, SHARED);

        WordsCreateActivity words = ToText.started(WordsCreateActivity.class);
        assertEquals("欢迎来到我的频道", ((EditText) words.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void linkGivesItsVideoSaved() throws Exception {
        open(R.id.rl_move_logo, SHARED);

        SaveVideoActivity save = ToText.started(SaveVideoActivity.class);
        ToText.tap(save.findViewById(R.id.btn_save));

        assertEquals(save.getString(R.string.tv_saved), ToText.latestToast());
        File[] saved = new File(FileUtils.getDirPath(save, "/MeldaRelPrompt-Save/")).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void emptyFieldUnknownLinkAndFailedDownloadShowTheCodesMessages() {
        int toasts = ShadowToast.shownToastCount();
        VideoLinkActivity screen = open(R.id.rl_link_to_text, "");
        assertEquals(screen.getString(R.string.tv_input_share_content), ToText.toastAfter(toasts));

        toasts = ShadowToast.shownToastCount();
        ((EditText) screen.findViewById(R.id.ed_link)).setText("看看 https://v.example.com/s/unknown/");
        ToText.tap(screen.findViewById(R.id.btn_video_link));
        assertEquals(screen.getString(R.string.tv_get_data_fail), ToText.toastAfter(toasts));

        // 链接指向的视频已不在：下载失败（在子线程里）
        server.registerVideo("https://v.example.com/s/gone/", new File(main.getCacheDir(), "gone.mp4"));
        toasts = ShadowToast.shownToastCount();
        open(R.id.rl_move_logo, "https://v.example.com/s/gone/");
        assertEquals(screen.getString(R.string.tv_get_video_fail), ToText.toastAfter(toasts));
    }
}
