package com.meldarel.prompt.video;

import static com.meldarel.prompt.video.VideoSteps.firstStartAndLogin;
import static com.meldarel.prompt.video.VideoSteps.follow;
import static com.meldarel.prompt.video.VideoSteps.followScreen;
import static com.meldarel.prompt.video.VideoSteps.galleryRows;
import static com.meldarel.prompt.video.VideoSteps.idle;
import static com.meldarel.prompt.video.VideoSteps.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.speech.EventManagerFactory;
import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.Waits;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.data.model.response.CommonDataBean;
import com.meldarel.prompt.net.ApiManager;
import com.meldarel.prompt.net.Requst.WordsRequestDao;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.ui.activity.LuZhiActivity;
import com.meldarel.prompt.ui.activity.SaveVideoActivity;
import com.meldarel.prompt.ui.activity.SpalshActivity;
import com.meldarel.prompt.utils.DisplayUtil;
import com.meldarel.prompt.utils.MemberUtil;
import com.tencent.mmkv.MMKV;
import com.tencent.ugc.TXUGCRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.server.StandInServer;

/**
 * Recording under the scrolling script (LuZhiActivity, opened by "start" on a Home script and the
 * record mode, behind the member/tries check) and saving it (SaveVideoActivity, type 1). The
 * camera stand-in "films" the file handed to TXUGCRecord.setCameraFootage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RecordVideoTest {

    private static final String MOBILE = "13800000008";

    private StandInServer server;
    private ActivityController<LuZhiActivity> recorderScreen;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // runs what the last taps posted (ButterKnife's click debounce is a static flag)
        shadowOf(Looper.getMainLooper()).idle();
        TXUGCRecord.setCameraFootage(null);
        server.stop();
    }

    /** The app is started again and reads the profile the server now gives; returns its main screen. */
    private MainActivity startAgainAsMember() {
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(SpalshActivity.class).setup();
        Waits.idleMainUntil(MemberUtil::isVipCheck);
        idle(3000);
        return follow(MainActivity.class);
    }

    /** Logged in, made a member by the server, the app started again. */
    private MainActivity member() {
        server.setVip(firstStartAndLogin(server, MOBILE), "");
        return startAgainAsMember();
    }

    /** Home: "start" on the script at this position (0: the welcome script), then the record mode. */
    private void chooseRecordMode(MainActivity main, int position) {
        RecyclerView scripts = main.findViewById(R.id.recy_center);
        Waits.idleMainUntil(() -> scripts.getChildCount() > position);
        tap(scripts.getChildAt(position).findViewById(R.id.rl_start_prompt));
        tap(popup().getContentView().findViewById(R.id.tv_luzhi_model));
    }

    private LuZhiActivity recorder(MainActivity main, int position) {
        chooseRecordMode(main, position);
        recorderScreen = followScreen(LuZhiActivity.class);
        return recorderScreen.get();
    }

    /** The save screen the recorder opened, which covers (stops) the recorder. */
    private SaveVideoActivity saveScreen() {
        recorderScreen.pause().stop();
        return follow(SaveVideoActivity.class);
    }

    private LuZhiActivity recorder(MainActivity main) {
        return recorder(main, 0);
    }

    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    /** What the camera films. */
    private static File footage() throws Exception {
        File file = File.createTempFile("footage", ".mp4");
        Files.write(file.toPath(), "camera frames".getBytes());
        TXUGCRecord.setCameraFootage(file.getPath());
        return file;
    }

    /** Records for about a second and stops. */
    private static void recordAndStop(LuZhiActivity luZhi) {
        tap(luZhi.findViewById(R.id.img_start));
        idle(1500);
        tap(luZhi.findViewById(R.id.img_start));
        idle(100);
    }

    /** Drags a slider of a settings popup to this value. */
    private static void seek(PopupWindow settings, int seekBarId, int progress) {
        ((SeekBar) settings.getContentView().findViewById(seekBarId)).setProgress(progress);
    }

    @Test
    public void recordingUnderTheScriptIsSavedToTheGalleryUnderTheAppsName() throws Exception {
        LuZhiActivity luZhi = recorder(member());
        assertTrue(((TextView) luZhi.findViewById(R.id.tv_msg)).getText().toString().startsWith("朋友您好"));
        File filmed = footage();

        tap(luZhi.findViewById(R.id.img_start));
        idle(2500);
        assertEquals(View.VISIBLE, luZhi.findViewById(R.id.ll_lenght).getVisibility());
        assertEquals("00:02", ((TextView) luZhi.findViewById(R.id.tv_lenght)).getText().toString());
        tap(luZhi.findViewById(R.id.img_start));
        idle(100);

        SaveVideoActivity save = saveScreen();
        tap(save.findViewById(R.id.btn_save));
        assertTrue(save.isFinishing());
        List<ContentValues> rows = galleryRows(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY));
        assertEquals(1, rows.size());
        assertEquals("Movies/MeldaRelPrompt", rows.get(0).getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        File saved = new File(app.getExternalFilesDir(null),
                "MeldaRelPrompt-Save/" + rows.get(0).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertArrayEquals(Files.readAllBytes(filmed.toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aNonMemberRecordsOnFiveTriesThenGetsTheMemberDialogNotTheCamera() {
        firstStartAndLogin(server, MOBILE);
        MainActivity main = follow(MainActivity.class);
        // The tries are counted per user, once the profile fetched at start is kept.
        Waits.idleMainUntil(() -> MemberUtil.getNotVipTryTimes("LUZHI_LOGO_TRY_TIMES") > 0);
        for (int tries = 5; tries > 0; tries--) {
            chooseRecordMode(main, 0);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(offer).getMessage().toString().contains(String.valueOf(tries)));
            tap(offer.getButton(DialogInterface.BUTTON_POSITIVE));
            assertEquals(LuZhiActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        chooseRecordMode(main, 0);
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.tv_is_not_vip_try_times_out), shadowOf(refusal).getMessage().toString());
        tap(refusal.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theRatioChoiceIsKeptAndApplied() {
        MainActivity main = member();
        LuZhiActivity luZhi = recorder(main);
        View prompter = luZhi.findViewById(R.id.autoScrollView);
        assertEquals(0f, prompter.getRotation(), 0f);
        tap(luZhi.findViewById(R.id.tv_ratio));
        RecyclerView ratios = popup().getContentView().findViewById(R.id.recycle_video);
        idle(0);
        tap(ratios.getChildAt(3));
        assertEquals(3, MMKV.defaultMMKV().decodeInt("psVideoRatio"));
        assertEquals(90f, prompter.getRotation(), 0f);
        popup().dismiss();

        LuZhiActivity again = recorder(main);
        assertEquals(90f, again.findViewById(R.id.autoScrollView).getRotation(), 0f);
        tap(again.findViewById(R.id.tv_ratio));
        RecyclerView shown = popup().getContentView().findViewById(R.id.recycle_video);
        idle(0);
        TextView picked = shown.getChildAt(3).findViewById(R.id.tv_ratio);
        assertEquals("16:9", picked.getText().toString());
        assertEquals(again.getResources().getColor(R.color.black_33), picked.getCurrentTextColor());
    }

    @Test
    public void thePromptSettingsTextSizeReachesTheScriptAndIsKept() {
        MainActivity main = member();
        LuZhiActivity luZhi = recorder(main);
        tap(luZhi.findViewById(R.id.tv_setting));
        seek(popup(), R.id.seek_tv_size, 50);
        float sp = luZhi.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(50 * sp, ((TextView) luZhi.findViewById(R.id.tv_msg)).getTextSize(), 0.01f);
        assertEquals(50, MMKV.defaultMMKV().decodeInt("psTvSize"));
        popup().dismiss();

        LuZhiActivity again = recorder(main);
        assertEquals(50 * sp, ((TextView) again.findViewById(R.id.tv_msg)).getTextSize(), 0.01f);
        tap(again.findViewById(R.id.tv_setting));
        assertEquals(50, ((SeekBar) popup().getContentView().findViewById(R.id.seek_tv_size)).getProgress());
    }

    @Test
    public void theAreaSettingsResizeAndFadeThePrompterAndAreKept() {
        MainActivity main = member();
        LuZhiActivity luZhi = recorder(main);
        View prompter = luZhi.findViewById(R.id.autoScrollView);
        tap(luZhi.findViewById(R.id.tv_qukuai));
        seek(popup(), R.id.seek_left_right, 7);
        seek(popup(), R.id.seek_top_bottom, 4);
        seek(popup(), R.id.seek_bg_alpha, 3);

        assertEquals(DisplayUtil.getWindowsWidth(luZhi) / 10 * 7, prompter.getLayoutParams().width);
        assertEquals(7 * 255 / 10, prompter.getBackground().getAlpha());
        assertEquals(7, MMKV.defaultMMKV().decodeInt("psQyLR"));
        assertEquals(7, MMKV.defaultMMKV().decodeInt("psBgAlpha"));
        popup().dismiss();

        RelativeLayout.LayoutParams kept = (RelativeLayout.LayoutParams) recorder(main).findViewById(R.id.autoScrollView).getLayoutParams();
        assertEquals(DisplayUtil.getWindowsWidth(luZhi) / 10 * 7, kept.width);
        assertEquals(DisplayUtil.dp2px(luZhi, 4 * 5), kept.topMargin);
    }

    @Test
    public void theBackKeyClosesTheRecorder() {
        LuZhiActivity luZhi = recorder(member());
        luZhi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        luZhi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(luZhi.isFinishing());
    }

    @Test
    public void theCountdownSetInThePromptSettingsDelaysTheRecording() throws Exception {
        LuZhiActivity luZhi = recorder(member());
        tap(luZhi.findViewById(R.id.tv_setting));
        seek(popup(), R.id.seek_shoot, 3);
        popup().dismiss();
        TextView countdown = luZhi.findViewById(R.id.tv_shoot_time);
        assertEquals("3", countdown.getText().toString());
        footage();

        tap(luZhi.findViewById(R.id.img_start));
        idle(1500);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals(View.GONE, luZhi.findViewById(R.id.ll_lenght).getVisibility());
        idle(2000);
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(View.VISIBLE, luZhi.findViewById(R.id.ll_lenght).getVisibility());
        tap(luZhi.findViewById(R.id.img_start));
    }

    /** The remote's keys arrive as the broadcasts FastBleManagerSvr sends for them. */
    @Test
    public void theRemotesKeysStartAndStopTheRecordingAndSaveIt() throws Exception {
        LuZhiActivity luZhi = recorder(member());
        footage();
        app.sendBroadcast(new Intent("BLE_ACTION_X_CMD").setPackage(app.getPackageName()));
        idle(1500);
        assertEquals(View.VISIBLE, luZhi.findViewById(R.id.ll_lenght).getVisibility());
        app.sendBroadcast(new Intent("BLE_ACTION_OK_CMD").setPackage(app.getPackageName()));
        idle(100);

        SaveVideoActivity save = saveScreen();
        app.sendBroadcast(new Intent("BLE_ACTION_OK_CMD").setPackage(app.getPackageName()));
        idle(100);
        assertTrue(save.isFinishing());
        assertEquals(1, galleryRows(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)).size());
    }

    @Test
    public void aRecordingTheCameraGaveNothingForOpensNoSaveScreen() {
        LuZhiActivity luZhi = recorder(member());
        recordAndStop(luZhi);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.GONE, luZhi.findViewById(R.id.ll_lenght).getVisibility());
    }

    @Test
    public void retakeDiscardsTheRecording() throws Exception {
        LuZhiActivity luZhi = recorder(member());
        footage();
        recordAndStop(luZhi);
        SaveVideoActivity save = saveScreen();
        File recorded = new File(save.getIntent().getStringExtra("EXTRA_CONTENT"));
        assertTrue(recorded.isFile());

        tap(save.findViewById(R.id.txt_title_right));
        assertTrue(save.isFinishing());
        Waits.idleMainUntil(() -> !recorded.exists());
        assertTrue(galleryRows(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)).isEmpty());
    }

    /**
     * A script of the user's own (saved as the create screen saves it) read aloud with AI on; the
     * recogniser ends the last sentence with a full stop, which the screen drops before matching.
     */
    @Test
    public void readingAScriptAloudToItsLastWordKeepsTheRecordingGoing() throws Exception {
        server.setVip(firstStartAndLogin(server, MOBILE), "");
        AtomicBoolean added = new AtomicBoolean();
        WordsRequestDao.getInstance().editWords(BaseApplication.mContext, ApiManager.EDIT_TYPE.ADD, "开场",
                "大家好，欢迎来到直播间，今天聊聊提词器", new HashMap<>(), new RxNetCallback<CommonDataBean>() {
                    @Override
                    public void onSuccess(CommonDataBean bean) {
                        added.set(true);
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
        Waits.idleMainUntil(added::get);
        LuZhiActivity luZhi = recorder(startAgainAsMember(), 1);
        assertEquals("大家好，欢迎来到直播间，今天聊聊提词器", ((TextView) luZhi.findViewById(R.id.tv_msg)).getText().toString());
        tap(luZhi.findViewById(R.id.tv_setting));
        tap(popup().getContentView().findViewById(R.id.check_ai));
        popup().dismiss();
        footage();
        tap(luZhi.findViewById(R.id.img_start));

        for (String sentence : new String[]{"大家好，", "欢迎来到直播间，", "今天聊聊提词器。"}) {
            EventManagerFactory.hear(sentence);
            idle(1000);
        }
        tap(luZhi.findViewById(R.id.img_start));
        idle(100);
        saveScreen(); // the recording was stopped and handed on
    }
}
