/*
 * Runs the membership checkout screen. It loads the purchasable plans from the server, shows the
 * user profile from the local cache or the API, and lets the user pay for the selected plan with
 * WeChat Pay or Google Play Billing, as chosen by isUseGooglePay. Tapping pay is checked for a
 * loaded plan list, a valid selection and an accepted agreement, and then a confirmation dialog
 * sends the plan to googlePay or createPayOrder. A WeChat payment finishes through a WX_PAY_FINISH
 * broadcast and a Google payment through the server callback; both set isPayFinished and fetch the
 * profile again. If the fetched user is still not a member, that flag brings up a one-time dialog
 * offering another refresh.
 */
package com.meldarel.prompt.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseActivity;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.data.model.response.MemberMealDataBean;
import com.meldarel.prompt.data.model.response.UserInfoBean;
import com.meldarel.prompt.data.model.response.WxPayCreateOrderBean;
import com.meldarel.prompt.net.BaseResponse;
import com.meldarel.prompt.net.Requst.CashierRequestDao;
import com.meldarel.prompt.net.Requst.UserRequestDao;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.ui.recycle.adapter.MemberMealAdapter;
import com.meldarel.prompt.utils.SPUtils;
import com.meldarel.prompt.utils.language.MultiLanguageUtils;
import com.meldarel.prompt.view.dialog.ContentDialog;
import com.meldarel.prompt.view.image.CircleImageView;
import com.meldarel.prompt.wxapi.WxLogin;

import java.util.ArrayList;
import java.util.List;

public class MemberCashierActivity extends BaseActivity {

