package com.meldarel.prompt.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.Waits;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.ui.activity.SettingActivity;
import com.meldarel.prompt.ui.activity.SpalshActivity;
import com.meldarel.prompt.ui.activity.WebViewActivity;
import com.meldarel.prompt.ui.framgment.PersonFragment;
import com.meldarel.prompt.utils.SPUtils;
import com.meldarel.prompt.utils.file.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Me tab, "settings". */
    private static SettingActivity openSettings(MainActivity main) {
        AppSteps.tap(AppSteps.tab(main, R.id.navigation_person, PersonFragment.class).findViewById(R.id.rl_setting));
        return AppSteps.follow(SettingActivity.class);
    }

    @Test
    public void switchingToEnglishRestartsTheAppInEnglish() {
        MainActivity main = AppSteps.firstStartAndLogin(server, "13800000011");
        assertEquals("我的", ((BottomNavigationView) main.findViewById(R.id.bnv_navigation)).getMenu()
                .findItem(R.id.navigation_person).getTitle().toString());
        SettingActivity settings = openSettings(main);

        AppSteps.tap(settings.findViewById(R.id.rl_language_change));
        PopupWindow languages = shadowOf(app).getLatestPopupWindow();
        AppSteps.tap(languages.getContentView().findViewById(R.id.rl_english));

        AppSteps.follow(SpalshActivity.class);
        assertTrue(settings.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity english = AppSteps.follow(MainActivity.class);
        Menu tabs = ((BottomNavigationView) english.findViewById(R.id.bnv_navigation)).getMenu();
        assertEquals("Home", tabs.findItem(R.id.navigation_home).getTitle().toString());
        assertEquals("Tutorial", tabs.findItem(R.id.navigation_course).getTitle().toString());
        assertEquals("Me", tabs.findItem(R.id.navigation_person).getTitle().toString());
        View me = AppSteps.tab(english, R.id.navigation_person, PersonFragment.class);
        assertEquals("Me", ((TextView) me.findViewById(R.id.txt_fragment_header)).getText().toString());
        assertEquals(View.GONE, me.findViewById(R.id.rl_gongzhonghao).getVisibility());
    }

    @Test
    public void clearCacheEmptiesTheCacheAndShowsZero() throws Exception {
        MainActivity main = AppSteps.firstStartAndLogin(server, "13800000012");
        File cache = new File(FileUtils.getDirPath(app, "/MeldaRelPrompt-Cache/"));
        try (FileOutputStream video = new FileOutputStream(new File(cache, "1700000000000_tcq.mp4"))) {
            video.write(new byte[2048]);
        }
        SettingActivity settings = openSettings(main);
        TextView size = settings.findViewById(R.id.tv_cache_size);
        assertEquals("2.00KB", size.getText().toString());

        AppSteps.tap(settings.findViewById(R.id.rl_clear_cache));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("0B", size.getText().toString());
        assertEquals(0, cache.listFiles().length);
        assertEquals(settings.getString(R.string.tv_clear_cache_finish), AppSteps.lastToast());

        AppSteps.tap(settings.findViewById(R.id.rl_clear_cache));
        assertEquals(settings.getString(R.string.tv_clear_cache_nothing), AppSteps.lastToast());
    }

    @Test
    public void overlayPermissionAgreementAndPrivacyPagesOpen() {
        MainActivity main = AppSteps.firstStartAndLogin(server, "13800000013");
        Waits.idleMainUntil(() -> !"".equals(SPUtils.get(BaseApplication.mContext, "LOCAL_YSZC_URL", "")));
        SettingActivity settings = openSettings(main);

        AppSteps.tap(settings.findViewById(R.id.rl_permission));
        Intent overlay = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), overlay.getData());

        AppSteps.tap(settings.findViewById(R.id.rl_yhxy));
        WebViewActivity agreement = AppSteps.follow(WebViewActivity.class);
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.txt_activity_header)).getText().toString());
        assertEquals(server.url() + "/page/xy", shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());

        AppSteps.tap(settings.findViewById(R.id.rl_yszc));
        WebViewActivity privacy = AppSteps.follow(WebViewActivity.class);
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.txt_activity_header)).getText().toString());
        assertEquals(server.url() + "/page/ys", shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
