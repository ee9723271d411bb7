/*
 * Lets the user bind a mobile number: they pick a country code, request an SMS code, enter it, and
 * submit. Text watchers copy the trimmed field contents into inputPhone and inputVerifyCode and
 * switch the bind button's background. The country picker updates nationCode, which starts at
 * "86". checkPhoneNum gates both the code request and the bind request. After a successful bind, a
 * user-info fetch is started, and its result is saved to preferences. The activity then shows a
 * toast and finishes at once, so that fetch completes after the screen has closed.
 */
package com.meldarel.prompt.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hbb20.CountryCodePicker;
import com.sahooz.library.countryregionpicker.CountryOrRegion;
import com.sahooz.library.countryregionpicker.PickFragment;
import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseActivity;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.data.model.response.BindMobileBean;
import com.meldarel.prompt.data.model.response.UserInfoBean;
import com.meldarel.prompt.net.BaseResponse;
import com.meldarel.prompt.net.Requst.UserRequestDao;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.utils.SPUtils;
import com.meldarel.prompt.view.textview.VerificationCodeView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindMobileActivity extends BaseActivity {


    @BindView(R.id.txt_fragment_header)
    TextView txtFragmentHeader;
    @BindView(R.id.img_return)
    ImageView imgReturn;
    @BindView(R.id.img_title_vip_icon)
    ImageView imgTitleVipIcon;
    @BindView(R.id.txt_activity_header)
    TextView txtActivityHeader;
    @BindView(R.id.txt_title_right)
    TextView txtTitleRight;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_verify_code)
    EditText etVerifyCode;
    @BindView(R.id.tv_get_verification_code)
    VerificationCodeView tvGetVerificationCode;
    @BindView(R.id.btn_bind)
    Button btnBind;
    @BindView(R.id.country_picker)
    CountryCodePicker countryCodePicker;
    @BindView(R.id.country_picker_show)
    TextView countryCodePickerShow;

    /**
     * Trimmed copies of the two edit texts, refreshed on each text change. Validation and the
     * request map read these copies rather than the views.
     */
    String inputPhone = "";
    String inputVerifyCode = "";

    /**
     * Calling code without the plus sign. It is sent with the verification-code request and
     * decides whether checkPhoneNum validates anything locally.
     */
    String nationCode = "86";

    /**
     * Configures the shared title bar: back icon and activity header visible with the bind-phone
     * title, and the other title elements hidden.
     */
    private void initTitleVeiw() {
        txtFragmentHeader.setVisibility(View.GONE);
        imgReturn.setVisibility(View.VISIBLE);
        imgTitleVipIcon.setVisibility(View.GONE);
        txtActivityHeader.setVisibility(View.VISIBLE);
        txtActivityHeader.setText(getStringResourse(R.string.tv_bind_phone_number));
        txtTitleRight.setVisibility(View.GONE);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected void initView() {
        initTitleVeiw();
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
                // Because the text is trimmed, input of "  138 " is stored as "138", and a field
                // holding only spaces counts as empty.
                inputPhone = etPhone.getText().toString().trim();

                showbindBtn();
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
                showbindBtn();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.img_return, R.id.tv_get_verification_code, R.id.btn_bind,R.id.country_picker_show})
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.tv_get_verification_code:
                getVerificationCode();
                break;
            case R.id.btn_bind:
                bind();
                break;
            case R.id.country_picker_show:
                // The picker callback shows the chosen entry as name plus code. A region with code
                // 44 displays as "Name(+44)" and sets nationCode to "44".
                PickFragment fragment = PickFragment.newInstance((CountryOrRegion countryOrRegion) -> {
                    countryCodePickerShow.setText(countryOrRegion.name+"(+"+countryOrRegion.code+")");
                    nationCode = String.valueOf(countryOrRegion.code);
                },false);

                fragment.show(getSupportFragmentManager(),"country");
                break;
        }
    }

    /**
     * Sends a code only when the phone check passes. The 60-second countdown starts only on
     * success, so after an error the user can tap again at once.
     */
    private void getVerificationCode() {
        boolean validate = checkPhoneNum(nationCode);

        if (!validate) {
            return;
        }


        UserRequestDao.getInstance().sendVerifyCode(mContent, inputPhone, nationCode, new RxNetCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                ToastShort(getStringResourse(R.string.toast_send_verify_code_success));
                tvGetVerificationCode.startCountdown(60);
            }

            @Override
            public void onError(ApiException e) {
                ToastShort(getStringResourse(R.string.toast_fail));
            }
        });

    }

    // Only mainland China numbers (+86) are checked locally
    private boolean checkPhoneNum(String nationCode){
        // Any code other than "86" skips every check, including the empty check, so an empty
        // number with code "44" passes and goes to the server.
        if(!nationCode.equalsIgnoreCase("86")){
            return true;
        }

        boolean firstFiledValidate = true;
        // On empty input, shows a toast and resets the button to its inactive background.
        if (inputPhone.isEmpty()) {
            ToastShort(getStringResourse(R.string.toast_please_input_phone));
            btnBind.setBackground(getResources().getDrawable(R.drawable.btn_login_box_check));
            return false;
        }

        // matches() needs the whole string to be exactly 11 digits. "13800138000" passes, while
        // "1380013800" (10 digits) and "1380013800a" fail.
        Pattern pattern = Pattern.compile("\\d{11}");
        Matcher isNum = pattern.matcher(inputPhone);


        if ((inputPhone.length() != 11) || !isNum.matches()) {
            firstFiledValidate = false;
            ToastShort(getStringResourse(R.string.toast_please_input_sure_phone));
            btnBind.setBackground(getResources().getDrawable(R.drawable.btn_login_box_check));
        }


        return firstFiledValidate;
    }

    /**
     * Checks only that the code is non-empty; length and format are left to the server.
     */
    private boolean checkVerificationCode() {
        if (inputVerifyCode.isEmpty()) {
            ToastShort(getStringResourse(R.string.toast_please_input_verify_code));
            btnBind.setBackground(getResources().getDrawable(R.drawable.btn_login_box_check));
            return false;
        }

        return true;
    }

    /**
     * Changes only the background, so the button stays clickable, and bind() validates again on
     * each press.
     */
    private void showbindBtn() {

        if (!inputPhone.isEmpty() && !inputVerifyCode.isEmpty()) {
            btnBind.setBackground(getResources().getDrawable(R.drawable.btn_login_check));
        } else {
            btnBind.setBackground(getResources().getDrawable(R.drawable.btn_login_box_check));
        }
    }

    private void bind() {
        boolean ischeckPhone = checkPhoneNum(nationCode);
        // Short-circuit evaluation means the code check and its toast run only after the phone
        // passes, so at most one error toast appears.
        boolean checkVerifyCode = ischeckPhone && checkVerificationCode();

        if (ischeckPhone && checkVerifyCode) {

            Map<String, String> maps = new HashMap<>();

            maps.put("mobile", inputPhone);
            maps.put("verify_code", inputVerifyCode);
            // nationCode is not part of this map; it goes to the server only with the
            // verification-code request.
            maps.put("type", "2");

            UserRequestDao.getInstance().bindMobile(this, maps, new RxNetCallback<BindMobileBean>() {
                @Override
                public void onSuccess(BindMobileBean data) {
                    // A response code of 0 means success. A null body reaches bindFailed(null),
                    // which toasts "bind fail :null".
                    if (data == null || data.getCode() != 0) {
                        bindFailed(data != null ? data.getMsg() : null);
                        return;
                    }


                    // The user-info request is fired before bindSuccess finishes the activity, and
                    // its reply is handled on its own later.
                    getApiUserInfo();
                    bindSuccess();
                }

                @Override
                public void onError(ApiException e) {

                    bindFailed(e.getMessage());
                }
            }, true);
        }
    }

    private void bindFailed(String message) {
        ToastShort("bind fail :" + message);
    }

    private void bindSuccess() {
        ToastShort("绑定成功");
        finish();
    }

    private void getApiUserInfo() {
        UserRequestDao.getInstance().getUserInfo(this, new RxNetCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean data) {
                // A non-zero code is ignored, as are network errors, so stored user info stays as
                // it was.
                if (data.getCode() != 0) {
                    return;
                }

                getUserInfoSuccess(data.getInfo());
            }

            @Override
            public void onError(ApiException e) {
            }
        }, true);
    }

    private void getUserInfoSuccess(UserInfoBean.InfoBean info) {
        saveUserInfo(info);
    }

    private void saveUserInfo(UserInfoBean.InfoBean userData) {
        // Saves under the key "LOCAL_USER_INFO_JSON_STR" using the application context, so the
        // write does not depend on this finished activity.
        SPUtils.saveUserInfo(BaseApplication.mContext, "LOCAL_USER_INFO_JSON_STR", userData);
    }

    public static void goToBindMobileActivity(Context context) {
        Intent toAppDownLoadDialog = new Intent(context, BindMobileActivity.class);
        context.startActivity(toAppDownLoadDialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
