package com.meldarel.prompt.scripts;

import static com.meldarel.prompt.scripts.ScriptSteps.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.Waits;
import com.meldarel.prompt.ui.activity.DirWordsListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.server.StandInServer;

/** A script's menu on Home: delete, move into a folder. */
@RunWith(RobolectricTestRunner.class)
public class ScriptMenuTest {
    private static final String WELCOME = "欢迎来到录制提词器App";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void deletingAScriptFromItsMenu() {
        MainActivity main = ScriptSteps.loginToHome(server, "13800000021");
        ScriptSteps.createOnHome(main, "旧稿", "不要了");
        ScriptSteps.createOnHome(main, "新稿", "留着");
        RecyclerView scripts = main.findViewById(R.id.recy_center);

        ScriptSteps.tapInRow(scripts, "旧稿", R.id.img_more);
        ScriptSteps.tapInPopup(R.id.tv_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请确认是否删除所选内容？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Waits.idleMainUntil(() -> scripts.getAdapter().getItemCount() == 2);

        assertEquals("删除完成", ScriptSteps.toast());
        assertEquals(List.of(WELCOME, "新稿"), titles(scripts));
        // 服务器上也没有了
        assertEquals(List.of(WELCOME, "新稿"), titles(ScriptSteps.reopenedHomeList(R.id.recy_center, 2)));
    }

    @Test
    public void movingAScriptIntoAFolder() {
        MainActivity main = ScriptSteps.loginToHome(server, "13800000022");
        ScriptSteps.makeFolderOnHome(main, "工作");
        ScriptSteps.makeFolderOnHome(main, "生活");
        ScriptSteps.createOnHome(main, "周报", "本周完成了三件事");
        RecyclerView scripts = main.findViewById(R.id.recy_center);
        RecyclerView folders = main.findViewById(R.id.recy_dir);

        ScriptSteps.tapInRow(scripts, "周报", R.id.img_more);
        ScriptSteps.tapInPopup(R.id.tv_insert_dir);
        RecyclerView choices = shadowOf(ScriptSteps.app()).getLatestPopupWindow().getContentView().findViewById(R.id.recy_dir);
        ScriptSteps.tapInRow(choices, "工作", R.id.tv_insert);
        Waits.idleMainUntil(() -> !titles(scripts).contains("周报"));
        assertEquals("文稿已移入文件夹", ScriptSteps.toast());

        ScriptSteps.tapInRow(folders, "工作", R.id.rl_open_dir);
        DirWordsListActivity folder = ScriptSteps.follow(DirWordsListActivity.class);
        RecyclerView inFolder = folder.findViewById(R.id.recy_center);
        Waits.idleMainUntil(() -> inFolder.getAdapter().getItemCount() == 1);
        assertEquals("工作", ((TextView) folder.findViewById(R.id.txt_activity_header)).getText().toString());
        assertEquals(List.of("周报"), titles(inFolder));
    }
}
