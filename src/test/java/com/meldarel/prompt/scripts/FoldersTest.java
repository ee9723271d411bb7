package com.meldarel.prompt.scripts;

import static com.meldarel.prompt.scripts.ScriptSteps.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.Waits;
import com.meldarel.prompt.ui.activity.DirWordsListActivity;
import com.meldarel.prompt.ui.activity.LuZhiActivity;
import com.meldarel.prompt.utils.MemberUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.server.StandInServer;

/** Folders: new, rename, delete (Home's folder menu); the folder screen's multi-select and its record entry. */
@RunWith(RobolectricTestRunner.class)
public class FoldersTest {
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

    /** Home with one folder holding the scripts (made on Home, then moved in through their menus); returns the folder screen. */
    private DirWordsListActivity folderWith(MainActivity main, String name, String... scriptTitles) {
        ScriptSteps.makeFolderOnHome(main, name);
        RecyclerView scripts = main.findViewById(R.id.recy_center);
        for (String title : scriptTitles) {
            ScriptSteps.createOnHome(main, title, title + "的内容");
            ScriptSteps.tapInRow(scripts, title, R.id.img_more);
            ScriptSteps.tapInPopup(R.id.tv_insert_dir);
            RecyclerView choices = shadowOf(ScriptSteps.app()).getLatestPopupWindow().getContentView().findViewById(R.id.recy_dir);
            ScriptSteps.tapInRow(choices, name, R.id.tv_insert);
            Waits.idleMainUntil(() -> !titles(scripts).contains(title));
        }
        ScriptSteps.tapInRow(main.findViewById(R.id.recy_dir), name, R.id.rl_open_dir);
        DirWordsListActivity folder = ScriptSteps.follow(DirWordsListActivity.class);
        RecyclerView inFolder = folder.findViewById(R.id.recy_center);
        Waits.idleMainUntil(() -> inFolder.getAdapter().getItemCount() == scriptTitles.length);
        // The folder screen loads the folders for "move to folder" alongside its scripts.
        Waits.idleMainUntil(() -> !((List<?>) ReflectionHelpers.getField(folder, "dirDataList")).isEmpty());
        return folder;
    }

    private static void tap(DirWordsListActivity folder, int id) {
        folder.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void check(RecyclerView list, String title) {
        CheckBox box = ScriptSteps.row(list, titles(list).indexOf(title)).findViewById(R.id.check_edit);
        box.performClick();
        assertTrue(box.isChecked());
    }

    @Test
    public void aFolderIsMadeRenamedAndDeleted() {
        MainActivity main = ScriptSteps.loginToHome(server, "13800000031");
        RecyclerView folders = main.findViewById(R.id.recy_dir);

        ScriptSteps.makeFolderOnHome(main, "草稿");
        assertEquals("文件夹创建成功", ScriptSteps.toast());
        assertEquals(List.of("草稿"), titles(folders));

        ScriptSteps.tapInRow(folders, "草稿", R.id.img_more);
        ScriptSteps.tapInPopup(R.id.tv_edit);
        ScriptSteps.typeInInputDialog("定稿");
        Waits.idleMainUntil(() -> titles(folders).equals(List.of("定稿")));
        assertEquals("文件夹重命名成功", ScriptSteps.toast());

        ScriptSteps.tapInRow(folders, "定稿", R.id.img_more);
        ScriptSteps.tapInPopup(R.id.tv_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Waits.idleMainUntil(() -> folders.getAdapter().getItemCount() == 0);
        assertEquals("删除完成", ScriptSteps.toast());
        ScriptSteps.makeFolderOnHome(main, "新的");
        assertEquals(List.of("新的"), titles(ScriptSteps.reopenedHomeList(R.id.recy_dir, 1)));
    }

    @Test
    public void selectedScriptsAreMovedOutOfTheFolderOrDeleted() {
        MainActivity main = ScriptSteps.loginToHome(server, "13800000032");
        DirWordsListActivity folder = folderWith(main, "素材", "甲", "乙", "丙");
        RecyclerView inFolder = folder.findViewById(R.id.recy_center);
        assertEquals(List.of("丙", "乙", "甲"), titles(inFolder));

        tap(folder, R.id.txt_title_right); // 编辑
        assertEquals("完成", ((TextView) folder.findViewById(R.id.txt_title_right)).getText().toString());
        check(inFolder, "乙");
        tap(folder, R.id.btn_remove_dir);
        Waits.idleMainUntil(() -> titles(inFolder).equals(List.of("丙", "甲")));
        // the screen reloads its list after a batch edit; a person ticks the next rows after that
        SmartRefreshLayout refresh = folder.findViewById(R.id.ry_refresh_layout);
        Waits.idleMainUntil(() -> refresh.getState() == RefreshState.None);

        check(inFolder, "丙");
        check(inFolder, "甲");
        tap(folder, R.id.btn_delete);
        Waits.idleMainUntil(() -> inFolder.getAdapter().getItemCount() == 0);

        // 移出的那篇回到首页，删掉的两篇哪里都没有了
        assertEquals(List.of(WELCOME, "乙"), titles(ScriptSteps.reopenedHomeList(R.id.recy_center, 2)));
    }

    @Test
    public void aScriptsMenuInTheFolderScreenMovesItToAnotherFolderAndDeletes() {
        MainActivity main = ScriptSteps.loginToHome(server, "13800000034");
        ScriptSteps.makeFolderOnHome(main, "已播");
        DirWordsListActivity folder = folderWith(main, "待播", "早间", "晚间");
        RecyclerView inFolder = folder.findViewById(R.id.recy_center);

        ScriptSteps.tapInRow(inFolder, "早间", R.id.img_more);
        ScriptSteps.tapInPopup(R.id.tv_insert_dir);
        RecyclerView choices = shadowOf(ScriptSteps.app()).getLatestPopupWindow().getContentView().findViewById(R.id.recy_dir);
        ScriptSteps.tapInRow(choices, "已播", R.id.tv_insert);
        Waits.idleMainUntil(() -> titles(inFolder).equals(List.of("晚间")));

        ScriptSteps.tapInRow(inFolder, "晚间", R.id.img_more);
        ScriptSteps.tapInPopup(R.id.tv_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Waits.idleMainUntil(() -> inFolder.getAdapter().getItemCount() == 0);

        ScriptSteps.tapInRow(main.findViewById(R.id.recy_dir), "已播", R.id.rl_open_dir);
        RecyclerView done = ScriptSteps.follow(DirWordsListActivity.class).findViewById(R.id.recy_center);
        Waits.idleMainUntil(() -> done.getAdapter().getItemCount() == 1);
        assertEquals(List.of("早间"), titles(done));
    }

    @Test
    public void recordingFromAFolderOffersANonMemberATry() {
        MainActivity main = ScriptSteps.loginToHome(server, "13800000033");
        shadowOf(ScriptSteps.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        DirWordsListActivity folder = folderWith(main, "口播", "第一期");
        int tries = MemberUtil.getNotVipTryTimes("LUZHI_LOGO_TRY_TIMES");

        ScriptSteps.tapInRow(folder.findViewById(R.id.recy_center), "第一期", R.id.rl_start_prompt);
        ScriptSteps.tapInPopup(R.id.tv_luzhi_model);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent record = shadowOf(folder).getNextStartedActivity();
        assertEquals(LuZhiActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("第一期的内容", record.getStringExtra("EXTRA_CONTENT"));
        assertEquals(tries - 1, MemberUtil.getNotVipTryTimes("LUZHI_LOGO_TRY_TIMES"));
    }
}
