package com.meldarel.prompt.scripts;

import static com.meldarel.prompt.scripts.ScriptSteps.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.speech.EventManagerFactory;
import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.Waits;
import com.meldarel.prompt.ui.activity.MemberCashierActivity;
import com.meldarel.prompt.ui.activity.ShowPermissionsInfoAcyivity;
import com.meldarel.prompt.ui.activity.WordsCreateActivity;
import com.meldarel.prompt.utils.MemberUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.server.StandInServer;

/** WordsCreateActivity: editing a script, the checks before saving, leaving unsaved, dictation. */
@RunWith(RobolectricTestRunner.class)
public class WordsCreateTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void tap(WordsCreateActivity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(WordsCreateActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void editingAScriptFromItsMenuSavesTheNewText() {
        MainActivity main = ScriptSteps.loginToHome(server, "13800000011");
        ScriptSteps.createOnHome(main, "开场白", "大家好");
        RecyclerView scripts = main.findViewById(R.id.recy_center);

        ScriptSteps.tapInRow(scripts, "开场白", R.id.img_more);
        ScriptSteps.tapInPopup(R.id.tv_edit);
        WordsCreateActivity edit = ScriptSteps.follow(WordsCreateActivity.class);
        assertEquals("编辑台词", text(edit, R.id.txt_activity_header));
        assertEquals("开场白", text(edit, R.id.et_title));
        assertEquals("大家好", text(edit, R.id.et_content));

        ScriptSteps.writeAndSave(edit, "开场白", "大家好，今天讲三件事。");

        assertEquals("台词修改成功", ScriptSteps.toast());
        Waits.idleMainUntil(() -> ((TextView) ScriptSteps.row(scripts, 1).findViewById(R.id.tv_content))
                .getText().toString().equals("大家好，今天讲三件事。"));
        assertEquals(List.of("欢迎来到录制提词器App", "开场白"), titles(scripts));
        // 点文稿本身也打开同一文稿的编辑
        ScriptSteps.row(scripts, 1).performClick();
        Intent open = shadowOf(ScriptSteps.app()).getNextStartedActivity();
        assertEquals("大家好，今天讲三件事。", open.getStringExtra("content"));
        assertTrue(open.getIntExtra("id", -1) > 0);
    }

    @Test
    public void savingWithAnEmptyTitleOrContentSaysWhatIsMissing() {
        ScriptSteps.loginToHome(server, "13800000012");
        WordsCreateActivity create = Robolectric.buildActivity(WordsCreateActivity.class).setup().get();

        ((EditText) create.findViewById(R.id.et_content)).setText("只有内容");
        tap(create, R.id.txt_title_right);
        assertEquals("请输入台词标题", ScriptSteps.toast());

        ((EditText) create.findViewById(R.id.et_title)).setText("只有标题");
        ((EditText) create.findViewById(R.id.et_content)).setText("");
        tap(create, R.id.txt_title_right);
        assertEquals("请输入台词内容", ScriptSteps.toast());
        assertFalse(create.isFinishing());
    }

    @Test
    public void leavingWithUnsavedTextAsksFirst() {
        ScriptSteps.loginToHome(server, "13800000013");
        WordsCreateActivity empty = Robolectric.buildActivity(WordsCreateActivity.class).setup().get();
        tap(empty, R.id.img_return);
        assertTrue(empty.isFinishing());

        WordsCreateActivity typed = Robolectric.buildActivity(WordsCreateActivity.class).setup().get();
        ((EditText) typed.findViewById(R.id.et_content)).setText("还没保存");
        tap(typed, R.id.img_return);
        assertFalse(typed.isFinishing());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals("台词还未保存，确定退出吗？", shadowOf(ask).getMessage().toString());

        ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // 取消：留在本页
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(typed.isFinishing());
        tap(typed, R.id.img_return);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 确定
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(typed.isFinishing());
    }

    @Test
    public void dictationPutsTheHeardPhraseIntoTheText() {
        ScriptSteps.loginToHome(server, "13800000014");
        shadowOf(ScriptSteps.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WordsCreateActivity create = Robolectric.buildActivity(WordsCreateActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.et_content)).setText("开头。");
        int tries = MemberUtil.getNotVipTryTimes("SPEECH_TO_TEXT_TRY_TIMES");
        assertTrue(tries > 0);

        // 非会员：先问是否试用
        tap(create, R.id.tv_speech);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tries - 1, MemberUtil.getNotVipTryTimes("SPEECH_TO_TEXT_TRY_TIMES"));
        assertEquals(View.VISIBLE, create.findViewById(R.id.rl_speech_show).getVisibility());

        EventManagerFactory.hear("今天我们聊聊提词器");
        Waits.idleMainUntil(() -> text(create, R.id.et_content).equals("开头。今天我们聊聊提词器"));
        EventManagerFactory.hear("第二句");
        Waits.idleMainUntil(() -> text(create, R.id.et_content).equals("开头。今天我们聊聊提词器第二句"));

        // 点听写浮层停止听写，之后听到的不再写入
        tap(create, R.id.rl_speech_show);
        assertEquals(View.GONE, create.findViewById(R.id.rl_speech_show).getVisibility());
        EventManagerFactory.hear("不该写入");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开头。今天我们聊聊提词器第二句", text(create, R.id.et_content));
    }

    @Test
    public void dictationAsksForTheMicrophoneAndForMembershipOnceTriesAreUsedUp() {
        ScriptSteps.loginToHome(server, "13800000015");
        WordsCreateActivity create = Robolectric.buildActivity(WordsCreateActivity.class).setup().get();

        tap(create, R.id.tv_speech);
        assertEquals(ShowPermissionsInfoAcyivity.class.getName(),
                shadowOf(create).getNextStartedActivity().getComponent().getClassName());

        shadowOf(ScriptSteps.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MemberUtil.setNotVipTryTimes("SPEECH_TO_TEXT_TRY_TIMES", 0);
        tap(create, R.id.tv_speech);
        AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(create.getString(R.string.tv_is_not_vip_try_times_out), shadowOf(buy).getMessage().toString());
        buy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MemberCashierActivity.class.getName(),
                shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        EventManagerFactory.hear("没在听");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(create, R.id.et_content));
    }
}
