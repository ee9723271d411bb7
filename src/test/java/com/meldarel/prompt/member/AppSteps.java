package com.meldarel.prompt.member;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.TestUsers;
import com.meldarel.prompt.Waits;
import com.meldarel.prompt.ui.activity.SpalshActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.server.StandInServer;

/**
 * Steps a person takes in the app, shared by this package's tests: the first start (splash,
 * consent, main screen), logging in by phone, opening a tab, following to the screen an action
 * started.
 */
final class AppSteps {
    private AppSteps() {
    }

    /** First start: the splash, "agree" on the consent dialog, its countdown; returns the main screen. */
    static MainActivity firstStart() {
        enableClicks();
        Robolectric.buildActivity(SpalshActivity.class).setup();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return follow(MainActivity.class);
    }

    /** First start, then logs in by phone; returns the main screen the login opens. */
    static MainActivity firstStartAndLogin(StandInServer server, String mobile) {
        firstStart();
        return login(server, mobile);
    }

    /** Logs in by phone; returns the main screen the login opens. */
    static MainActivity login(StandInServer server, String mobile) {
        TestUsers.login(server, mobile);
        return follow(MainActivity.class);
    }

    /**
     * Waits until the app has started an activity of this class (dropping the other starts before
     * it) and builds it, as the system would show it.
     */
    static <T extends Activity> T follow(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        Waits.idleMainUntil(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /**
     * A person's tap: the click, then the main looper runs (ButterKnife's @OnClick ignores further
     * clicks until a main-thread post has run, as it always has between two real taps).
     */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * ButterKnife's click flag is static and only a main-looper post sets it back after a click;
     * a test (of any class) that ended before that post ran leaves it off, and every @OnClick of
     * the next tests in this JVM would be ignored.
     */
    private static void enableClicks() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Text of the latest toast: the app's own (BaseActivity.ToastShort, custom view) or a plain one. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() != null && toast.getView().findViewById(R.id.custom_toast_text) != null) {
            return ((TextView) toast.getView().findViewById(R.id.custom_toast_text)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a bottom tab (R.id.navigation_*) and returns that tab fragment's view. */
    static View tab(MainActivity main, int navigationId, Class<? extends Fragment> fragment) {
        ((BottomNavigationView) main.findViewById(R.id.bnv_navigation)).setSelectedItemId(navigationId);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no tab " + fragment.getSimpleName());
    }
}
