package com.meldarel.prompt.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.TestUsers;
import com.meldarel.prompt.Waits;
import com.meldarel.prompt.ui.activity.MemberCashierActivity;
import com.meldarel.prompt.ui.framgment.PersonFragment;
import com.meldarel.prompt.ui.framgment.UtilFragment;
import com.meldarel.prompt.utils.MemberUtil;
import com.meldarel.prompt.utils.language.MultiLanguageUtils;
import com.meldarel.prompt.wxapi.WXPayEntryActivity;
import com.meldarel.prompt.wxapi.WxLogin;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MemberCashierTest {

    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Me tab, "open membership": the cashier with its plans loaded from the server. */
    private MemberCashierActivity openCashier(MainActivity main) {
        View me = AppSteps.tab(main, R.id.navigation_person, PersonFragment.class);
        AppSteps.tap(me.findViewById(R.id.btn_open_member));
        MemberCashierActivity cashier = AppSteps.follow(MemberCashierActivity.class);
        RecyclerView plans = cashier.findViewById(R.id.ry_cashier_meal);
        Waits.idleMainUntil(() -> plans.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return cashier;
    }

    private static String planName(RecyclerView plans, int position) {
        return ((TextView) plans.getChildAt(position).findViewById(R.id.tv_name)).getText().toString();
    }

    /** Ticks the agreement, taps "pay" and confirms the plan in the dialog. */
    private void payAndConfirm(MemberCashierActivity cashier) {
        AppSteps.tap(cashier.findViewById(R.id.image_sel));
        AppSteps.tap(cashier.findViewById(R.id.btn_pay));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        AppSteps.tap(confirm.getButton(AlertDialog.BUTTON_NEGATIVE));
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    @Test
    public void thePlansFromTheServerAreListedAndOneIsChosen() {
        MemberCashierActivity cashier = openCashier(AppSteps.firstStartAndLogin(server, "13800000001"));
        RecyclerView plans = cashier.findViewById(R.id.ry_cashier_meal);

        assertEquals(3, plans.getAdapter().getItemCount());
        assertEquals("月度会员（30天） ¥18", planName(plans, 0));
        assertEquals("年度会员（365天） ¥98", planName(plans, 1));
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.ll_wechat_pay).getVisibility());

        AppSteps.tap(plans.getChildAt(1));
        AppSteps.tap(cashier.findViewById(R.id.image_sel));
        AppSteps.tap(cashier.findViewById(R.id.btn_pay));
        assertEquals("确定购买【年度会员（365天） ¥98】吗？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void payingWithTheAgreementUncheckedIsRefused() {
        MemberCashierActivity cashier = openCashier(AppSteps.firstStartAndLogin(server, "13800000002"));

        AppSteps.tap(cashier.findViewById(R.id.btn_pay));

        assertEquals(cashier.getString(R.string.tv_check_agreement_pay_hint), AppSteps.lastToast());
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse("no purchase confirmation", latest != null && shadowOf(latest).getMessage().toString()
                .startsWith(cashier.getString(R.string.tv_pay_tips_before_hint)));
    }

    /**
     * The person has WeChat on the phone: the app hands it the server's prepay order; WeChat
     * answers "paid" to WXPayEntryActivity. The stand-in never marks an order paid, so the
     * cashier's refresh finds no membership and shows the "status may be delayed" dialog.
     */
    @Test
    public void weChatPayHandsWeChatTheOrderAndLeavesTheUserNotVip() throws Exception {
        MemberCashierActivity cashier = openCashier(AppSteps.firstStartAndLogin(server, "13800000003"));
        installWeChat();

        payAndConfirm(cashier);
        Waits.idleMainUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        PayReq req = new PayReq();
        req.fromBundle(toWeChat.getExtras());
        assertEquals("YOUR_WX_MCH_ID", req.partnerId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertTrue(req.prepayId.startsWith("wx"));
        assertEquals(32, req.sign.length());

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.prepayId = req.prepayId;
        answerAsWeChat(resp);
        Waits.idleMainUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && cashier.getString(R.string.tv_pay_success_delay_hint).equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

        assertFalse(MemberUtil.isVipCheck());
        assertEquals(View.GONE, cashier.findViewById(R.id.img_is_vip).getVisibility());
    }

    /** In English the cashier uses Google Play, which has no store here: it ends unpaid. */
    @Test
    public void googlePlayWithoutAStoreLeavesTheUserNotVip() {
        MultiLanguageUtils.changeAppLanguage(app, "en");
        MemberCashierActivity cashier = openCashier(AppSteps.firstStartAndLogin(server, "13800000004"));
        RecyclerView plans = cashier.findViewById(R.id.ry_cashier_meal);
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.ll_google_pay).getVisibility());
        assertEquals(View.GONE, cashier.findViewById(R.id.ll_wechat_pay).getVisibility());
        assertEquals("Monthly (30 days) $2.99", planName(plans, 0));

        payAndConfirm(cashier);
        Waits.idleMainUntil(() -> "Whether to install Google pay".equals(AppSteps.lastToast()));

        assertFalse(MemberUtil.isVipCheck());
        assertEquals(View.GONE, cashier.findViewById(R.id.img_is_vip).getVisibility());
    }

    /** The server made the user a member before the app read the profile. */
    @Test
    public void aFutureEndTimeIsVipAndAPastOneIsNot() {
        AppSteps.firstStart();
        String end = time(System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
        server.setVip(TestUsers.login(server, "13800000005"), end);
        MemberCashierActivity cashier = openCashier(AppSteps.follow(MainActivity.class));
        Waits.idleMainUntil(() -> cashier.findViewById(R.id.img_is_vip).getVisibility() == View.VISIBLE);
        assertEquals(cashier.getString(R.string.tv_vip_term) + end,
                ((TextView) cashier.findViewById(R.id.tv_id)).getText().toString());
        assertTrue(MemberUtil.isVipCheck());
        assertEquals(1, MemberUtil.getNotVipTryTimes("IMAGE_TO_TEXT_TRY_TIMES"));

        server.setVip(TestUsers.login(server, "13800000006"), time(System.currentTimeMillis() - 24 * 3600 * 1000));
        MemberCashierActivity other = openCashier(AppSteps.follow(MainActivity.class));
        Waits.idleMainUntil(() -> MemberUtil.getNotVipTryTimes("IMAGE_TO_TEXT_TRY_TIMES") == 5);
        assertFalse(MemberUtil.isVipCheck());
        assertEquals(View.GONE, other.findViewById(R.id.img_is_vip).getVisibility());
    }

    /**
     * A membership the profile says ends in a few seconds: the tools open for the member, then,
     * once the end time has passed, the not-member dialog offers the five tries of each tool and
     * after them leads to the cashier.
     */
    @Test
    public void aMembershipEndsAtItsEndTimeThenTheTriesCountDown() throws Exception {
        AppSteps.firstStart();
        int id = TestUsers.login(server, "13800000007");
        long end = System.currentTimeMillis() + 4000;
        server.setVip(id, time(end));
        MainActivity main = AppSteps.follow(MainActivity.class);
        Waits.idleMainUntil(MemberUtil::isVipCheck);
        View tools = AppSteps.tab(main, R.id.navigation_util, UtilFragment.class);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AppSteps.tap(tools.findViewById(R.id.rl_image_to_text));
        assertSame("no not-member dialog for a member", before, ShadowAlertDialog.getLatestAlertDialog());

        Thread.sleep(Math.max(0, end - System.currentTimeMillis()) + 1000);
        assertFalse(MemberUtil.isVipCheck());
        for (int left = 5; left > 0; left--) {
            AppSteps.tap(tools.findViewById(R.id.rl_image_to_text));
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.tv_is_not_vip_try_before_hint) + left + main.getString(R.string.tv_is_not_vip_try_next_hint),
                    shadowOf(offer).getMessage().toString());
            AppSteps.tap(offer.getButton(AlertDialog.BUTTON_POSITIVE));
        }
        AppSteps.tap(tools.findViewById(R.id.rl_image_to_text));
        AlertDialog timesOut = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.tv_is_not_vip_try_times_out), shadowOf(timesOut).getMessage().toString());
        AppSteps.tap(timesOut.getButton(AlertDialog.BUTTON_POSITIVE));
        AppSteps.follow(MemberCashierActivity.class);
    }

    /**
     * The order can't be created (no server reachable): the cashier says so and nothing goes to
     * WeChat. A payment the person cancels in WeChat only gets WeChat's "cancelled" message.
     */
    @Test
    public void aFailedOrderOrACancelledWeChatPaymentOnlyTellsThePerson() throws Exception {
        MemberCashierActivity cashier = openCashier(AppSteps.firstStartAndLogin(server, "13800000008"));
        installWeChat();
        shadowOf(app).clearNextStartedActivities();

        System.setProperty("prompt.server", "http://127.0.0.1:1");
        payAndConfirm(cashier);
        Waits.idleMainUntil(() -> cashier.getString(R.string.tv_pay_order_create_fail_hint).equals(AppSteps.lastToast()));
        assertNull(shadowOf(app).getNextStartedActivity());

        System.setProperty("prompt.server", server.url());
        AppSteps.tap(cashier.findViewById(R.id.btn_pay));
        AppSteps.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        Waits.idleMainUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        PayReq req = new PayReq();
        req.fromBundle(shadowOf(app).getNextStartedActivity().getExtras());
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = req.prepayId;
        answerAsWeChat(resp);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(cashier.getString(R.string.tv_pay_success_delay_hint).equals(shadowOf(latest).getMessage().toString()));
    }

    /** WeChat on the phone: its package, signed as the SDK checks, naming its pay entry. */
    private void installWeChat() throws Exception {
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** WeChat sends its answer to the app's pay entry, as the WeChat app does. */
    private void answerAsWeChat(PayResp resp) {
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + WxLogin.APP_ID;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        assertTrue(MMessageActV2.send(weChat, args));
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertNotNull(answer);
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
    }
}
