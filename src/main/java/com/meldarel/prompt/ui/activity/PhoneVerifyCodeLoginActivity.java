/*
 * Runs the login screen, which signs a user in with a phone number and SMS code or through a QQ or
 * WeChat account. Text watchers copy both inputs into fields and recolour the login button, and
 * viewClick sends every tap to the right flow. The ifSel agreement flag must be set before any
 * login request goes out. Phone login and both third-party binds end in loginSuccess, which clears
 * the preferences apart from the language, stores the user and token, asks for the base config,
 * opens the main screen and finishes. WeChat runs as a chain: a WX_LOGIN_REURN broadcast carries a
 * code, which is exchanged for a token and user info, and these come back as a WX_LOGIN_FINISH
 * broadcast that binds the account.
 */
package com.meldarel.prompt.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.elvishew.xlog.XLog;
import com.hbb20.CountryCodePicker;
import com.sahooz.library.countryregionpicker.CountryOrRegion;
import com.sahooz.library.countryregionpicker.PickFragment;
import com.tencent.tauth.UiError;
import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseActivity;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.data.model.qq.QQUserInfo;
import com.meldarel.prompt.data.model.response.BaseConfBean;
import com.meldarel.prompt.data.model.response.LoginResultDataBean;
import com.meldarel.prompt.data.model.wxapi.AccessTokeBean;
import com.meldarel.prompt.data.model.wxapi.WXUserInfo;
import com.meldarel.prompt.net.BaseResponse;
import com.meldarel.prompt.net.Requst.CenterRequestDao;
import com.meldarel.prompt.net.Requst.ThridRequestDao;
import com.meldarel.prompt.net.Requst.UserRequestDao;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.qq.QQLoginManager;
import com.meldarel.prompt.utils.SPUtils;
import com.meldarel.prompt.view.textview.VerificationCodeView;
import com.meldarel.prompt.wxapi.WxLogin;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVerifyCodeLoginActivity extends BaseActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.country_picker)
    CountryCodePicker countryCodePicker;
    @BindView(R.id.country_picker_show)
    TextView countryCodePickerShow;
    @BindView(R.id.et_verify_code)
    EditText etVerifyCode;
    @BindView(R.id.tv_get_verification_code)
    VerificationCodeView tvGetVerificationCode;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.image_sel)
    ImageView imageSel;

    /**
     * Trimmed copies of the two inputs, kept current by the text watchers; the check and login
     * methods read these and not the EditTexts.
     */
    String inputPhone = "";
    String inputVerifyCode = "";
    /**
     * Agreement checkbox state. It starts unchecked on each launch, image_sel toggles it, and it
     * is saved to preferences on return and on login.
     */
    boolean ifSel = false;
    /**
     * Only code 86 gets phone-format checks; the country picker overwrites this value.
     */
    String nationCode = "86";

    private LoginBroadcastReceiver mLoginBroadcastReceiver;

    @Override
    protected int initLayout() {
        return R.layout.activity_login_other_phone;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        setAgreementCheckShow();
        initReceiver();

        try {
            // Loads the region list used by the country picker; a failure is only printed, and the
            // screen carries on.
            CountryOrRegion.load(this);    // 加载所有国家原本的名字
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListen() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the EditText instead of s and trims it, so an input of only spaces counts
                // as empty.
                inputPhone = etPhone.getText().toString().trim();
                showLoginBtn();
            }
        });

        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                inputVerifyCode = etVerifyCode.getText().toString().trim();
                showLoginBtn();
            }
        });

        // The listener is registered on QQLoginManager; results come back through
        // onActivityResult, which forwards them there.
        QQLoginManager.setQQLoginListener(new QQLoginManager.QQLoginListener() {
            @Override
            public void onQQLoginSuccess(JSONObject jsonObject) {
                Log.d(TAG, "onQQLoginSuccess: " + jsonObject.toString());

                // Turns the org.json object into a string and parses it again with fastjson to
                // fill QQUserInfo.
                QQUserInfo qqInfo = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString(), QQUserInfo.class);
                String openId = QQLoginManager.getInstance().getOpenId();

                // QQ login has no union id, so the four-argument overload passes an empty one, and
                // the request leaves it out.
                bindLoginInfo(openId, qqInfo.getNickname(), qqInfo.getFigureurl_qq_2(), "qq");
            }

            @Override
            public void onQQLoginError(UiError uiError) {
                Log.d(TAG, "onQQLoginError: " + uiError.toString());
            }

            @Override
            public void onQQLoginCancel() {

            }
        });
    }

    @OnClick({R.id.country_picker_show, R.id.image_sel,
            R.id.tv_get_verification_code, R.id.tv_qqlogin, R.id.tv_wxlogin,
            R.id.btn_login, R.id.img_return, R.id.tv_ysxy, R.id.tv_yhxy})
    public void viewClick(View v) {
        // The QQ and WeChat cases check the agreement flag here, while phone login checks it
        // inside login() after input validation.
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.country_picker_show:
                // For example, picking a region with code 44 sets nationCode to "44", and phone
                // checks are then skipped for it.
                PickFragment.newInstance(region -> {
                    countryCodePickerShow.setText(region.name + "(+" + region.code + ")");
                    nationCode = String.valueOf(region.code);
                }, false).show(getSupportFragmentManager(), "country");
                break;
            case R.id.image_sel:
                setAgreementCheck();
                break;
            case R.id.img_return:
                // Keeps the checkbox state for later before the screen closes.
                SPUtils.put(BaseApplication.mContext, "LOGIN_AGREEMENT_CHECK", ifSel);
                finish();
                break;
            case R.id.tv_get_verification_code:
                getVerificationCode();
                break;
            case R.id.tv_qqlogin:
                if (!ifSel) {
                    ToastShort(getStringResourse(R.string.toast_please_check_agreement));
                    return;
                }
                QQLoginManager.login(this, true);
                break;
            case R.id.tv_wxlogin:
                if (!ifSel) {
                    ToastShort(getStringResourse(R.string.toast_please_check_agreement));
                    return;
                }
                WxLogin.longWx();
                break;
            case R.id.tv_yhxy:
                // Both agreement URLs come from preferences and default to an empty string when
                // none was saved.
                String yhxyUrl = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_YHXY_URL", "");
                WebViewActivity.goToWebViewActivity(this, getStringResourse(R.string.tv_user_agreement), yhxyUrl);
                break;
            case R.id.tv_ysxy:
                String yszcUrl = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_YSZC_URL", "");
                WebViewActivity.goToWebViewActivity(this, getStringResourse(R.string.tv_privacy_policy), yszcUrl);
                break;
        }
    }

    private void initReceiver() {
        if (mLoginBroadcastReceiver == null) {
            mLoginBroadcastReceiver = new LoginBroadcastReceiver();
        }

        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WX_LOGIN_FINISH");
        intentFilter.addAction("WX_LOGIN_REURN");
        // RECEIVER_NOT_EXPORTED stops other apps from sending these actions, which is why
        // getUserMsg sets this app's package on its broadcast.
        ContextCompat.registerReceiver(this, mLoginBroadcastReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void getVerificationCode() {
        // Uses the same phone check as login; for any code other than 86 the number is sent
        // unchecked, even when empty.
        if (!checkPhoneNum(nationCode)) return;

        UserRequestDao.getInstance().sendVerifyCode(mContent, inputPhone, nationCode,
                new RxNetCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        ToastShort(getStringResourse(R.string.toast_send_verify_code_success));
                        // The countdown starts only after the server reports success, so a failed
                        // send leaves the button usable at once.
                        tvGetVerificationCode.startCountdown(60);
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastShort(getStringResourse(R.string.toast_fail) + "! " + e.getMessage());
                        XLog.e("sendVerifyCode onError:" + e.getMessage());
                    }
                });
    }

    /**
     * 判断手机号是否正确
     */
    private boolean checkPhoneNum(String nationCode) {
        // 只判断国内手机号
        if (!nationCode.equalsIgnoreCase("86")) return true;

        if (inputPhone.isEmpty()) {
            ToastShort(getStringResourse(R.string.toast_please_input_phone));
            btnLogin.setBackground(getResources().getDrawable(R.drawable.btn_login_box_check));
            return false;
        }

        // 判断手机号
        String PHONE_RULES = "\\d{11}";//11位数字
        // matches() needs the whole string to fit, so "1234567890" (10 digits) fails,
        // "12345678901" passes, and any non-digit fails.
        Pattern p = Pattern.compile(PHONE_RULES);
        Matcher m = p.matcher(inputPhone);
        boolean istrue = m.matches();
        if (!(inputPhone.length() == 11 && istrue)) {
            ToastShort(getStringResourse(R.string.toast_please_input_sure_phone));
            btnLogin.setBackground(getResources().getDrawable(R.drawable.btn_login_box_check));
            return false;
        }
        return true;
    }

    /**
     * Only emptiness is checked here; whether the code is right is left to the server.
     */
    private boolean checkVerificationCode() {
        if (inputVerifyCode.isEmpty()) {
            ToastShort(getStringResourse(R.string.toast_please_input_verify_code));
            btnLogin.setBackground(getResources().getDrawable(R.drawable.btn_login_box_check));
            return false;
        }

        return true;
    }

    /**
     * Changes only how the button looks: a tap still calls login(), which runs the full checks.
     */
    private void showLoginBtn() {
        if (inputPhone.isEmpty() || inputVerifyCode.isEmpty()) {
            btnLogin.setBackground(getResources().getDrawable(R.drawable.btn_login_box_check));
        } else {
            btnLogin.setBackground(getResources().getDrawable(R.drawable.btn_login_check));
        }
    }

    /**
     * The checks run in a fixed order, phone first, then code, then agreement, so the user sees
     * the first failing rule.
     */
    private void login() {
        if (!checkPhoneNum(nationCode)) return;
        if (!checkVerificationCode()) return;

        if (!ifSel) {
            ToastShort(getStringResourse(R.string.toast_please_check_agreement));
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("mobile", inputPhone);
        map.put("type", "2");
        map.put("verify_code", inputVerifyCode);

        UserRequestDao.getInstance().userLogin(this, map, new RxNetCallback<LoginResultDataBean>() {
            @Override
            public void onSuccess(LoginResultDataBean loginResultData) {
                // A null body or a non-zero code counts as failure; the server's msg is passed on
                // when there is a body.
                if (loginResultData == null || loginResultData.getCode() != 0) {
                    loginFailed(loginResultData == null ? null : loginResultData.getMsg());
                    return;
                }

                loginSuccess(loginResultData.getInfo());
            }

            @Override
            public void onError(ApiException e) {
                loginFailed(e.getMessage());
            }
        }, true);
    }

    private void loginFailed(String errorMsg) {
        // A null message prints as "login fail null".
        ToastShort("login fail " + errorMsg);
    }

    private void loginSuccess(LoginResultDataBean.InfoBean info) {
        if (info == null) {
            loginFailed("uesr info is null");
            return;
        }

        ToastShort(getStringResourse(R.string.tv_login_success));

        // The language is read before the clear and written back after it, so it is the only
        // preference that survives login.
        String languageType = (String) SPUtils.get(BaseApplication.mContext, "SP_LANGUAGE", "");

        SPUtils.clear(BaseApplication.mContext);

        SPUtils.put(BaseApplication.mContext, "SP_LANGUAGE", languageType);

        // Must run after the clear, or the new user data would be wiped with the rest.
        saveUserInfo(info);

        // Asynchronous: the screen opens main and finishes without waiting, and the config is
        // saved only if a good reply arrives.
        getBaseConf();

        MainActivity.goToLaunchMain(this);
        finish();
    }

    /**
     * The token is written to both SPUtils and mmkv, and the id is stored in mmkv as a string.
     */
    private void saveUserInfo(LoginResultDataBean.InfoBean info) {
        SPUtils.put(BaseApplication.mContext, "LOCAL_USER_INFO", info);

        SPUtils.put(BaseApplication.mContext, "LOCAL_USER_ID", info.getId());
        SPUtils.put(BaseApplication.mContext, "LOCAL_USER_NAME", info.getUser_name());
        SPUtils.put(BaseApplication.mContext, "LOCAL_MOBILE", info.getMobile());
        SPUtils.put(BaseApplication.mContext, "LOCAL_LOGIN_TOKEN", info.getToken());
        mmkv.encode("token", info.getToken());
        mmkv.encode("accountId", info.getId() + "");

        SPUtils.put(BaseApplication.mContext, "LOGIN_AGREEMENT_CHECK", ifSel);
        SPUtils.put(BaseApplication.mContext, "IS_LOGIN", true);
    }

    private void getBaseConf() {
        CenterRequestDao.getInstance().getBaseConf(this, new RxNetCallback<BaseConfBean>() {
            @Override
            public void onSuccess(BaseConfBean data) {
                // Saves only when the code is 0 and info is present; errors and other codes leave
                // the stored config unchanged.
                if (data.getCode() == 0 && data.getInfo() != null) {
                    SPUtils.saveBaseConf(data);
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        }, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without this forward, the QQ listener set in initListen would never be called.
        QQLoginManager.onActivityResultData(requestCode, resultCode, data);
    }

    public void setAgreementCheck() {
        // XOR with true flips the flag, and the icon is then redrawn to match it.
        ifSel ^= true;
        setAgreementCheckShow();
    }

    public void setAgreementCheckShow() {
        if (ifSel) {
            imageSel.setImageResource(R.mipmap.check_app_agreement_icon);
        } else {
            imageSel.setImageResource(R.mipmap.uncheck_app_agreement_icon);
        }
    }

    //  绑定账号信息
    private void bindLoginInfo(String openID, String nickName, String avatar, String source) {
        bindLoginInfo(openID, "", nickName, avatar, source);
    }

    private void bindLoginInfo(String openID, String unionID, String nickName, String avatar, String source) {
        Map<String, String> params = new HashMap<>();
        params.put("nickname", nickName);
        params.put("avatar", avatar);
        params.put("source", source);

        // The union id is sent only when it is not empty, so QQ binds never include it.
        if (!unionID.equalsIgnoreCase("")) params.put("unionid", unionID);

        UserRequestDao.getInstance().bindThridLogin(this, openID, params,
                new RxNetCallback<LoginResultDataBean>() {
                    @Override
                    public void onSuccess(LoginResultDataBean loginResultData) {
                        // A non-zero code or a network error ends the bind with no message to the
                        // user.
                        if (loginResultData.getCode() == 0) {
                            // The toast starts with the source tag, such as "qq" or "wechat",
                            // followed by the success string.
                            Toast.makeText(BaseApplication.mContext, source + getStringResourse(R.string.tv_login_success), Toast.LENGTH_SHORT).show();
                            loginSuccess(loginResultData.getInfo());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                }, true);
    }

    public static void goToPhoneVerifyCodeLogin(Context context) {
        context.startActivity(new Intent(context, PhoneVerifyCodeLoginActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mLoginBroadcastReceiver != null) {
            // Unregisters the receiver that initData registered through initReceiver.
            unregisterReceiver(mLoginBroadcastReceiver);
        }
    }

    public class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // WX_LOGIN_FINISH carries the final user info, while WX_LOGIN_REURN carries the code
            // that starts the token exchange.
            if (action.equals("WX_LOGIN_FINISH")) {
                String openID = intent.getStringExtra("WX_LOGIN_INFO_OPENID");
                String unionID = intent.getStringExtra("WX_LOGIN_INFO_UNIONDID");
                String nickName = intent.getStringExtra("WX_LOGIN_INFO_NICKNAME");
                String headImgUrl = intent.getStringExtra("WX_LOGIN_HEAD_IMG_URL");

                bindLoginInfo(openID, unionID, nickName, headImgUrl, "wechat");
            } else if (action.equals("WX_LOGIN_REURN")) {
                // Shows the loading indicator before the network chain of getAccessToken and then
                // getUserMsg starts.
                showLoading(true);

                String code = intent.getStringExtra("WX_LOGIN_RETURN_CODE");
                getAccessToken(code);
            }
        }
    }

    // 获取微信 access token
    private void getAccessToken(String accessCode) {
        // First step of the WeChat chain: it swaps the returned code for an access token and
        // openid.
        ThridRequestDao.getInstance().getWxAccessToken(this, accessCode,
                new RxNetCallback<AccessTokeBean>() {
                    @Override
                    public void onSuccess(AccessTokeBean accessTokeBean) {
                        if (accessTokeBean != null && accessTokeBean.getAccess_token() != null) {
                            // A response without a token (WeChat refused the code) ends the flow
                            // silently, and the same happens on a network error.
                            getUserMsg(accessTokeBean.getAccess_token(), accessTokeBean.getOpenid());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
    }


    /**
     * Second step: it loads the user's profile and sends it as WX_LOGIN_FINISH, which the receiver
     * turns into bindLoginInfo.
     */
    private void getUserMsg(String accessToken, String openId) {
        ThridRequestDao.getInstance().getWxUserInfo(this, accessToken, openId,
                new RxNetCallback<WXUserInfo>() {
                    @Override
                    public void onSuccess(WXUserInfo wxUserInfo) {
                        if (wxUserInfo != null) {
                            Intent intent = new Intent("WX_LOGIN_FINISH");
                            intent.setPackage(getPackageName());
                            intent.putExtra("WX_LOGIN_INFO_OPENID", wxUserInfo.getOpenid());
                            intent.putExtra("WX_LOGIN_INFO_UNIONDID", wxUserInfo.getUnionid());
                            intent.putExtra("WX_LOGIN_INFO_NICKNAME", wxUserInfo.getNickname());
                            intent.putExtra("WX_LOGIN_HEAD_IMG_URL", wxUserInfo.getHeadimgurl());

                            sendBroadcast(intent);
                            // finish() runs right after the broadcast is sent, and onDestroy then
                            // unregisters this activity's receiver.
                            finish();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }
}
