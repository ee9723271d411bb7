package com.meldarel.prompt.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.ui.activity.SpalshActivity;
import com.meldarel.prompt.ui.framgment.PersonFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The steps a person takes to reach the account screens: the app's start with the consent
 * dialog (which starts the QQ and WeChat SDKs), the Me tab, and whatever screen the app opens next.
 */
final class AccountSteps {
    private AccountSteps() {
    }

    /** Launcher -> consent "agree" (asked only until agreed once) -> the main screen. */
    static MainActivity startApp() {
        Robolectric.buildActivity(SpalshActivity.class).setup();
        if (ShadowDialog.getLatestDialog().isShowing()) {
            click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(MainActivity.class).get();
    }

    /** Builds the next activity of this class the app started (skipping others it started before). */
    static <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return Robolectric.buildActivity(type, intent).setup();
            }
        }
        throw new AssertionError("the app did not start " + type.getSimpleName());
    }

    /** Selects the Me tab and returns its view. */
    static View meTab(MainActivity main) {
        BottomNavigationView tabs = main.findViewById(R.id.bnv_navigation);
        tabs.setSelectedItemId(R.id.navigation_person);
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PersonFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Me tab");
    }

    /** A tap, then the main looper runs (ButterKnife takes one click per looper turn, as a finger does). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast, also of the app's own toasts with the custom_toast view. */
    static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null && toast.getView().findViewById(R.id.custom_toast_text) != null) {
            return ((TextView) toast.getView().findViewById(R.id.custom_toast_text)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static String nameOnMeTab(MainActivity main) {
        TextView name = meTab(main).findViewById(R.id.tv_name);
        assertNotNull(name);
        return name.getText().toString();
    }
}
