/*
 * Shows the login screen and keeps one agreement-accepted flag in step across an agreement dialog,
 * a tick icon and a stored preference. initView shows the dialog and wires its two buttons:
 * agreeing ticks the icon, and refusing closes the screen. The stored flag is read in both
 * initView and onResume, and the icon is redrawn from it on every resume. Clicks routed to
 * viewClick go back, toggle the tick, guard the login button, or save the flag before opening
 * phone verify-code login.
 */
package com.meldarel.prompt.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseActivity;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.utils.SPUtils;
import com.meldarel.prompt.view.dialog.AgreementDialog;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.image_sel)
    ImageView imageSel;
    @BindView(R.id.img_return)
    ImageView imgRetrun;


    /**
     * Whether the agreement is ticked; while it is false the login button only shows a toast.
     */
    private boolean ifSel = false;

    TextView tv_agree;
    TextView tv_no_agree;

    @Override
    protected void initListen() {
    }

    @Override
    protected void initView() {
        // The dialog is shown before the stored flag is read, so it always appears first and is
        // closed afterwards if the flag is already set.
        AgreementDialog dialog = new AgreementDialog(this);
        dialog.show();
        tv_agree = dialog.findViewById(R.id.tv_agree);
        tv_no_agree = dialog.findViewById(R.id.tv_no_agree);
        tv_agree.setOnClickListener(view -> {
            dialog.dismiss();
            imageSel.setImageResource(R.mipmap.check_app_agreement_icon);
            ifSel = true;
        });

        tv_no_agree.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
        });
        // 初始化状态
        ifSel = (boolean) SPUtils.get(BaseApplication.mContext, "LOGIN_AGREEMENT_CHECK", false);
        // A user who accepted earlier sees the dialog closed at once instead of being asked again.
        if (ifSel && dialog.isShowing()) {
            dialog.dismiss(); // 关闭弹窗
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新界面
        ifSel = (boolean) SPUtils.get(BaseApplication.mContext, "LOGIN_AGREEMENT_CHECK", false);
        setAgreementCheckShow();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_login;
    }

    @OnClick({R.id.image_sel, R.id.tv_login, R.id.tv_other_phone, R.id.img_return})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.image_sel:
                setAgreementCheck();
                break;
            case R.id.tv_login:
                // Without the tick, a short toast asks for it and the method returns.
                if (!ifSel) {
                    ToastShort(getStringResourse(R.string.toast_please_check_agreement));
                    return;
                }
                break;
            case R.id.tv_other_phone:
                // Stores the current tick so that the next screen and the next onResume read the
                // same value.
                SPUtils.put(BaseApplication.mContext, "LOGIN_AGREEMENT_CHECK", ifSel);
                PhoneVerifyCodeLoginActivity.goToPhoneVerifyCodeLogin(this);
                break;
        }
    }

    public void setAgreementCheck() {
        // Flips the flag, so false becomes true and true becomes false, then redraws the icon to
        // match.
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


}
