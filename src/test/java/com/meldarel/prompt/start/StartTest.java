package com.meldarel.prompt.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.ui.activity.SpalshActivity;
import com.meldarel.prompt.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SpalshActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SpalshActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SpalshActivity.class, launch).setup().get();
    }

    @Test
    public void agreeingOpensTheMainScreenWithFourTabsAndKeepsTheConfig() {
        launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.tv_agree).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url() + "/page/xy", SPUtils.get(BaseApplication.mContext, "LOCAL_YHXY_URL", ""));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pages = main.findViewById(R.id.vp_content);
        BottomNavigationView tabs = main.findViewById(R.id.bnv_navigation);
        assertEquals(4, pages.getAdapter().getCount());
        tabs.setSelectedItemId(R.id.navigation_util);
        assertEquals(2, pages.getCurrentItem());
        pages.setCurrentItem(1);
        assertEquals(R.id.navigation_course, tabs.getSelectedItemId());
    }

    @Test
    public void disagreeingClosesTheAppAndOpensNothing() {
        SpalshActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no_agree).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aStoredConsentSkipsTheDialog() {
        SPUtils.put(BaseApplication.mContext, "LOGIN_AGREEMENT_CHECK", true);
        launch();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMainPageFlagOpensTheMeTab() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("MAIN_PAGE_FLAG", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
        assertEquals(R.id.navigation_person, ((BottomNavigationView) main.findViewById(R.id.bnv_navigation)).getSelectedItemId());
    }
}
