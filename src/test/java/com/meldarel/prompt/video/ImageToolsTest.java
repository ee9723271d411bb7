package com.meldarel.prompt.video;

import static com.meldarel.prompt.video.VideoSteps.firstStartAndLogin;
import static com.meldarel.prompt.video.VideoSteps.follow;
import static com.meldarel.prompt.video.VideoSteps.galleryRows;
import static com.meldarel.prompt.video.VideoSteps.idle;
import static com.meldarel.prompt.video.VideoSteps.tap;
import static com.meldarel.prompt.video.VideoSteps.toolsTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.Waits;
import com.meldarel.prompt.ui.activity.CoverSplitActivity;
import com.meldarel.prompt.ui.activity.TYUCropActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.server.StandInServer;

/**
 * The Tools tab's grid split (宫格切图): a picture from the gallery (request 201 to MainActivity),
 * CoverSplitActivity, the crop screen (TYUCropActivity on the served uCrop) with its ratio and
 * grid choices, the tiles saved and put in the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ImageToolsTest {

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

    /** A 400 x 300 photo in the gallery. */
    private static File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Tools tab, grid split, the gallery answers with the photo; returns the split screen. */
    private CoverSplitActivity splitAPhoto() throws Exception {
        firstStartAndLogin(server, "13800000018");
        MainActivity main = follow(MainActivity.class);
        tap(toolsTab(main).findViewById(R.id.rl_image_cut));
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.OPEN_PHOTO_TO_COVER_ACTIVITY_RETCODE, gallery.requestCode);
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        return follow(CoverSplitActivity.class);
    }

    /** On the crop screen the split screen opened: a tab (R.id.radio_ratio / radio_gongge), an item, "crop". */
    private static Intent crop(CoverSplitActivity split, int tab, int item) {
        ShadowActivity.IntentForResult start = shadowOf(split).getNextStartedActivityForResult();
        TYUCropActivity crop = Robolectric.buildActivity(TYUCropActivity.class, start.intent).setup().get();
        idle(500);
        tap(crop.findViewById(tab));
        RecyclerView items = crop.findViewById(R.id.recly_setting);
        tap(items.getChildAt(item));
        shadowOf(crop).clickMenuItem(R.id.menu_crop);
        Waits.idleMainUntil(crop::isFinishing);
        Intent result = shadowOf(crop).getResultIntent();
        shadowOf(split).receiveResult(start.intent, shadowOf(crop).getResultCode(), result);
        return result;
    }

    private static BitmapFactory.Options size(File picture) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture.getPath(), options);
        return options;
    }

    private File[] tiles() {
        File[] files = new File(app.getExternalFilesDir(null), "MeldaRelPrompt-Save/Slices").listFiles();
        return files == null ? new File[0] : files;
    }

    private static List<ContentValues> galleryPictures() {
        return galleryRows(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY));
    }

    @Test
    public void aTwoByTwoGridSplitSavesFourTilesOfTheRightSize() throws Exception {
        CoverSplitActivity split = splitAPhoto();
        crop(split, R.id.radio_gongge, 2);
        Waits.idleMainUntil(() -> galleryPictures().size() == 4);

        assertTrue(split.isFinishing());
        assertEquals(4, tiles().length);
        for (File tile : tiles()) {
            assertEquals(150, size(tile).outWidth);
            assertEquals(150, size(tile).outHeight);
        }
        for (ContentValues row : galleryPictures()) {
            assertEquals("Pictures/MeldaRelPrompt", row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        }
    }

    /** Ratio 3:4 with the default grid of two columns: a 6:4 crop, two 3:4 tiles. */
    @Test
    public void theCropReturnsAPictureOfTheChosenRatio() throws Exception {
        CoverSplitActivity split = splitAPhoto();
        Intent result = crop(split, R.id.radio_ratio, 2);
        Waits.idleMainUntil(() -> galleryPictures().size() == 2);

        BitmapFactory.Options cropped = size(new File(UCrop.getOutput(result).getPath()));
        assertEquals(1.5, (double) cropped.outWidth / cropped.outHeight, 0.01);
        assertEquals(2, tiles().length);
        for (File tile : tiles()) {
            assertEquals(0.75, (double) size(tile).outWidth / size(tile).outHeight, 0.01);
        }
    }

    @Test
    public void noPictureChosenOpensNothingAndACancelledCropSavesNothing() throws Exception {
        firstStartAndLogin(server, "13800000018");
        MainActivity main = follow(MainActivity.class);
        tap(toolsTab(main).findViewById(R.id.rl_image_cut));
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(app).clearNextStartedActivities();
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app).getNextStartedActivity());

        tap(toolsTab(main).findViewById(R.id.rl_image_cut));
        gallery = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        CoverSplitActivity split = follow(CoverSplitActivity.class);
        ShadowActivity.IntentForResult crop = shadowOf(split).getNextStartedActivityForResult();
        shadowOf(split).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        idle(500);
        assertTrue(split.isFinishing());
        assertEquals(0, tiles().length);
        assertTrue(galleryPictures().isEmpty());
    }
}
