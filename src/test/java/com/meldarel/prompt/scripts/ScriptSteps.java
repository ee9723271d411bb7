package com.meldarel.prompt.scripts;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.TestUsers;
import com.meldarel.prompt.Waits;
import com.meldarel.prompt.ui.activity.WordsCreateActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * What a person does on the scripts screens, shared by this package's tests: log in (which opens
 * the main screen on Home), read the rows of a list, tap a row's button, follow to the screen the
 * app started, write and save a script, read the app's toasts.
 */
final class ScriptSteps {
    private ScriptSteps() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in by phone; returns the main screen the login opens (Home tab) once Home has loaded. */
    static MainActivity loginToHome(StandInServer server, String mobile) {
        TestUsers.login(server, mobile);
        MainActivity main = follow(MainActivity.class);
        RecyclerView scripts = main.findViewById(R.id.recy_center);
        Waits.idleMainUntil(() -> scripts.getAdapter() != null && scripts.getAdapter().getItemCount() > 0);
        return main;
    }

    /** Builds the newest started activity of this class (as the system would show it), dropping older starts. */
    static <T extends Activity> T follow(Class<T> type) {
        Intent found = null;
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found = next;
            }
        }
        if (found == null) throw new AssertionError("not started: " + type.getSimpleName());
        return Robolectric.buildActivity(type, found).setup().get();
    }

    /** The titles (tv_title) of a list's rows, as laid out on screen. */
    static List<String> titles(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /** The row at position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Taps the view with this id in the row whose title is given. */
    static void tapInRow(RecyclerView list, String title, int viewId) {
        int position = titles(list).indexOf(title);
        if (position < 0) throw new AssertionError("no row " + title + " in " + titles(list));
        row(list, position).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view with this id in the popup window shown last. */
    static void tapInPopup(int viewId) {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertNotNull("no popup", popup);
        popup.getContentView().findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the create screen and taps "save"; waits for the screen to close. */
    static void writeAndSave(WordsCreateActivity screen, String title, String content) {
        ((EditText) screen.findViewById(R.id.et_title)).setText(title);
        ((EditText) screen.findViewById(R.id.et_content)).setText(content);
        screen.findViewById(R.id.txt_title_right).performClick();
        Waits.idleMainUntil(screen::isFinishing);
    }

    /** Home's "+" -> "new script", writes it and saves; returns once Home lists it. */
    static void createOnHome(MainActivity main, String title, String content) {
        main.findViewById(R.id.img_add_show).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapInPopup(R.id.tv_make_text);
        writeAndSave(follow(WordsCreateActivity.class), title, content);
        RecyclerView scripts = main.findViewById(R.id.recy_center);
        Waits.idleMainUntil(() -> titles(scripts).contains(title));
    }

    /** Home's "+" -> "new folder", types the name and confirms; returns once Home lists it. */
    static void makeFolderOnHome(MainActivity main, String name) {
        main.findViewById(R.id.img_add_show).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapInPopup(R.id.tv_make_dir);
        typeInInputDialog(name);
        RecyclerView folders = main.findViewById(R.id.recy_dir);
        Waits.idleMainUntil(() -> titles(folders).contains(name));
    }

    /** Types into the app's input dialog (EditTextDialog) shown last and taps its "sure". */
    static void typeInInputDialog(String text) {
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.ed_content)).setText(text);
        input.findViewById(R.id.btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen opened again (Home reads everything from the server anew); its list of this id once loaded. */
    static RecyclerView reopenedHomeList(int listId, int expectedRows) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(listId);
        Waits.idleMainUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == expectedRows);
        return list;
    }

    /** The text of the latest toast, also of the app's own toasts with the custom_toast view. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() != null && toast.getView().findViewById(R.id.custom_toast_text) != null) {
            return ((TextView) toast.getView().findViewById(R.id.custom_toast_text)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
