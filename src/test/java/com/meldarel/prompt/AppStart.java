package com.meldarel.prompt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.StandInServer;

/**
 * Not a test (no *Test name, so `mvn test` skips it): starts the app as the launcher does, from the
 * MAIN/LAUNCHER activity of the manifest, against the server stand-in; agrees to the consent
 * dialog, follows the splash to the main screen, waits for the banner's picture, visits its four
 * tabs and writes a screenshot of each screen to target/screens/.
 *
 *   mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            Dialog consent = ShadowDialog.getLatestDialog();
            Screenshots.save(consent.getWindow().getDecorView(), "1-consent");
            consent.findViewById(R.id.tv_agree).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Screenshots.save(splash.getWindow().getDecorView(), "2-" + splash.getClass().getSimpleName());

            Intent next = shadowOf(app).getNextStartedActivity();
            Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // 轮播图由 Glide 在后台线程取回，等它到了再截图
            ViewGroup bannerPages = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner_title)).getChildAt(0);
            Waits.idleMainUntil(() -> bannerPages.getChildCount() > 0 && ((ImageView) bannerPages.getChildAt(0)).getDrawable() != null);
            BottomNavigationView navigation = main.findViewById(R.id.bnv_navigation);
            String[] tabs = {"home", "course", "tools", "me"};
            for (int i = 0; i < tabs.length; i++) {
                navigation.setSelectedItemId(navigation.getMenu().getItem(i).getItemId());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Screenshots.save(main.getWindow().getDecorView(), (3 + i) + "-main-" + tabs[i]);
            }
        } finally {
            server.stop();
        }
    }
}
