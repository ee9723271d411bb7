package com.meldarel.prompt.video;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.TestUsers;
import com.meldarel.prompt.ui.activity.SpalshActivity;
import com.meldarel.prompt.ui.framgment.UtilFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * Steps a person takes in this package's tests: the first start (consent) and the phone login,
 * following to the screen an action started, taps, the Tools tab; and what the gallery
 * (MediaStore) was given.
 */
final class VideoSteps {
    private VideoSteps() {
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** First start (splash, "agree" on the consent dialog), then the phone login; returns the user id. */
    static int firstStartAndLogin(StandInServer server, String mobile) {
        Robolectric.buildActivity(SpalshActivity.class).setup();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree));
        idle(3000);
        return TestUsers.login(server, mobile);
    }

    /** Builds the newest started activity of this class (as the system would show it), dropping older starts. */
    static <T extends Activity> T follow(Class<T> type) {
        return followScreen(type).get();
    }

    /** As follow, giving the screen's controller (to move it through its lifecycle). */
    static <T extends Activity> ActivityController<T> followScreen(Class<T> type) {
        Intent found = null;
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found = next;
            }
        }
        assertNotNull("not started: " + type.getSimpleName(), found);
        return Robolectric.buildActivity(type, found).setup();
    }

    /** A person's tap; ButterKnife ignores the next tap until the main looper has run. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the Tools tab and returns its view. */
    static View toolsTab(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bnv_navigation)).setSelectedItemId(R.id.navigation_util);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UtilFragment) return f.getView();
        }
        throw new AssertionError("no Tools tab");
    }

    /** Rows the app added to this gallery table (e.g. MediaStore.Video.Media.getContentUri(...)). */
    static List<ContentValues> galleryRows(Uri table) {
        List<ContentValues> rows = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert : shadowOf(app().getContentResolver()).getInsertStatements()) {
            if (insert.getUri().equals(table)) {
                rows.add(insert.getContentValues());
            }
        }
        return rows;
    }
}
