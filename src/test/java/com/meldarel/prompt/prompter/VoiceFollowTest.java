package com.meldarel.prompt.prompter;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.speech.EventManagerFactory;
import com.meldarel.prompt.R;
import com.meldarel.prompt.TestUsers;
import com.meldarel.prompt.Waits;
import com.meldarel.prompt.ui.activity.MemberCashierActivity;
import com.meldarel.prompt.ui.activity.ShowPermissionsInfoAcyivity;
import com.meldarel.prompt.ui.activity.TeleprompterActivity;
import com.meldarel.prompt.view.scrollview.AutoScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;

import static com.meldarel.prompt.prompter.PrompterSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice-follow ("AI", BaseAiActivity): what the microphone stand-in hears is matched to
 * the script, read text turns grey and the line read is scrolled to the reading line; behind the
 * member/tries check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceFollowTest {

    /** 30 paragraphs of the same length (21 characters), so each takes the same rows. */
    private static final String SAME = "我们一起来读一读这些文字。";
    private static final String PARK = "今天天气非常好我们去公园散步吧大家一起走。";

    private StandInServer server;
    private int userId;
    private ActivityController<TeleprompterActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        PrompterSteps.firstStart();
        userId = TestUsers.login(server, "13800000026");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Closing the screen stops its listening (the microphone stand-in outlives the test).
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private static String script() {
        StringBuilder sb = new StringBuilder();
        for (int i = 10; i < 40; i++) {
            sb.append(i == 30 ? PARK : "开场白第" + i + "段，" + SAME).append('\n');
        }
        return sb.toString();
    }

    /** A member opens the script and turns voice-follow on in the settings drawer. */
    private TeleprompterActivity openWithVoiceFollowOn() {
        server.setVip(userId, "");
        PrompterSteps.folderWith("演讲", "开场白", script());
        controller = Robolectric.buildActivity(TeleprompterActivity.class, PrompterSteps.openInTeleprompter(0)).setup();
        TeleprompterActivity screen = controller.get();
        screen.findViewById(R.id.image_open).performClick();
        ((SeekBar) screen.findViewById(R.id.seek_tv_size)).setProgress(20);
        ((CheckBox) screen.findViewById(R.id.check_ai)).setChecked(true);
        settle(100);
        return screen;
    }

    private TeleprompterActivity startFollowing() {
        TeleprompterActivity screen = openWithVoiceFollowOn();
        screen.findViewById(R.id.image_start).performClick();
        settle(100);
        return screen;
    }

    /** Says a sentence and waits until the scroll it causes has come to rest. */
    private static void say(TeleprompterActivity screen, String sentence) {
        EventManagerFactory.hear(sentence);
        AutoScrollView scroll = screen.findViewById(R.id.autoScrollView);
        int[] last = {-1};
        Waits.idleMainUntil(() -> {
            settle(150);
            boolean still = scroll.getScrollY() == last[0];
            last[0] = scroll.getScrollY();
            return still;
        });
    }

    /** The paragraph (0..29) in whose rows the grey (read) text ends; -1 when nothing is grey. */
    private static int readUpToParagraph(TeleprompterActivity screen) {
        TextView text = screen.findViewById(R.id.tv_msg);
        Bitmap bitmap = Bitmap.createBitmap(text.getWidth(), text.getHeight(), Bitmap.Config.ARGB_8888);
        text.draw(new Canvas(bitmap));
        int lastGreyRow = -1;
        int[] row = new int[bitmap.getWidth()];
        for (int y = 0; y < bitmap.getHeight(); y++) {
            bitmap.getPixels(row, 0, bitmap.getWidth(), 0, y, bitmap.getWidth(), 1);
            for (int pixel : row) {
                // Read text is #666666, unread #FFFFFF; edges blend only in alpha.
                if ((pixel >>> 24) > 0x80 && (pixel & 0xFF) < 0xB0) {
                    lastGreyRow = y;
                    break;
                }
            }
        }
        if (lastGreyRow < 0) {
            return -1;
        }
        return (lastGreyRow - text.getPaddingTop()) * 30 / text.getMeasuredHeight();
    }

    /** Where the paragraph's rows are on screen, relative to the reading line (in paragraphs). */
    private static float paragraphsBelowReadingLine(TeleprompterActivity screen, int paragraph) {
        TextView text = screen.findViewById(R.id.tv_msg);
        AutoScrollView scroll = screen.findViewById(R.id.autoScrollView);
        float height = text.getMeasuredHeight() / 30f;
        float top = text.getTop() + text.getPaddingTop() + paragraph * height - scroll.getScrollY();
        int readingLine = screen.findViewById(R.id.view_red_line).getTop() - scroll.getTop();
        return (top - readingLine) / height;
    }

    @Test
    public void aPhraseHeardFromALaterLineIsGreyedAndScrolledToTheReadingLine() {
        TeleprompterActivity screen = startFollowing();
        assertEquals(-1, readUpToParagraph(screen));

        say(screen, PARK);
        assertEquals(20, readUpToParagraph(screen));
        float below = paragraphsBelowReadingLine(screen, 20);
        // The line lookup is approximate (the stock layout's line ends, line breaks taken off):
        // the paragraph read comes within one paragraph of the reading line.
        assertTrue("paragraph 20 at the reading line, was " + below, below > -1 && below < 1);
    }

    @Test
    public void repeatedWordsMatchTheNextPlaceAndAPhraseMatchingNothingChangesNothing() {
        TeleprompterActivity screen = startFollowing();
        AutoScrollView scroll = screen.findViewById(R.id.autoScrollView);

        say(screen, SAME);
        assertEquals(0, readUpToParagraph(screen));
        say(screen, SAME);
        assertEquals(1, readUpToParagraph(screen));
        int scrolled = scroll.getScrollY();

        say(screen, "橙子香蕉和西瓜都很甜。");
        assertEquals(1, readUpToParagraph(screen));
        assertEquals(scrolled, scroll.getScrollY());
    }

    @Test
    public void itFollowsOnlyWhileStartedAndWithTheMicrophoneAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        TeleprompterActivity screen = openWithVoiceFollowOn();
        screen.findViewById(R.id.image_start).performClick();
        assertEquals(ShowPermissionsInfoAcyivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        say(screen, SAME);
        assertEquals(-1, readUpToParagraph(screen));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.findViewById(R.id.image_start).performClick();
        settle(100);
        say(screen, SAME);
        assertEquals(0, readUpToParagraph(screen));

        screen.findViewById(R.id.rl_stop).performClick();
        settle(100);
        say(screen, SAME);
        assertEquals(0, readUpToParagraph(screen));

        // Unticking voice-follow while it follows stops the listening too.
        screen.findViewById(R.id.image_start).performClick();
        settle(100);
        ((CheckBox) screen.findViewById(R.id.check_ai)).setChecked(false);
        settle(100);
        say(screen, PARK);
        assertEquals(-1, readUpToParagraph(screen));
    }

    @Test
    public void aNonMembersTriesCountDownAndAtZeroTheMemberDialogShows() {
        PrompterSteps.folderWith("演讲", "开场白", script());
        controller = Robolectric.buildActivity(TeleprompterActivity.class, PrompterSteps.openInTeleprompter(0)).setup();
        TeleprompterActivity screen = controller.get();
        CheckBox ai = screen.findViewById(R.id.check_ai);
        for (int i = 0; i < 5; i++) {
            ai.setChecked(true);
            assertTrue(ai.isChecked());
            ai.setChecked(false);
        }
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        ai.setChecked(true);
        assertFalse(ai.isChecked());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.tv_is_not_vip), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MemberCashierActivity.class.getName(), next.getComponent().getClassName());
    }
}
