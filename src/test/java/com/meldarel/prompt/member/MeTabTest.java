package com.meldarel.prompt.member;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.Waits;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.ui.activity.AboutMeActivity;
import com.meldarel.prompt.ui.activity.WebViewVideoPlayActivity;
import com.meldarel.prompt.ui.framgment.CourseFragment;
import com.meldarel.prompt.ui.framgment.PersonFragment;
import com.meldarel.prompt.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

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

    /** Logged in, with the server's configuration (page addresses) read again after the login. */
    private MainActivity loggedIn(String mobile) {
        MainActivity main = AppSteps.firstStartAndLogin(server, mobile);
        Waits.idleMainUntil(() -> !"".equals(SPUtils.get(BaseApplication.mContext, "LOCAL_WEB_URL", "")));
        return main;
    }

    @Test
    public void aboutShowsTheVersion() {
        View me = AppSteps.tab(loggedIn("13800000021"), R.id.navigation_person, PersonFragment.class);
        AppSteps.tap(me.findViewById(R.id.rl_about_me));
        AboutMeActivity about = AppSteps.follow(AboutMeActivity.class);
        assertEquals("版本号：2.5.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void shareAndCopyTheWebsiteAndOfficialAccount() {
        View me = AppSteps.tab(loggedIn("13800000022"), R.id.navigation_person, PersonFragment.class);

        AppSteps.tap(me.findViewById(R.id.rl_share));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(server.url() + "/page/shareUrl", share.getStringExtra(Intent.EXTRA_TEXT));

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        AppSteps.tap(me.findViewById(R.id.rl_web));
        AlertDialog web = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("官方网站:" + server.url() + "/page/section1", shadowOf(web).getMessage().toString());
        AppSteps.tap(web.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(server.url() + "/page/section1", clipboard.getText().toString());

        AppSteps.tap(me.findViewById(R.id.rl_gongzhonghao));
        AlertDialog account = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("微信公众号：" + server.url() + "/page/about_mi", shadowOf(account).getMessage().toString());
        AppSteps.tap(account.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(server.url() + "/page/about_mi", clipboard.getText().toString());
    }

    @Test
    public void courseHelpPageAndRemoteControlVideoPage() {
        MainActivity main = loggedIn("13800000023");
        View course = AppSteps.tab(main, R.id.navigation_course, CourseFragment.class);
        WebView help = course.findViewById(R.id.webview);
        Waits.idleMainUntil(() -> (server.url() + "/page/helpUrl").equals(shadowOf(help).getLastLoadedUrl()));
        assertEquals(View.VISIBLE, help.getVisibility());
        assertEquals(View.GONE, course.findViewById(R.id.rl_err).getVisibility());

        View me = AppSteps.tab(main, R.id.navigation_person, PersonFragment.class);
        AppSteps.tap(me.findViewById(R.id.rl_person_bluetooth));
        WebViewVideoPlayActivity remote = AppSteps.follow(WebViewVideoPlayActivity.class);
        assertEquals(remote.getString(R.string.tv_bluetooth), ((TextView) remote.findViewById(R.id.txt_activity_header)).getText().toString());
        assertEquals(server.url() + "/page/blueControl", shadowOf((WebView) remote.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
