package com.meldarel.prompt.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.Waits;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.data.model.response.UserInfoBean;
import com.meldarel.prompt.ui.activity.PhoneVerifyCodeLoginActivity;
import com.meldarel.prompt.utils.SPUtils;
import com.sahooz.library.countryregionpicker.PickFragment;
import com.tencent.mmkv.MMKV;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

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

    @Test
    public void phoneLoginFromTheMeTabKeepsTheUserAndTheMeTabShowsIt() {
        MainActivity main = AccountSteps.startApp();
        assertEquals("点击登录", AccountSteps.nameOnMeTab(main));
        AccountSteps.click(AccountSteps.meTab(main).findViewById(R.id.rl_setting));
        PhoneVerifyCodeLoginActivity login = AccountSteps.next(PhoneVerifyCodeLoginActivity.class).get();

        ((EditText) login.findViewById(R.id.et_phone)).setText("13812345678");
        AccountSteps.click(login.findViewById(R.id.image_sel));
        TextView getCode = login.findViewById(R.id.tv_get_verification_code);
        AccountSteps.click(getCode);
        Waits.idleMainUntil(() -> "验证码已发送".equals(AccountSteps.toast()));
        assertFalse(getCode.isEnabled());
        assertEquals("60s", getCode.getText().toString());

        ((EditText) login.findViewById(R.id.et_verify_code)).setText(server.lastCode("13812345678"));
        AccountSteps.click(login.findViewById(R.id.btn_login));
        Waits.idleMainUntil(PhoneLoginTest::loggedIn);
        assertTrue(login.isFinishing());
        int id = (Integer) SPUtils.get(BaseApplication.mContext, "LOCAL_USER_ID", 0);
        assertTrue(id > 0);
        String token = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_LOGIN_TOKEN", "");
        assertFalse(token.isEmpty());
        assertEquals(token, MMKV.defaultMMKV().decodeString("token"));

        // 登录后回到主页，“我的”页取回并保存用户资料
        MainActivity again = AccountSteps.next(MainActivity.class).get();
        Waits.idleMainUntil(() -> SPUtils.getUserInfo(BaseApplication.mContext, "LOCAL_USER_INFO_JSON_STR") != null);
        UserInfoBean.InfoBean kept = SPUtils.getUserInfo(BaseApplication.mContext, "LOCAL_USER_INFO_JSON_STR");
        assertEquals(id, kept.getId());
        assertEquals("13812345678", kept.getMobile());
        assertEquals("138****5678", AccountSteps.nameOnMeTab(again));
        assertEquals(String.valueOf(id), ((TextView) AccountSteps.meTab(again).findViewById(R.id.tv_id)).getText().toString());

        // 验证码按钮倒计时 60 秒后恢复
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
    }

    @Test
    public void aCodeRequestTheServerRefusesShowsItsMessageAndStartsNoCountdown() {
        PhoneVerifyCodeLoginActivity login = Robolectric.buildActivity(PhoneVerifyCodeLoginActivity.class).setup().get();
        // 11 位数字过了本地检查，服务端不认不以 1 开头的号码
        ((EditText) login.findViewById(R.id.et_phone)).setText("23812345678");
        TextView getCode = login.findViewById(R.id.tv_get_verification_code);
        AccountSteps.click(getCode);
        Waits.idleMainUntil(() -> AccountSteps.toast() != null);
        assertEquals("操作失败，请稍后重试! 手机号格式不正确", AccountSteps.toast());
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
        assertNull(server.lastCode("23812345678"));
    }

    @Test
    public void emptyPhoneWrongCodeOrUntickedAgreementLeaveTheUserLoggedOut() {
        PhoneVerifyCodeLoginActivity login = Robolectric.buildActivity(PhoneVerifyCodeLoginActivity.class).setup().get();
        Tencent.setQQAccount("QQ-OPENID-UNTICKED", "qq-token", "{\"nickname\":\"企鹅\"}");
        AccountSteps.click(login.findViewById(R.id.tv_qqlogin));
        assertEquals("请先阅读并勾选同意协议", AccountSteps.toast());

        AccountSteps.click(login.findViewById(R.id.image_sel));
        AccountSteps.click(login.findViewById(R.id.tv_get_verification_code));
        assertEquals("请输入手机号", AccountSteps.toast());
        AccountSteps.click(login.findViewById(R.id.btn_login));
        assertEquals("请输入手机号", AccountSteps.toast());

        ((EditText) login.findViewById(R.id.et_phone)).setText("13812345678");
        AccountSteps.click(login.findViewById(R.id.tv_get_verification_code));
        Waits.idleMainUntil(() -> server.lastCode("13812345678") != null);
        String wrong = server.lastCode("13812345678").equals("000000") ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.et_verify_code)).setText(wrong);
        AccountSteps.click(login.findViewById(R.id.btn_login));
        Waits.idleMainUntil(() -> String.valueOf(AccountSteps.toast()).startsWith("login fail"));
        assertTrue(AccountSteps.toast().contains("验证码错误"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(loggedIn());
        assertFalse(login.isFinishing());
        assertEquals("", SPUtils.get(BaseApplication.mContext, "LOCAL_LOGIN_TOKEN", ""));
    }

    @Test
    public void aRegionPickedInThePickerSendsItsDialCodeAndItsOwnNumberRule() {
        PhoneVerifyCodeLoginActivity login = Robolectric.buildActivity(PhoneVerifyCodeLoginActivity.class).setup().get();
        AccountSteps.click(login.findViewById(R.id.image_sel));
        // 8 位号码不符合 +86 的规则
        ((EditText) login.findViewById(R.id.et_phone)).setText("61234567");
        AccountSteps.click(login.findViewById(R.id.tv_get_verification_code));
        assertEquals("请输入正确的手机号", AccountSteps.toast());
        assertNull(server.lastCode("61234567"));

        AccountSteps.click(login.findViewById(R.id.country_picker_show));
        shadowOf(Looper.getMainLooper()).idle();
        PickFragment picker = (PickFragment) login.getSupportFragmentManager().findFragmentByTag("country");
        // 选择框：搜索框在上，地区列表在下
        ViewGroup box = (ViewGroup) picker.getView();
        ListView regions = (ListView) box.getChildAt(1);
        ((EditText) box.getChildAt(0)).setText("852");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(0, regions.getAdapter().getCount());
        regions.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) login.findViewById(R.id.country_picker_show)).getText().toString().endsWith("(+852)"));

        AccountSteps.click(login.findViewById(R.id.tv_get_verification_code));
        Waits.idleMainUntil(() -> server.lastCode("61234567") != null);
    }
}
