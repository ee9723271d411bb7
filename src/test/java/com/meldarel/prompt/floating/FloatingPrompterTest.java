package com.meldarel.prompt.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.speech.EventManagerFactory;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.TestUsers;
import com.meldarel.prompt.Waits;
import com.meldarel.prompt.data.model.response.CommonDataBean;
import com.meldarel.prompt.net.ApiManager;
import com.meldarel.prompt.net.Requst.WordsRequestDao;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.service.prompt.FloatingAccessibilityService;
import com.meldarel.prompt.service.prompt.FloatingScrollViewService;
import com.meldarel.prompt.service.prompt.OpenThridService;
import com.meldarel.prompt.service.prompt.SettingService;
import com.meldarel.prompt.service.prompt.ToastService;
import com.meldarel.prompt.ui.activity.MemberCashierActivity;
import com.meldarel.prompt.ui.activity.ShowPermissionsInfoAcyivity;
import com.meldarel.prompt.ui.activity.XfcDialogActivity;
import com.meldarel.prompt.ui.activity.XuanFuChuangSetActivity;
import com.meldarel.prompt.utils.MemberUtil;
import com.meldarel.prompt.view.scrollview.AutoScrollView;
import com.meldarel.prompt.view.textview.MultiTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.server.StandInServer;

/**
 * 悬浮提词：设置页 -> 悬浮窗（FloatingScrollViewService）、设置面板、打开拍摄应用、AI 跟读。
 * NATIVE 图形模式：文字按真实字宽排版，悬浮窗里的文稿才有可滚动的高度。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatingPrompterTest {

    private static final String SENTENCE = "大家好，欢迎来到今天的直播间，我们一起来看看这款新的提词器怎么用。";
    private static final String SPOKEN = "今天我们主要讲讲蓝牙遥控器的连接方法";
    private static final String SCRIPT = SENTENCE + SENTENCE + SPOKEN + "。" + SENTENCE + SENTENCE + SENTENCE;
    private static final String FAS_NAME = "com.meldarel.prompt/" + FloatingAccessibilityService.class.getName();

    private StandInServer server;
    private Application app;
    private final List<ServiceController<?>> services = new ArrayList<>();
    // 主线程上未捕获的异常（设备上会让应用崩溃，Robolectric 只打印出来）
    private final List<Throwable> crashes = new ArrayList<>();
    private Thread.UncaughtExceptionHandler previousHandler;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        previousHandler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    @After
    public void tearDown() {
        // ButterKnife 的防连点开关是静态的，让它在本测试里复位
        shadowOf(Looper.getMainLooper()).idle();
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        server.stop();
        Thread.currentThread().setUncaughtExceptionHandler(previousHandler);
        assertTrue("crashed: " + crashes, crashes.isEmpty());
    }

    private XuanFuChuangSetActivity openSetScreen() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        XuanFuChuangSetActivity.goToXuanFuChuangSetActivity(caller, SCRIPT);
        return Robolectric.buildActivity(XuanFuChuangSetActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @SuppressWarnings("unchecked")
    private <T extends Service> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ServiceController<T> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        services.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private Intent nextService(Class<?> type) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** 窗口管理器里含有 id 的那个窗口（id 要选该悬浮窗布局独有的） */
    private View overlayWith(int id) {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view.findViewById(id) != null) return view;
        }
        return null;
    }

    private View openOverlay() throws Exception {
        return openOverlay(openSetScreen());
    }

    /** 有权限时在设置页点“开启悬浮窗”，启动悬浮窗服务，返回它的窗口 */
    private View openOverlay(XuanFuChuangSetActivity set) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        set.findViewById(R.id.btn_open_xuanfu).performClick();
        start(nextService(FloatingScrollViewService.class));
        return overlayWith(R.id.autoScrollViewh);
    }

    /** 悬浮窗的设置按钮打开设置面板，返回面板窗口 */
    private View openSettingPanel(View overlay) throws Exception {
        shadowOf(app).clearStartedServices();
        overlay.findViewById(R.id.image_setting).performClick();
        start(nextService(SettingService.class));
        return overlayWith(R.id.seek_qukuai);
    }

    /** 手机号登录后进“我的”页，资料（会员状态、试用次数要用）存到本地 */
    private void loginWithProfile() {
        TestUsers.login(server, "13800138000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView navigation = main.findViewById(R.id.bnv_navigation);
        navigation.setSelectedItemId(navigation.getMenu().getItem(3).getItemId());
        Waits.idleMainUntil(() -> MemberUtil.getNotVipTryTimes("AI_TELEPROMPTER") > 0);
    }

    /** 点色板（ChooseColorAdapter）里的第 position 个颜色 */
    private void pickColor(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_color).performClick();
    }

    private float sp(float size) {
        return size * app.getResources().getDisplayMetrics().scaledDensity;
    }

    @Test
    public void openingFromSetScreenShowsScriptOverlayThatScrollsAfterCountdown() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        openSetScreen().findViewById(R.id.btn_open_xuanfu).performClick();
        Intent floating = nextService(FloatingScrollViewService.class);
        nextService(OpenThridService.class);
        start(floating);

        View overlay = overlayWith(R.id.autoScrollViewh);
        assertNotNull(overlay);
        assertEquals(SCRIPT, ((TextView) overlay.findViewById(R.id.tv_content)).getText().toString());
        AutoScrollView scroll = overlay.findViewById(R.id.autoScrollView);
        TextView countdown = overlay.findViewById(R.id.tv_time);

        overlay.findViewById(R.id.image_auto_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals(0, scroll.getScrollY());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Waits.idleMainUntil(() -> scroll.getScrollY() > 20);
        assertEquals(View.GONE, countdown.getVisibility());
    }

    @Test
    public void stoppingTheSetScreensPreviewDuringItsCountdownKeepsItStill() {
        XuanFuChuangSetActivity set = openSetScreen();
        set.findViewById(R.id.image_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        set.findViewById(R.id.image_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(((AutoScrollView) set.findViewById(R.id.autoScrollView)).isScrolled());
    }

    @Test
    public void withoutPermissionsTheSetScreenAsksAndStartsNothing() {
        XuanFuChuangSetActivity set = openSetScreen();
        set.findViewById(R.id.btn_open_xuanfu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShowPermissionsInfoAcyivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(false);
        set.findViewById(R.id.btn_open_xuanfu).performClick();
        Intent asked = shadowOf(set).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:" + app.getPackageName(), asked.getDataString());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void newTextSizeFromSettingPanelReachesOverlay() throws Exception {
        View overlay = openOverlay();
        TextView content = overlay.findViewById(R.id.tv_content);
        assertEquals(sp(45), content.getTextSize(), 0.5f);

        View panel = openSettingPanel(overlay);
        ((SeekBar) panel.findViewById(R.id.seek_tv_size)).setProgress(60);
        assertEquals(sp(60), content.getTextSize(), 0.5f);
        assertEquals(sp(60), ((TextView) overlay.findViewById(R.id.tv_vertical)).getTextSize(), 0.5f);
    }

    @Test
    public void settingPanelValuesKeepTheirMeaningsInTheOverlay() throws Exception {
        View overlay = openOverlay();
        View panel = openSettingPanel(overlay);
        AutoScrollView scroll = overlay.findViewById(R.id.autoScrollView);

        // 速度 10 -> (20-10)*2+16，与设置页相同；改速度即开始滚动
        ((SeekBar) panel.findViewById(R.id.seek_speed)).setProgress(10);
        assertEquals(36, scroll.getSpeed());
        assertTrue(scroll.isScrolled());
        ((SeekBar) panel.findViewById(R.id.seek_speed)).setProgress(50);
        assertEquals(10, scroll.getSpeed());

        // 背景 0~9 档 -> 透明度 255~26
        ((SeekBar) panel.findViewById(R.id.seek_bg_alpha)).setProgress(9);
        assertEquals(26, overlay.findViewById(R.id.rl_view).getBackground().getAlpha());

        // 阅读区块：窗口高度的百分比
        ((SeekBar) panel.findViewById(R.id.seek_qukuai)).setProgress(20);
        assertEquals(overlay.getLayoutParams().height * 20 / 100,
                overlay.findViewById(R.id.view_qukuai).getLayoutParams().height);

        // 颜色：选中的是色板里的颜色资源
        pickColor(panel.findViewById(R.id.recycle_color), 4);
        assertEquals(app.getColor(R.color.color_list5),
                ((TextView) overlay.findViewById(R.id.tv_content)).getCurrentTextColor());
    }

    @Test
    public void styleChosenOnSetScreenShowsInPreviewAndInOverlay() throws Exception {
        XuanFuChuangSetActivity set = openSetScreen();
        ((SeekBar) set.findViewById(R.id.seek_tv_size)).setProgress(30);
        pickColor(set.findViewById(R.id.recycle_color), 2);
        pickColor(set.findViewById(R.id.recycle_bg), 6);
        TextView preview = set.findViewById(R.id.tv_msg);
        assertEquals(sp(30), preview.getTextSize(), 0.5f);
        assertEquals(app.getColor(R.color.color_list3), preview.getCurrentTextColor());

        View overlay = openOverlay(set);
        TextView content = overlay.findViewById(R.id.tv_content);
        assertEquals(sp(30), content.getTextSize(), 0.5f);
        assertEquals(app.getColor(R.color.color_list3), content.getCurrentTextColor());
        // 底色是设置页选的背景色，透明度照旧
        Drawable background = overlay.findViewById(R.id.rl_view).getBackground();
        Bitmap pixels = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        background.setBounds(0, 0, 20, 20);
        background.draw(new Canvas(pixels));
        int drawn = pixels.getPixel(10, 10);
        int chosen = app.getColor(R.color.color_list7);
        assertEquals(Color.red(chosen), Color.red(drawn), 3);
        assertEquals(Color.green(chosen), Color.green(drawn), 3);
        assertEquals(Color.blue(chosen), Color.blue(drawn), 3);
        assertEquals(125, Color.alpha(drawn), 3);
    }

    @Test
    public void missingCameraAppShowsHintOnceAndInstalledOneIsLaunched() throws Exception {
        openOverlay();
        OpenThridService bar = start(nextService(OpenThridService.class));
        View barView = overlayWith(R.id.tv_open_douyin);

        barView.findViewById(R.id.tv_open_douyin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ToastService toast = start(nextService(ToastService.class));
        TextView hint = overlayWith(R.id.custom_toast_text).findViewById(R.id.custom_toast_text);
        assertEquals(app.getString(R.string.tv_app_not_installed_hint), hint.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(toast).isStoppedBySelf());
        // 只提示一次
        barView.findViewById(R.id.tv_open_kuaishou).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        String douyin = "com.ss.android.ugc.aweme";
        PackageInfo info = new PackageInfo();
        info.packageName = douyin;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = douyin;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(douyin, douyin + ".splash.SplashActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        barView.findViewById(R.id.tv_open_douyin).performClick();
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(shadowOf(bar).isStoppedBySelf());
        assertNull(overlayWith(R.id.tv_open_douyin));
    }

    @Test
    public void recognisedPhraseFromAccessibilityServiceMovesHighlight() throws Exception {
        loginWithProfile();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, FAS_NAME);
        View overlay = openOverlay();
        View panel = openSettingPanel(overlay);
        shadowOf(app).clearStartedServices();

        ((CheckBox) panel.findViewById(R.id.check_ai)).performClick();
        start(nextService(FloatingAccessibilityService.class));
        assertEquals(4, MemberUtil.getNotVipTryTimes("AI_TELEPROMPTER"));
        assertEquals(View.GONE, overlay.findViewById(R.id.image_auto_start).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        MultiTextView content = overlay.findViewById(R.id.tv_content);
        AutoScrollView scroll = overlay.findViewById(R.id.autoScrollView);
        EventManagerFactory.hear(SPOKEN);
        shadowOf(Looper.getMainLooper()).idle();
        int read = SCRIPT.indexOf(SPOKEN) + SPOKEN.length();
        // 已读颜色段（MultiTextView.addText2Color）延伸到说过的那句话末尾
        int readEnd = ReflectionHelpers.getField(content, "firstColorEnd");
        assertTrue(readEnd >= read - 3 && readEnd <= read);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(scroll.getScrollY() > 0);
    }

    @Test
    public void voiceFollowNeedsAccessibilityAndTriesOrVip() throws Exception {
        loginWithProfile();
        View overlay = openOverlay();
        CheckBox ai = openSettingPanel(overlay).findViewById(R.id.check_ai);
        shadowOf(app).clearStartedServices();

        // 无障碍未开启：请用户去开启，AI 保持关闭
        ai.performClick();
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(XfcDialogActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(XfcDialogActivity.DIALOG_TYPE_ACCESSIBILITY_PERMISSION, asked.getIntExtra("dialog_type", 0));
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.image_auto_start).getVisibility());
        assertNull(shadowOf(app).getNextStartedService());
        Robolectric.buildActivity(XfcDialogActivity.class, asked).setup();
        tapPositive();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // 每次开启用掉一次试用，用完后弹开通会员，AI 保持关闭
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, FAS_NAME);
        for (int i = 0; i < 10 && asked.getIntExtra("dialog_type", 0) != XfcDialogActivity.DIALOG_TYPE_VIP_TRY; i++) {
            ai.performClick(); // 关
            ai.performClick(); // 开
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) asked = next;
        }
        assertEquals(XfcDialogActivity.DIALOG_TYPE_VIP_TRY, asked.getIntExtra("dialog_type", 0));
        assertEquals(0, MemberUtil.getNotVipTryTimes("AI_TELEPROMPTER"));
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.image_auto_start).getVisibility());
        Robolectric.buildActivity(XfcDialogActivity.class, asked).setup();
        tapPositive();
        assertEquals(MemberCashierActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private void tapPositive() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changeScriptFromSettingPanelReplacesOverlayText() throws Exception {
        TestUsers.login(server, "13800138001");
        addScript("第一篇", "第一篇的内容，用来切换。");
        addScript("第二篇", "第二篇的内容，也用来切换。");
        View overlay = openOverlay();
        openSettingPanel(overlay);
        SettingService panelService = (SettingService) services.get(services.size() - 1).get();
        Waits.idleMainUntil(() -> ((List<?>) ReflectionHelpers.getField(panelService, "wordsLinesDataList")).size() == 2);
        View panel = overlayWith(R.id.seek_qukuai);

        panel.findViewById(R.id.tv_change_content).performClick();
        assertEquals("第二篇", ShadowToast.getTextOfLatestToast());
        assertEquals("第二篇的内容，也用来切换。", ((TextView) overlay.findViewById(R.id.tv_content)).getText().toString());
        panel.findViewById(R.id.tv_change_content).performClick();
        assertEquals("第一篇的内容，用来切换。", ((TextView) overlay.findViewById(R.id.tv_vertical)).getText().toString());
    }

    private void addScript(String title, String content) {
        AtomicBoolean done = new AtomicBoolean();
        WordsRequestDao.getInstance().editWordsPost(app, ApiManager.EDIT_TYPE.ADD, title, content, new HashMap<>(),
                new RxNetCallback<CommonDataBean>() {
                    @Override
                    public void onSuccess(CommonDataBean bean) {
                        done.set(bean.getCode() == 0);
                    }

                    @Override
                    public void onError(ApiException e) {
                        throw new AssertionError(e.getMessage());
                    }
                }, true);
        Waits.idleMainUntil(done::get);
    }

    @Test
    public void overlayMinimisesToBubbleAndFlipsToHorizontalPanel() throws Exception {
        View overlay = openOverlay();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        int width = params.width;

        overlay.findViewById(R.id.image_small).performClick();
        assertEquals(View.GONE, overlay.findViewById(R.id.rl_view).getVisibility());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.rl_logo).getVisibility());
        assertTrue(((WindowManager.LayoutParams) overlay.getLayoutParams()).width < width / 2);
        overlay.findViewById(R.id.image_big).performClick();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.rl_view).getVisibility());
        assertEquals(width, ((WindowManager.LayoutParams) overlay.getLayoutParams()).width);

        overlay.findViewById(R.id.image_rotation).performClick();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.rl_heng).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.rl_shu).getVisibility());
        assertEquals(180f, overlay.findViewById(R.id.rl_heng).getRotation(), 0f);
        overlay.findViewById(R.id.image_heng_xz).performClick();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.rl_shu).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.rl_heng).getVisibility());
    }

    @Test
    public void remoteKeysDriveTheOverlay() throws Exception {
        View overlay = openOverlay();
        TextView content = overlay.findViewById(R.id.tv_content);
        AutoScrollView scroll = overlay.findViewById(R.id.autoScrollView);

        app.sendBroadcast(new Intent("BLE_ACTION_RIGHT_CMD"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sp(46), content.getTextSize(), 0.5f);

        app.sendBroadcast(new Intent("BLE_ACTION_OK_CMD"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.tv_time).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(scroll.isScrolled());

        // 速度档 30 -> 31：20 - 31/5 = 13.8
        app.sendBroadcast(new Intent("BLE_ACTION_Y_CMD"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14, scroll.getSpeed());

        // 亮屏时服务用自己（不是 Activity）去连遥控器
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