    @BindView(R.id.img_return)
    ImageView imgReturn;
    @BindView(R.id.img_title_vip_icon)
    ImageView imgTitleVipIcon;
    @BindView(R.id.txt_fragment_header)
    TextView txtFragmentHeader;
    @BindView(R.id.txt_activity_header)
    TextView txtActivityHeader;
    @BindView(R.id.txt_title_right)
    TextView txtTitleRight;
    @BindView(R.id.image_avatar)
    CircleImageView imageAvatar;
    @BindView(R.id.img_is_vip)
    ImageView imgIsVip;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_id)
    TextView tvVipEndTime;
    @BindView(R.id.ry_cashier_meal)
    RecyclerView ryCashierMeal;

    /**
     * The adapter is built around this starting list. A successful plan load later replaces the
     * reference and passes the new list to the adapter.
     */
    List<MemberMealDataBean.InfoBean.ChargeRulesBean> cashierMealDatas = new ArrayList<>();
    @BindView(R.id.image_sel)
    ImageView imageSel;
    private WxpayFinishBroadcastReceiver mWxpayFinishBroadcastReceiver;
    private MemberMealAdapter memberMealAdapter;
    /**
     * Index of the chosen plan in cashierMealDatas. It starts at 0, so the first plan is used
     * until another is tapped, and viewClick checks it against the list size before using it.
     */
    private int mealSelectPosition = 0;
    /**
     * Payment type code sent with createPayOrder on the WeChat route.
     */
    private String payType = "2";
    private ContentDialog mPayCheckDialog;//选完套餐后的支付确认框
    /**
     * Current profile, from the local cache or the user-info API. While it is null,
     * initUserInfoView does nothing.
     */
    private UserInfoBean.InfoBean userInfo;
    @BindView(R.id.ll_wechat_pay)
    LinearLayout llWechatPay;
    @BindView(R.id.ll_google_pay)
    LinearLayout llGooglePay;
    private static final int PAY_TYPE_WX = 2;
    private static final int PAY_TYPE_GOOGLE = 4;


    @Override
    protected int initLayout() {
        return R.layout.activity_member_cashier;
    }

    private void initTitleVeiw() {
        txtFragmentHeader.setVisibility(View.GONE);
        imgReturn.setVisibility(View.VISIBLE);
        imgTitleVipIcon.setVisibility(View.GONE);
        txtActivityHeader.setVisibility(View.VISIBLE);
        txtActivityHeader.setText(getStringResourse(R.string.launch_header_member));
    }

    /**
     * Order matters here. initRecyclerView creates memberMealAdapter, which initReceiver then
     * attaches its click listener to, and the agreement icon is drawn from ifSel's starting value
     * of false.
     */
    @Override
    protected void initView() {
        initTitleVeiw();
        initRecyclerView();
        initReceiver();
        setAgreementCheckShow();
    }

    private void initRecyclerView() {
        ryCashierMeal.setFocusableInTouchMode(false);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        memberMealAdapter = new MemberMealAdapter(this, cashierMealDatas);
        ryCashierMeal.setLayoutManager(mLinearLayoutManager);
        ryCashierMeal.setAdapter(memberMealAdapter);
        // initListen attaches its click listener to this dialog, so that call depends on this
        // instance already existing.
        mPayCheckDialog = new ContentDialog(this);

    }

    @Override
    protected void initData() {
        // The plan request and any user-info request are asynchronous. initUserInfoView, called
        // right after getUserInfo, only draws a cached profile; a profile from the network is
        // drawn later from getApiUserInfo's callback. initGooglePay only builds the billing
        // client, and googlePay connects it for each payment.
        getMenberMeal();//获取会员充值套餐
        getUserInfo();
        initUserInfoView();
        initPayView();
        initGooglePay();
    }

    private void initPayView() {
        // Shows exactly one payment row, matching the route that onSure will take.
        if (isUseGooglePay()) {
            llWechatPay.setVisibility(View.GONE);
            llGooglePay.setVisibility(View.VISIBLE);
        } else {
            llWechatPay.setVisibility(View.VISIBLE);
            llGooglePay.setVisibility(View.GONE);
        }
    }

    /**
     * google版本或英文环境使用
     */
    private boolean isUseGooglePay() {
        // True in an English locale or on a Google Play release build. This one check decides the
        // requested product type, the visible pay row and the payment route.
        return MultiLanguageUtils.isEnLanguage(BaseApplication.mContext) || BaseApplication.isGooglePlayRelease;
    }


    /**
     * Registers for the WX_PAY_FINISH action; onDestroy unregisters the receiver. It also records
     * the tapped plan index from the adapter, so memberMealAdapter must already exist.
     */
    private void initReceiver() {
        if (mWxpayFinishBroadcastReceiver == null) {
            mWxpayFinishBroadcastReceiver = new WxpayFinishBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WX_PAY_FINISH");
        registerReceiver(mWxpayFinishBroadcastReceiver, intentFilter);

        memberMealAdapter.setOnFunctionClickListener(new MemberMealAdapter.FunctionListenner() {
            @Override
            public void itemOnClick(int position) {
                mealSelectPosition = position;
            }
        });
    }

    private void getMenberMeal() {
        // Product type 1 requests the Google plans and 0 the others; the product_id of a Google
        // plan is later used as the billing SKU.
        String product_type = isUseGooglePay() ? "1" : "0";
        CashierRequestDao.getInstance().cashierMeal(this, product_type, new RxNetCallback<MemberMealDataBean>() {
            @Override
            public void onSuccess(MemberMealDataBean memberConsumeData) {
                // A plan list is taken only when code is 0 and both info and chargeRules are
                // present. Anything else shows the empty-plan toast and keeps the current list,
                // and network errors leave the list as it was.
                if (memberConsumeData.getCode() == 0 && memberConsumeData.getInfo() != null && memberConsumeData.getInfo().getChargeRules() != null) {
                    cashierMealDatas.clear();
                    cashierMealDatas = memberConsumeData.getInfo().getChargeRules();
                    memberMealAdapter.addAllNotifyChanged(cashierMealDatas);
                } else {
                    ToastShort(getStringResourse(R.string.tv_vip_meal_empty));
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }


    private void initUserInfoView() {
        if (userInfo == null) {
            return;
        }
        tvName.setText(userInfo.getNickname());
        // An 11-character nickname is masked in the middle: characters 0 to 2, then four
        // asterisks, then everything from index 7. For example, abcdefghijk becomes abc****hijk.
        // Nicknames of any other length are shown unchanged.
        if (userInfo.getNickname().length() == 11) {
            tvName.setText(userInfo.getNickname().substring(0, 3) + "****" + userInfo.getNickname().substring(7));
        } else {
            tvName.setText(userInfo.getNickname());
        }
        // Loads the avatar URL into the circular view and falls back to the login logo if the load
        // fails.
        Glide.with(getApplicationContext())
                .asDrawable().apply(new RequestOptions().error(R.mipmap.login_logo))
                .load(userInfo.getAvatar()).into(imageAvatar);

        // A vip value above 0 shows the badge and the term text followed by end_time; an empty
        // end_time replaces that text with the tv_vip_everytime string. A non-member goes through
        // getUserInfoFail, which acts only after a payment has finished.
        if (userInfo.getVip() > 0) {
            imgIsVip.setVisibility(View.VISIBLE);
            tvVipEndTime.setText(getStringResourse(R.string.tv_vip_term) + userInfo.getEnd_time());
            if (userInfo.getEnd_time().equals("")) {
                tvVipEndTime.setText(getStringResourse(R.string.tv_vip_everytime));
            }
        } else {
            getUserInfoFail();
        }
    }

    private void getUserInfo() {
        // 本地没有缓存的用户信息时从接口获取
        userInfo = SPUtils.getUserInfo(BaseApplication.mContext, "LOCAL_USER_INFO_JSON_STR");
        if (userInfo == null) {
            getApiUserInfo();
        }
    }

    /**
     * Fetches the profile from the server. On code 0 with info, it replaces userInfo, redraws the
     * header and caches the profile locally; any other code or an error goes to getUserInfoFail.
     */
    private void getApiUserInfo() {
        UserRequestDao.getInstance().getUserInfo(this, new RxNetCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                if (userInfoBean.getCode() == 0 && userInfoBean.getInfo() != null) {
                    userInfo = userInfoBean.getInfo();
                    initUserInfoView();
                    getUserInfoSuccess(userInfoBean.getInfo());
                } else {
                    getUserInfoFail();
                }
            }

            @Override
            public void onError(ApiException e) {
                getUserInfoFail();
            }
        }, true);
    }

    private void getUserInfoFail() {
        // The flag is cleared before the dialog opens, so the dialog appears once per finished
        // payment. If the refresh it offers also fails, nothing more is shown until another
        // payment sets the flag.
        if (isPayFinished) {
            isPayFinished = false;
            shoeRefreshUserDialog();
        }
    }

    private void getUserInfoSuccess(UserInfoBean.InfoBean infoBean) {
        // Only stores the profile; the caller has already redrawn the view.
        saveUserInfo(infoBean);
    }

    /**
     * 保存用户信息到本地
     */
    private void saveUserInfo(UserInfoBean.InfoBean infoBean) {
        SPUtils.saveUserInfo(BaseApplication.mContext, "LOCAL_USER_INFO_JSON_STR", infoBean);
    }

    @Override
    protected void initListen() {
        mPayCheckDialog.setDialogClickListener(new ContentDialog.DialogClickListener() {
            @Override
            public void onSure(String data) {
                // Reads the plan at mealSelectPosition again, relying on viewClick having checked
                // that index before the dialog was shown. The Google route pays with the plan's
                // product_id, and the other route creates a server order from the plan id.
                if (isUseGooglePay()) {
                    googlePay(cashierMealDatas.get(mealSelectPosition).getProduct_id());
                } else {
                    String mealId = cashierMealDatas.get(mealSelectPosition).getId() + "";
                    createPayOrder(mealId);
                }
            }

            @Override
            public void onCancel() {
                mPayCheckDialog.mHideDialog();
            }
        });
    }


    private BillingClient billingClient;

    private void initGooglePay() {
        // Receives the outcome of each launched billing flow. Each purchase in a successful result
        // is handled; a user cancel or any other code only shows a toast.
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
            Log.d(TAG, "googlePay: onPurchasesUpdated  " + billingResult.getResponseCode());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                ToastShort("user cancel pay");
            } else {
                ToastShort("pay failed");
            }
        };
        // The client is built here but not connected; googlePay calls startConnection before each
        // purchase.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.img_return, R.id.tv_cashier_xy, R.id.tv_yhxy, R.id.tv_ysxy, R.id.btn_pay, R.id.image_sel})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.tv_cashier_xy:
                goToWebView("LOCAL_CZXY_URL", getStringResourse(R.string.tv_agreement_hint_buy));
                break;
            case R.id.tv_yhxy:
                goToWebView("LOCAL_YHXY_URL", getStringResourse(R.string.tv_agreement_hint_1));
                break;
            case R.id.tv_ysxy:
                goToWebView("LOCAL_YSZC_URL", getStringResourse(R.string.tv_agreement_hint_2));
                break;
            case R.id.image_sel:
                setAgreementCheck();
                break;
            case R.id.btn_pay:
                // Pay is refused while the plan list is null, when the selected index is past the
                // end of the list (for example, index 2 with two plans), or while the agreement is
                // unticked. Only then is the confirmation dialog shown with the plan name.
                if (cashierMealDatas == null) {
                    ToastShort(getStringResourse(R.string.tv_vip_meal_loading));
                    return;
                }
                if (cashierMealDatas.size() <= mealSelectPosition) {
                    ToastShort(getStringResourse(R.string.tv_vip_meal_select_hint));
                    return;
                }
                if (!ifSel) {
                    ToastShort(getStringResourse(R.string.tv_check_agreement_pay_hint));
                    return;
                }
                String goodsName = cashierMealDatas.get(mealSelectPosition).getName() + "";
                mPayCheckDialog.mShowDilaogTowButton(getStringResourse(R.string.tv_pay_tips_before_hint) + goodsName + getStringResourse(R.string.tv_pay_tips_end_hint));
                break;
        }
    }

    /**
     * Agreement tick state. The checkbox image toggles it, and it must be true before paying.
     */
    boolean ifSel = false;//记录是否同意协议

    public void setAgreementCheck() {
        ifSel = !ifSel;
        setAgreementCheckShow();
    }

    public void setAgreementCheckShow() {

        if (ifSel) {
            imageSel.setImageResource(R.mipmap.check_app_agreement_icon);
        } else {
            imageSel.setImageResource(R.mipmap.uncheck_app_agreement_icon);
        }
    }

    private void goToWebView(String key, String content) {
        // Opens a web page whose URL is read from shared preferences under the given key, using an
        // empty string if nothing is stored.
        WebViewActivity.goToWebViewActivity(this, content, (String) SPUtils.get(BaseApplication.mContext, key, ""));
    }

    /**
     * Asks the server for a payment order for the plan id. A null body, a nonzero code or missing
     * info shows the order-failure toast, and so does a network error.
     */
    private void createPayOrder(String mealId) {
        CashierRequestDao.getInstance().createPayOrder(this, mealId, payType + "", new RxNetCallback<WxPayCreateOrderBean>() {
            @Override
            public void onSuccess(WxPayCreateOrderBean wxPayCreateOrderBean) {
                if (wxPayCreateOrderBean == null || wxPayCreateOrderBean.getCode() != 0 || wxPayCreateOrderBean.getInfo() == null) {
                    ToastShort(getStringResourse(R.string.tv_pay_order_create_fail_hint));
                    return;
                }
                if (isUseGooglePay()) {
                    googlePay(cashierMealDatas.get(mealSelectPosition).getProduct_id());
                } else if (wxPayCreateOrderBean.getInfo().getResponse() != null) {
                    wxToPay(wxPayCreateOrderBean.getInfo());
                } else {
                    ToastShort(getStringResourse(R.string.tv_pay_order_create_fail_hint));
                }

            }

            @Override
            public void onError(ApiException e) {
                ToastShort(getStringResourse(R.string.tv_pay_order_create_fail_hint));
            }
        }, true);
    }

    /**
     * Copies the server-supplied payment parameters one to one into a WeChat PayReq and sends it
     * through the SDK instance held by WxLogin. This activity learns that the payment finished
     * through the WX_PAY_FINISH broadcast.
     */
    private void wxToPay(WxPayCreateOrderBean.InfoBean infoBean) {
        PayReq req = new PayReq();
        req.appId = infoBean.getResponse().getAppid();
        req.partnerId = infoBean.getResponse().getPartnerid();
        req.prepayId = infoBean.getResponse().getPrepayid();
        req.packageValue = infoBean.getResponse().getPackageValue();
        req.nonceStr = infoBean.getResponse().getNoncestr();
        req.timeStamp = infoBean.getResponse().getTimestamp();
        req.sign = infoBean.getResponse().getSign();

        WxLogin.api.sendReq(req);
    }


    /**
     * Non-cancelable dialog shown after a payment when the fetched profile does not yet show
     * membership. The refresh button calls getApiUserInfo again, and the neutral button only
     * closes the dialog.
     */
    private void shoeRefreshUserDialog() {
        new AlertDialog.Builder(this).setTitle(getStringResourse(R.string.tv_pay_success_hint))
                .setMessage(getStringResourse(R.string.tv_pay_success_delay_hint)).setCancelable(false)
                .setNegativeButton(getStringResourse(R.string.tv_refresh_vip_status_hint), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getApiUserInfo();
                    }
                })
                .setNeutralButton(getStringResourse(R.string.tv_finish), null)
                .create().show();
    }

    /**
     * Set when a payment completes on either route. getUserInfoFail reads it to decide whether to
     * offer the refresh dialog, and then clears it.
     */
    private boolean isPayFinished = false;

    public class WxpayFinishBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the WX_PAY_FINISH action: it marks the payment finished and fetches the
            // profile again so that membership can show.
            if (intent.getAction().equals("WX_PAY_FINISH")) {
                isPayFinished = true;
                getApiUserInfo();
            }
        }
    }

    /**
     * Connects the billing client and, once setup reports OK, starts the purchase for the given
     * SKU; any other setup code shows a toast. On disconnection, the same listener is passed to
     * startConnection again.
     */
    private void googlePay(String product_id) {
        Log.d(TAG, "googlePay:  startConnection");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    startGooglePay(product_id);
                } else {
                    ToastShort("Whether to install Google pay");
                }
                Log.d(TAG, "googlePay: onBillingSetupFinished   " + billingResult.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingClient.startConnection(this);
            }
        });
    }

    /**
     * Queries details for one in-app SKU and launches the purchase screen with the first result;
     * an error or an empty result shows the toast. The purchase outcome arrives in the listener
     * set in initGooglePay, while the launch response code is only logged.
     */
    private void startGooglePay(String product_id) {
        List<String> skuList = new ArrayList<>();
        skuList.add(product_id);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    Log.d(TAG, "googlePay: onSkuDetailsResponse  " + billingResult.getResponseCode());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetailsList.get(0))
                                .build();
                        int responseCode = billingClient.launchBillingFlow(MemberCashierActivity.this, billingFlowParams).getResponseCode();
                        Log.d(TAG, "googlePay: launchBillingFlow  " + responseCode);
                    } else {
                        ToastShort("Whether to install Google pay");
                    }
                });
    }

    /**
     * Reports the purchase's original JSON and signature to the server, and consumes the purchase
     * by its token so the same in-app product can be bought again.
     */
    void handlePurchase(Purchase purchase) {
        Log.d(TAG, "handlePurchase: " + purchase.toString());
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        googlePayCallBack(purchase.getOriginalJson(), purchase.getSignature());

        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                googlePayCallBack(purchase.getOriginalJson(), purchase.getSignature());
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    private void googlePayCallBack(String originalJson, String signature) {
        // Sends the signature and the original purchase JSON to the server. On success, it marks
        // the payment finished and fetches the profile again; errors are ignored.
        CashierRequestDao.getInstance().googlePayCallback(this, signature, originalJson, new RxNetCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                ToastShort("pay success");
                isPayFinished = true;
                getApiUserInfo();
            }

            @Override
            public void onError(ApiException e) {

            }
        }, true);
    }


    /**
     * Starts this screen from any context. No extras are needed, because the plans and the profile
     * are loaded when the screen is created.
     */
    public static void goToMemberCashierActivity(Context mContext) {
        Intent intent = new Intent(mContext, MemberCashierActivity.class);
        mContext.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initReceiver and hides the confirmation dialog as
        // the activity is destroyed.
        if (mWxpayFinishBroadcastReceiver != null) {
            unregisterReceiver(mWxpayFinishBroadcastReceiver);
        }
        if (mPayCheckDialog != null) {
            mPayCheckDialog.mHideDialog();
        }
    }
}
