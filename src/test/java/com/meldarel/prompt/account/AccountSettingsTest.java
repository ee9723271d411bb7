package com.meldarel.prompt.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.TestUsers;
import com.meldarel.prompt.Waits;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.ui.activity.BindMobileActivity;
import com.meldarel.prompt.ui.activity.PhoneVerifyCodeLoginActivity;
import com.meldarel.prompt.ui.activity.SettingActivity;
import com.meldarel.prompt.ui.activity.WebViewActivity;
import com.meldarel.prompt.utils.MemberUtil;
import com.meldarel.prompt.utils.SPUtils;
import com.tencent.mmkv.MMKV;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        Tencent.setQQAccount(null, null, null);
        server.stop();
    }

    /** Logs in by phone and returns the main screen the login opens, with the profile fetched. */
    private MainActivity loggedInMain(String mobile) {
        TestUsers.login(server, mobile);
        MainActivity main = AccountSteps.next(MainActivity.class).get();
        Waits.idleMainUntil(() -> SPUtils.getUserInfo(BaseApplication.mContext, "LOCAL_USER_INFO_JSON_STR") != null);
        return main;
    }

    private static ActivityController<SettingActivity> settingsFrom(MainActivity main) {
        AccountSteps.click(AccountSteps.meTab(main).findViewById(R.id.rl_setting));
        return AccountSteps.next(SettingActivity.class);
    }

    private static void sure() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    private static void assertLoggedOut() {
        assertFalse((Boolean) SPUtils.get(BaseApplication.mContext, "IS_LOGIN", false));
        assertEquals("", SPUtils.get(BaseApplication.mContext, "LOCAL_LOGIN_TOKEN", ""));
        assertEquals(0, SPUtils.get(BaseApplication.mContext, "LOCAL_USER_ID", 0));
        assertNull(SPUtils.getUserInfo(BaseApplication.mContext, "LOCAL_USER_INFO_JSON_STR"));
        assertEquals("", MMKV.defaultMMKV().decodeString("token", ""));
        assertEquals("", MMKV.defaultMMKV().decodeString("accountId", ""));
        AccountSteps.next(PhoneVerifyCodeLoginActivity.class);
    }

    @Test
    public void aQqUserBindsAPhoneFromTheSettings() {
        Tencent.setQQAccount("QQ-OPENID-2", "qq-access-token", "{\"nickname\":\"企鹅用户\",\"figureurl_qq_2\":\"\"}");
        MainActivity start = AccountSteps.startApp();
        AccountSteps.click(AccountSteps.meTab(start).findViewById(R.id.rl_setting));
        PhoneVerifyCodeLoginActivity login = AccountSteps.next(PhoneVerifyCodeLoginActivity.class).get();
        AccountSteps.click(login.findViewById(R.id.image_sel));
        AccountSteps.click(login.findViewById(R.id.tv_qqlogin));
        Waits.idleMainUntil(() -> (Boolean) SPUtils.get(BaseApplication.mContext, "IS_LOGIN", false));
        MainActivity main = AccountSteps.next(MainActivity.class).get();
        Waits.idleMainUntil(() -> SPUtils.getUserInfo(BaseApplication.mContext, "LOCAL_USER_INFO_JSON_STR") != null);

        ActivityController<SettingActivity> settings = settingsFrom(main);
        TextView bound = settings.get().findViewById(R.id.tv_isbind);
        assertEquals("未绑定", bound.getText().toString());
        AccountSteps.click(settings.get().findViewById(R.id.rl_bind_mobile));
        BindMobileActivity bind = AccountSteps.next(BindMobileActivity.class).get();
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13900001111");
        AccountSteps.click(bind.findViewById(R.id.tv_get_verification_code));
        Waits.idleMainUntil(() -> server.lastCode("13900001111") != null);
        ((EditText) bind.findViewById(R.id.et_verify_code)).setText(server.lastCode("13900001111"));
        AccountSteps.click(bind.findViewById(R.id.btn_bind));
        Waits.idleMainUntil(bind::isFinishing);
        assertEquals("绑定成功", AccountSteps.toast());
        Waits.idleMainUntil(() -> "13900001111".equals(SPUtils.getUserInfo(BaseApplication.mContext, "LOCAL_USER_INFO_JSON_STR").getMobile()));

        // 回到设置页
        settings.pause().resume();
        assertEquals("139****1111", bound.getText().toString());
        AccountSteps.click(settings.get().findViewById(R.id.rl_bind_mobile));
        assertEquals("已绑定手机号", AccountSteps.toast());
    }

    @Test
    public void anActivationCodeIsRefusedAndReadsAsAFailure() {
        MainActivity main = loggedInMain("13800000001");
        View me = AccountSteps.meTab(main);
        AccountSteps.click(me.findViewById(R.id.rl_person_activation_code));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.ed_content)).setText("VIP-2024-ABCD");
        AccountSteps.click(input.findViewById(R.id.btn_sure));
        Waits.idleMainUntil(() -> String.valueOf(AccountSteps.toast()).startsWith("fail"));
        assertTrue(AccountSteps.toast().contains("激活码无效"));
        assertFalse(MemberUtil.isVipCheck());
        assertNotEquals("续费会员", ((Button) me.findViewById(R.id.btn_open_member)).getText().toString());
    }

    @Test
    public void logoutClearsTheUser() {
        MainActivity main = loggedInMain("13800000002");
        ActivityController<SettingActivity> settings = settingsFrom(main);
        AccountSteps.click(settings.get().findViewById(R.id.btn_login_out));
        sure();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.get().isFinishing());
        assertLoggedOut();

        MainActivity after = AccountSteps.startApp();
        assertEquals("点击登录", AccountSteps.nameOnMeTab(after));
    }

    @Test
    public void cancellingTheAccountNeedsTheTickThenDeletesItOnTheServerAndLogsOut() {
        MainActivity main = loggedInMain("13800000003");
        int id = (Integer) SPUtils.get(BaseApplication.mContext, "LOCAL_USER_ID", 0);
        AccountSteps.click(settingsFrom(main).get().findViewById(R.id.rl_cancel_account));
        WebViewActivity page = AccountSteps.next(WebViewActivity.class).get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_cancel_account).getVisibility());

        Dialog before = ShadowDialog.getLatestDialog();
        AccountSteps.click(page.findViewById(R.id.btn_cancel_account));
        assertEquals("请先阅读并勾选同意协议", AccountSteps.toast());
        assertSame(before, ShadowDialog.getLatestDialog());

        AccountSteps.click(page.findViewById(R.id.image_sel));
        AccountSteps.click(page.findViewById(R.id.btn_cancel_account));
        sure();
        Waits.idleMainUntil(() -> "账号已注销".equals(AccountSteps.toast()));
        assertLoggedOut();

        // 同一手机号再登录得到的是新账号
        assertNotEquals(id, TestUsers.login(server, "13800000003"));
    }
}
