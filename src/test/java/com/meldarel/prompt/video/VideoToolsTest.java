package com.meldarel.prompt.video;

import static com.meldarel.prompt.video.VideoSteps.firstStartAndLogin;
import static com.meldarel.prompt.video.VideoSteps.follow;
import static com.meldarel.prompt.video.VideoSteps.galleryRows;
import static com.meldarel.prompt.video.VideoSteps.tap;
import static com.meldarel.prompt.video.VideoSteps.toolsTab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.Waits;
import com.meldarel.prompt.ui.activity.SaveVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import standin.server.StandInServer;

/**
 * The Tools tab's video tools: a video from the gallery (requests 202 and 203 to MainActivity)
 * opens SaveVideoActivity to mirror it (type 2) or to change its cover (type 3) from one of its
 * frames or from a picture. The video editor is the VideoHandle stand-in; the video's facts
 * (length, size, frames) are what MediaMetadataRetriever reports for the file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VideoToolsTest {

    private static final int[] FRAME_COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
    }

    @After
    public void tearDown() {
        // runs what the last taps posted (ButterKnife's click debounce is a static flag)
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** A 2 s, 320 x 180, 30 fps video in the gallery whose frames every 500 ms are red, green, blue, yellow. */
    private static File video() throws Exception {
        File file = File.createTempFile("clip", ".mp4");
        Files.write(file.toPath(), "video bytes".getBytes());
        String path = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "180");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE, "30");
        for (int i = 0; i < FRAME_COLORS.length; i++) {
            Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
            frame.eraseColor(FRAME_COLORS[i]);
            ShadowMediaMetadataRetriever.addFrame(path, i * 500_000L, frame);
        }
        return file;
    }

    /** Tools tab, the tool, the gallery answers with the video; returns the edit screen. */
    private SaveVideoActivity openTool(int toolId, int requestCode, File video) {
        firstStartAndLogin(server, "13800000019");
        MainActivity main = follow(MainActivity.class);
        tap(toolsTab(main).findViewById(toolId));
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, gallery.requestCode);
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        return follow(SaveVideoActivity.class);
    }

    private static List<ContentValues> galleryVideos() {
        return galleryRows(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY));
    }

    /** Same colour, give or take what JPEG changes. */
    private static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 4);
        assertEquals(Color.green(expected), Color.green(actual), 4);
        assertEquals(Color.blue(expected), Color.blue(actual), 4);
    }

    private File appDir(String name) {
        return new File(app.getExternalFilesDir(null), name);
    }

    @Test
    public void aMirroredVideoIsSavedToTheGallery() throws Exception {
        File clip = video();
        SaveVideoActivity screen = openTool(R.id.rl_video_mirror, MainActivity.OPEN_VIDEO_TO_MIRROR_ACTIVITY_RETCODE, clip);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_mirror).getVisibility());

        tap(screen.findViewById(R.id.btn_lr_mirror));
        tap(screen.findViewById(R.id.btn_save));
        assertTrue(screen.isFinishing());
        List<ContentValues> rows = galleryVideos();
        assertEquals(1, rows.size());
        assertEquals("Movies/MeldaRelPrompt", rows.get(0).getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        File saved = new File(appDir("MeldaRelPrompt-Save"), rows.get(0).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(saved.toPath()));
        Waits.idleMainUntil(() -> appDir("MeldaRelPrompt-Cache").list().length == 0);
    }

    @Test
    public void theChosenFrameBecomesTheCoverAndTheVideoIsSaved() throws Exception {
        SaveVideoActivity screen = openTool(R.id.rl_video_cover, MainActivity.OPEN_VIDEO_TO_MODIFY_COVER_ACTIVITY_RETCODE, video());
        RecyclerView frames = screen.findViewById(R.id.recycle_cover);
        Waits.idleMainUntil(() -> frames.getChildCount() == 4);

        tap(frames.getChildAt(2).findViewById(R.id.rl_cover));
        tap(screen.findViewById(R.id.txt_title_right));
        Waits.idleMainUntil(screen::isFinishing);
        File[] covers = appDir("MeldaRelPrompt-Cache/Slices").listFiles();
        assertEquals(1, covers.length);
        assertColor(Color.BLUE, BitmapFactory.decodeFile(covers[0].getPath()).getPixel(160, 90));
        assertEquals(1, galleryVideos().size());
        assertTrue(new File(appDir("MeldaRelPrompt-Cache"), galleryVideos().get(0).getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).isFile());
    }

    @Test
    public void aPictureFromTheGalleryBecomesTheCoverAndTheVideoIsSaved() throws Exception {
        SaveVideoActivity screen = openTool(R.id.rl_video_cover, MainActivity.OPEN_VIDEO_TO_MODIFY_COVER_ACTIVITY_RETCODE, video());
        Bitmap picture = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        File photo = File.createTempFile("cover", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }

        tap(screen.findViewById(R.id.ll_open_photo));
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_cover)).getDrawable()).getBitmap();
        assertColor(Color.MAGENTA, shown.getPixel(160, 90));
        tap(screen.findViewById(R.id.txt_title_right));
        Waits.idleMainUntil(screen::isFinishing);
        assertEquals(1, galleryVideos().size());
    }
}
