/*
 * Connects BindMobileActivity's annotated fields to views found by id, and sends clicks from four
 * views to viewClick, which tells them apart by id. Those views are the back icon, the
 * code-request view, the bind button and the country label, and each is also stored in its own
 * view field. unbind then nulls every field and detaches those four listeners. A missing view or
 * wrong type fails at bind time with a message naming the field.
 */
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

public class BindMobileActivity_ViewBinding implements Unbinder {
    private BindMobileActivity target;

    private View view7f0801c0;

    private View view7f0800cd;

    private View view7f08011d;

    private View view7f08038c;

    /**
     * Uses the window's decor view, so the activity's content must be set before binding.
     */
    public BindMobileActivity_ViewBinding(BindMobileActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BindMobileActivity_ViewBinding(final BindMobileActivity target, View source) {
        this.target = target;

        View view;
        target.txtFragmentHeader = Utils.findRequiredViewAsType(source, R.id.txt_fragment_header, "field 'txtFragmentHeader'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_return, "field 'imgReturn' and method 'viewClick'");
        target.imgReturn = Utils.castView(view, R.id.img_return, "field 'imgReturn'", ImageView.class);
        view7f0801c0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        target.imgTitleVipIcon = Utils.findRequiredViewAsType(source, R.id.img_title_vip_icon, "field 'imgTitleVipIcon'", ImageView.class);
        target.txtActivityHeader = Utils.findRequiredViewAsType(source, R.id.txt_activity_header, "field 'txtActivityHeader'", TextView.class);
        target.txtTitleRight = Utils.findRequiredViewAsType(source, R.id.txt_title_right, "field 'txtTitleRight'", TextView.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etVerifyCode'", EditText.class);
        // The code-request view must be a VerificationCodeView in the layout, or the cast fails
        // here rather than later in startCountdown.
        view = Utils.findRequiredView(source, R.id.tv_get_verification_code, "field 'tvGetVerificationCode' and method 'viewClick'");
        target.tvGetVerificationCode = Utils.castView(view, R.id.tv_get_verification_code, "field 'tvGetVerificationCode'", VerificationCodeView.class);
        view7f08038c = view;
        // Each debouncing listener ignores repeat clicks until the current one is handled, which
        // keeps a double tap from sending two code or bind requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_bind, "field 'btnBind' and method 'viewClick'");
        target.btnBind = Utils.castView(view, R.id.btn_bind, "field 'btnBind'", Button.class);
        view7f0800cd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        // countryCodePicker is bound as a field only, with no click listener, so unbind just nulls
        // it.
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
    }

    @Override
    public void unbind() {
        BindMobileActivity target = this.target;
        // target is cleared first, so a second unbind throws instead of touching views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtFragmentHeader = null;
        target.imgReturn = null;
        target.imgTitleVipIcon = null;
        target.txtActivityHeader = null;
        target.txtTitleRight = null;
        target.etPhone = null;
        target.etVerifyCode = null;
        target.tvGetVerificationCode = null;
        target.btnBind = null;
        target.countryCodePicker = null;
        target.countryCodePickerShow = null;

        // All four clickable views lose their listeners, because each anonymous listener holds the
        // activity.
        view7f0801c0.setOnClickListener(null);
        view7f0801c0 = null;
        view7f08038c.setOnClickListener(null);
        view7f08038c = null;
        view7f0800cd.setOnClickListener(null);
        view7f0800cd = null;
        view7f08011d.setOnClickListener(null);
        view7f08011d = null;
    }
}
