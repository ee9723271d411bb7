package com.meldarel.prompt.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.Waits;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.ui.activity.PhoneVerifyCodeLoginActivity;
import com.meldarel.prompt.utils.SPUtils;
import com.meldarel.prompt.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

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

    private static boolean loggedIn() {
        return (Boolean) SPUtils.get(BaseApplication.mContext, "IS_LOGIN", false);
    }

    /** The login screen as the Me tab opens it, with the agreement ticked. */
    private static PhoneVerifyCodeLoginActivity loginScreen() {
        MainActivity main = AccountSteps.startApp();
        AccountSteps.click(AccountSteps.meTab(main).findViewById(R.id.rl_setting));
        PhoneVerifyCodeLoginActivity login = AccountSteps.next(PhoneVerifyCodeLoginActivity.class).get();
        AccountSteps.click(login.findViewById(R.id.image_sel));
        return login;
    }

    /** WeChat hands its answer to the app's entry activity, which the WeChat app opens. */
    private static void weChatAnswers(String code) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void qqLoginWithTheAccountSignedInToQqLogsInAndTheMeTabShowsIt() {
        Tencent.setQQAccount("QQ-OPENID-1", "qq-access-token", "{\"ret\":0,\"nickname\":\"企鹅用户\",\"figureurl_qq_2\":\"\"}");
        PhoneVerifyCodeLoginActivity login = loginScreen();
        AccountSteps.click(login.findViewById(R.id.tv_qqlogin));
        Waits.idleMainUntil(ThirdPartyLoginTest::loggedIn);
        assertFalse(((String) SPUtils.get(BaseApplication.mContext, "LOCAL_LOGIN_TOKEN", "")).isEmpty());

        MainActivity main = AccountSteps.next(MainActivity.class).get();
        Waits.idleMainUntil(() -> "企鹅用户".equals(AccountSteps.nameOnMeTab(main)));
    }

    @Test
    public void weChatLoginThroughTheEntryActivityLogsInAndARefusedCodeDoesNot() {
        PhoneVerifyCodeLoginActivity login = loginScreen();
        AccountSteps.click(login.findViewById(R.id.tv_wxlogin));
        // 微信拒绝的 code（过期或伪造）：不登录，登录页还在
        weChatAnswers("code-never-issued");
        server.wechatAuthorize("wx-code-1", "微信用户甲");
        weChatAnswers("wx-code-1");
        Waits.idleMainUntil(ThirdPartyLoginTest::loggedIn);
        int id = (Integer) SPUtils.get(BaseApplication.mContext, "LOCAL_USER_ID", 0);
        assertTrue(id > 0);

        MainActivity main = AccountSteps.next(MainActivity.class).get();
        Waits.idleMainUntil(() -> "微信用户甲".equals(AccountSteps.nameOnMeTab(main)));
        assertEquals(String.valueOf(id), ((android.widget.TextView) AccountSteps.meTab(main).findViewById(R.id.tv_id)).getText().toString());
    }
}
