package com.meldarel.prompt.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hbb20.CountryCodePicker;
import com.meldarel.prompt.R;
import com.meldarel.prompt.view.textview.VerificationCodeView;

/**
 * Binds PhoneVerifyCodeLoginActivity's fields and routes clicks on the country label, agreement
 * box, send-code, QQ/WeChat, login, back arrow and the two agreement links to viewClick.
 */
public class PhoneVerifyCodeLoginActivity_ViewBinding implements Unbinder {
    private PhoneVerifyCodeLoginActivity target;

    private View view7f08011d;

    private View view7f08038c;

    private View view7f0800d2;

    private View view7f0801ae;

    private View view7f0803af;

    private View view7f0803c6;

    private View view7f0801c0;

    private View view7f0803ca;

    private View view7f0803c9;

    public PhoneVerifyCodeLoginActivity_ViewBinding(PhoneVerifyCodeLoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PhoneVerifyCodeLoginActivity_ViewBinding(final PhoneVerifyCodeLoginActivity target, View source) {
        this.target = target;

        View view;
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.countryCodePicker = Utils.findRequiredViewAsType(source, R.id.country_picker, "field 'countryCodePicker'", CountryCodePicker.class);
        view = Utils.findRequiredView(source, R.id.country_picker_show, "field 'countryCodePickerShow' and method 'viewClick'");
        target.countryCodePickerShow = Utils.castView(view, R.id.country_picker_show, "field 'countryCodePickerShow'", TextView.class);
        view7f08011d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etVerifyCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_get_verification_code, "field 'tvGetVerificationCode' and method 'viewClick'");
        target.tvGetVerificationCode = Utils.castView(view, R.id.tv_get_verification_code, "field 'tvGetVerificationCode'", VerificationCodeView.class);
        view7f08038c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'viewClick'");
        target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
        view7f0800d2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_sel, "field 'imageSel' and method 'viewClick'");
        target.imageSel = Utils.castView(view, R.id.image_sel, "field 'imageSel'", ImageView.class);
        view7f0801ae = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        // The views below have no field on the activity; only their clicks are routed.
        view = Utils.findRequiredView(source, R.id.tv_qqlogin, "method 'viewClick'");
        view7f0803af = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_wxlogin, "method 'viewClick'");
        view7f0803c6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_return, "method 'viewClick'");
        view7f0801c0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_ysxy, "method 'viewClick'");
        view7f0803ca = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_yhxy, "method 'viewClick'");
        view7f0803c9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PhoneVerifyCodeLoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPhone = null;
        target.countryCodePicker = null;
        target.countryCodePickerShow = null;
        target.etVerifyCode = null;
        target.tvGetVerificationCode = null;
        target.btnLogin = null;
        target.imageSel = null;

        view7f08011d.setOnClickListener(null);
        view7f08011d = null;
        view7f08038c.setOnClickListener(null);
        view7f08038c = null;
        view7f0800d2.setOnClickListener(null);
        view7f0800d2 = null;
        view7f0801ae.setOnClickListener(null);
        view7f0801ae = null;
        view7f0803af.setOnClickListener(null);
        view7f0803af = null;
        view7f0803c6.setOnClickListener(null);
        view7f0803c6 = null;
        view7f0801c0.setOnClickListener(null);
        view7f0801c0 = null;
        view7f0803ca.setOnClickListener(null);
        view7f0803ca = null;
        view7f0803c9.setOnClickListener(null);
        view7f0803c9 = null;
    }
}
