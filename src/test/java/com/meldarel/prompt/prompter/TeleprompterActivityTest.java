package com.meldarel.prompt.prompter;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldarel.prompt.R;
import com.meldarel.prompt.TestUsers;
import com.meldarel.prompt.Waits;
import com.meldarel.prompt.ui.activity.TeleprompterActivity;
import com.meldarel.prompt.view.scrollview.AutoScrollView;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;

import static com.meldarel.prompt.prompter.PrompterSteps.settle;
import static org.junit.Assert.assertEquals;

/** The teleprompter screen: scrolling, its settings, the next script of the folder. */
@RunWith(RobolectricTestRunner.class)
public class TeleprompterActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        PrompterSteps.firstStart();
        TestUsers.login(server, "13800000016");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static String speech(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 10; i < 40; i++) {
            sb.append(name).append("第").append(i).append("段，我们一起来读一读这些文字。\n");
        }
        return sb.toString();
    }

    private static TextView text(TeleprompterActivity screen) {
        return screen.findViewById(R.id.tv_msg);
    }

    @Test
    public void startScrollsTheScriptAndPauseStopsIt() {
        PrompterSteps.folderWith("演讲", "开场白", speech("开场白"));
        ActivityController<TeleprompterActivity> controller =
                Robolectric.buildActivity(TeleprompterActivity.class, PrompterSteps.openInTeleprompter(0)).setup();
        TeleprompterActivity screen = controller.get();
        assertEquals(speech("开场白"), text(screen).getText().toString());
        AutoScrollView scroll = screen.findViewById(R.id.autoScrollView);
        assertEquals(0, scroll.getScrollY());

        screen.findViewById(R.id.image_start).performClick();
        Waits.idleMainUntil(() -> scroll.getScrollY() > 30);

        screen.findViewById(R.id.rl_stop).performClick();
        settle(100);
        int paused = scroll.getScrollY();
        settle(600);
        assertEquals(paused, scroll.getScrollY());
        controller.pause().stop().destroy();
    }

    @Test
    public void changedSettingsAreKeptAndAppliedWhenTheScreenOpensAgain() {
        PrompterSteps.folderWith("演讲", "开场白", speech("开场白"));
        Intent intent = PrompterSteps.openInTeleprompter(0);
        ActivityController<TeleprompterActivity> first = Robolectric.buildActivity(TeleprompterActivity.class, intent).setup();
        TeleprompterActivity screen = first.get();
        screen.findViewById(R.id.image_open).performClick();
        settle(0);
        ((SeekBar) screen.findViewById(R.id.seek_tv_size)).setProgress(33);
        ((SeekBar) screen.findViewById(R.id.seek_speed)).setProgress(55);
        RecyclerView colours = screen.findViewById(R.id.recycle_color);
        colours.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.rl_color).performClick();
        ((CheckBox) screen.findViewById(R.id.check_image)).setChecked(true);
        screen.findViewById(R.id.tv_heng).performClick();
        first.pause().stop().destroy();

        // The other prompter screens read these keys: the recording screen the size, the
        // floating window the text colour (a colour resource id).
        assertEquals(33, MMKV.defaultMMKV().decodeInt("psTvSize"));
        assertEquals(R.color.color_list5, MMKV.defaultMMKV().decodeInt("tcqTvClr"));

        TeleprompterActivity again = Robolectric.buildActivity(TeleprompterActivity.class, intent).setup().get();
        float px33 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 33, again.getResources().getDisplayMetrics());
        assertEquals(px33, text(again).getTextSize(), 0.01);
        assertEquals("55", ((TextView) again.findViewById(R.id.tv_speed)).getText().toString());
        assertEquals(again.getResources().getColor(R.color.color_list5), text(again).getCurrentTextColor());
        assertEquals(-1f, again.findViewById(R.id.ll_msg).getScaleX(), 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, again.getRequestedOrientation());
    }

    @Test
    public void nextScriptOpensTheFoldersNextOneAndWrapsAfterTheLast() {
        // Newest first: the folder lists 第三篇, 第二篇, 第一篇.
        PrompterSteps.folderWith("演讲", "第一篇", speech("一"), "第二篇", speech("二"), "第三篇", speech("三"));
        TeleprompterActivity screen = Robolectric.buildActivity(TeleprompterActivity.class,
                PrompterSteps.openInTeleprompter(1)).setup().get();
        assertEquals(speech("二"), text(screen).getText().toString());
        settle(500);

        pressSelectTwice(screen);
        assertEquals(speech("一"), text(screen).getText().toString());
        pressSelectTwice(screen);
        assertEquals("the last one stays, with a warning", speech("一"), text(screen).getText().toString());
        pressSelectTwice(screen);
        assertEquals(speech("三"), text(screen).getText().toString());
    }

    /** The game pad's SELECT key pressed twice in a row (within two seconds) means "next script". */
    private static void pressSelectTwice(TeleprompterActivity screen) {
        for (int i = 0; i < 2; i++) {
            screen.onKeyUp(KeyEvent.KEYCODE_BUTTON_SELECT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_SELECT));
        }
        settle(50);
    }
}
