package com.meldarel.prompt.scripts;

import static com.meldarel.prompt.scripts.ScriptSteps.app;
import static com.meldarel.prompt.scripts.ScriptSteps.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.Waits;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.data.model.response.CommonDataBean;
import com.meldarel.prompt.net.ApiManager;
import com.meldarel.prompt.net.Requst.WordsRequestDao;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.ui.activity.DirWordsListActivity;
import com.meldarel.prompt.ui.activity.LuZhiActivity;
import com.meldarel.prompt.ui.activity.PhoneVerifyCodeLoginActivity;
import com.meldarel.prompt.ui.activity.TeleprompterActivity;
import com.meldarel.prompt.ui.activity.XuanFuChuangSetActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.StandInServer;

/** Home: the user's scripts (paged) under the welcome script, the banner, search, a script's start menu, the login gate. */
@RunWith(RobolectricTestRunner.class)
public class HomeScriptsTest {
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
    public void aCreatedScriptIsOnHome() {
        MainActivity main = ScriptSteps.loginToHome(server, "13800000001");
        RecyclerView scripts = main.findViewById(R.id.recy_center);
        assertEquals(List.of(WELCOME), titles(scripts));
        // 轮播图换成服务器的那一张（Glide 的加载请求记着图片地址）
        ViewPager slides = (ViewPager) ((Banner) main.findViewById(R.id.banner_title)).getChildAt(0);
        Waits.idleMainUntil(() -> slides.getChildCount() > 0 && String.valueOf(slides.getChildAt(0)
                .getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).contains(server.url() + "/page/slide.png"));
        assertEquals(1, slides.getAdapter().getCount());

        ScriptSteps.createOnHome(main, "开场白", "大家好，欢迎收看。");

        assertEquals("台词创建成功", ScriptSteps.toast());
        assertEquals(List.of(WELCOME, "开场白"), titles(scripts));
    }

    @Test
    public void homePagesTwentyScriptsAtATimeBelowTheWelcomeScript() {
        MainActivity main = ScriptSteps.loginToHome(server, "13800000002");
        AtomicInteger saved = new AtomicInteger();
        for (int i = 1; i <= 25; i++) {
            WordsRequestDao.getInstance().editWords(BaseApplication.mContext, ApiManager.EDIT_TYPE.ADD,
                    "稿" + i, "内容" + i, new HashMap<>(), new RxNetCallback<CommonDataBean>() {
                        @Override
                        public void onSuccess(CommonDataBean bean) {
                            saved.incrementAndGet();
                        }

                        @Override
                        public void onError(ApiException e) {
                            throw new AssertionError(e.getMessage());
                        }
                    });
            int done = i;
            Waits.idleMainUntil(() -> saved.get() == done);
        }
        RecyclerView scripts = main.findViewById(R.id.recy_center);
        SmartRefreshLayout refresh = main.findViewById(R.id.ry_refresh_layout);

        refresh.autoRefresh();
        Waits.idleMainUntil(() -> scripts.getAdapter().getItemCount() == 21);
        assertEquals(WELCOME, titles(scripts).get(0));
        assertEquals("稿25", titles(scripts).get(1));

        refresh.autoLoadMore();
        Waits.idleMainUntil(() -> scripts.getAdapter().getItemCount() == 26);
        assertEquals("稿1", titles(scripts).get(25));
        // 第 2 页不满 20 条：之后上拉不再加载
        assertFalse(refresh.autoLoadMore());
        assertEquals(26, scripts.getAdapter().getItemCount());

        // 欢迎文稿只在本机删除，之后刷新和再次打开都不再出现
        ScriptSteps.tapInRow(scripts, WELCOME, R.id.img_more);
        ScriptSteps.tapInPopup(R.id.tv_delete);
        Waits.idleMainUntil(() -> scripts.getAdapter().getItemCount() == 20);
        assertFalse(titles(scripts).contains(WELCOME));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView againScripts = again.findViewById(R.id.recy_center);
        Waits.idleMainUntil(() -> againScripts.getAdapter().getItemCount() == 20);
        assertEquals("稿25", titles(againScripts).get(0));
    }

    @Test
    public void searchFindsScriptsByAWord() {
        MainActivity main = ScriptSteps.loginToHome(server, "13800000003");
        ScriptSteps.createOnHome(main, "产品介绍", "这款耳机续航三十小时");
        ScriptSteps.createOnHome(main, "天气", "明天有雨");
        ScriptSteps.createOnHome(main, "耳机评测", "音质不错");

        main.findViewById(R.id.ll_search).performClick();
        DirWordsListActivity search = ScriptSteps.follow(DirWordsListActivity.class);
        EditText keyword = search.findViewById(R.id.et_search);
        RecyclerView found = search.findViewById(R.id.recy_center);

        keyword.setText("  ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索文稿", ScriptSteps.toast());

        keyword.setText("耳机");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Waits.idleMainUntil(() -> found.getAdapter().getItemCount() == 2);
        assertEquals(List.of("耳机评测", "产品介绍"), titles(found));
        assertTrue(search.findViewById(R.id.rl_search_title).isShown());
    }

    @Test
    public void aScriptsStartMenuOpensRecordingTeleprompterAndFloatingWindow() {
        MainActivity main = ScriptSteps.loginToHome(server, "13800000004");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ScriptSteps.createOnHome(main, "口播稿", "各位观众晚上好");
        RecyclerView scripts = main.findViewById(R.id.recy_center);

        ScriptSteps.tapInRow(scripts, "口播稿", R.id.rl_start_prompt);
        ScriptSteps.tapInPopup(R.id.tv_tici_model);
        assertStarted(TeleprompterActivity.class, "各位观众晚上好");

        ScriptSteps.tapInRow(scripts, "口播稿", R.id.rl_start_prompt);
        ScriptSteps.tapInPopup(R.id.tv_xuanfuchuan_model);
        assertStarted(XuanFuChuangSetActivity.class, "各位观众晚上好");

        // 非会员录制：先问是否试用
        ScriptSteps.tapInRow(scripts, "口播稿", R.id.rl_start_prompt);
        ScriptSteps.tapInPopup(R.id.tv_luzhi_model);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertStarted(LuZhiActivity.class, "各位观众晚上好");
    }

    private static void assertStarted(Class<?> screen, String content) {
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(content, started.getStringExtra("EXTRA_CONTENT"));
    }

    @Test
    public void aGuestIsSentToLogInBeforeUsingHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app()).clearNextStartedActivities();

        main.findViewById(R.id.img_add_show).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PhoneVerifyCodeLoginActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app()).getLatestPopupWindow());
    }
}
