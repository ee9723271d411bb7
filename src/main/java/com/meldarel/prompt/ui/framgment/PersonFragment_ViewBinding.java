/*
 * Connects PersonFragment to its inflated layout. The constructor looks up each required view by
 * id, assigns the fragment's view fields and routes ten clickable views to viewClick through
 * debouncing listeners. Each clickable view is also kept in a field of this class so unbind can
 * later remove its listener. unbind clears the fragment's view fields and those listeners, and it
 * may be called only once per binding.
 */
package com.meldarel.prompt.ui.framgment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;
import com.meldarel.prompt.view.image.CircleImageView;

public class PersonFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled first in unbind; a null value marks the bindings as
     * already cleared.
     */
    private PersonFragment target;

    /**
     * These references are held only so unbind can detach the click listeners. Seven of them, all
     * but the first three, have no matching field on the fragment.
     */
    private View btnOpenMemberView;
    private View rlGongzhonghaoView;
    private View rlLianxiView;
    private View rlPersonVipView;
    private View rlPersonBluetoothView;
    private View rlPersonActivationCodeView;
    private View rlAboutMeView;
    private View rlShareView;
    private View rlSettingView;
    private View rlWebView;

    public PersonFragment_ViewBinding(PersonFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the layout lacks the id
        // or the view has another type, so the layout and the fields must stay in step.
        target.txtFragmentHeader = Utils.findRequiredViewAsType(source, R.id.txt_fragment_header, "field 'txtFragmentHeader'", TextView.class);
        target.imgReturn = Utils.findRequiredViewAsType(source, R.id.img_return, "field 'imgReturn'", ImageView.class);
        target.imgTitleVipIcon = Utils.findRequiredViewAsType(source, R.id.img_title_vip_icon, "field 'imgTitleVipIcon'", ImageView.class);
        target.txtActivityHeader = Utils.findRequiredViewAsType(source, R.id.txt_activity_header, "field 'txtActivityHeader'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        // One local is reused for each clickable view: it is looked up, cast into a fragment field
        // where there is one, stored for unbind, and then given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.btn_open_member, "field 'btnOpenMenber' and method 'viewClick'");
        target.btnOpenMenber = Utils.castView(view, R.id.btn_open_member, "field 'btnOpenMenber'", Button.class);
        btnOpenMemberView = view;
        // DebouncingOnClickListener drops clicks that arrive right after an accepted one, so a
        // quick double tap does not call viewClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvPhone'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_gongzhonghao, "field 'rlGongzhonghao' and method 'viewClick'");
        target.rlGongzhonghao = Utils.castView(view, R.id.rl_gongzhonghao, "field 'rlGongzhonghao'", RelativeLayout.class);
        rlGongzhonghaoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_lianxi, "field 'rlLianxi' and method 'viewClick'");
        target.rlLianxi = Utils.castView(view, R.id.rl_lianxi, "field 'rlLianxi'", RelativeLayout.class);
        rlLianxiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        target.imageAvatar = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'imageAvatar'", CircleImageView.class);
        // The rows from here on are bound for clicks only; the fragment keeps no field for them
        // and tells them apart by view.getId() in viewClick.
        view = Utils.findRequiredView(source, R.id.rl_person_vip, "method 'viewClick'");
        rlPersonVipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_person_bluetooth, "method 'viewClick'");
        rlPersonBluetoothView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_person_activation_code, "method 'viewClick'");
        rlPersonActivationCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_about_me, "method 'viewClick'");
        rlAboutMeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_share, "method 'viewClick'");
        rlShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_setting, "method 'viewClick'");
        rlSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_web, "method 'viewClick'");
        rlWebView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PersonFragment target = this.target;
        // A second call throws here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before any other field, so a repeated call stops at the check above
        // without touching a field.
        this.target = null;

        // Drops the fragment's references to the old views.
        target.txtFragmentHeader = null;
        target.imgReturn = null;
        target.imgTitleVipIcon = null;
        target.txtActivityHeader = null;
        target.tvName = null;
        target.btnOpenMenber = null;
        target.tvPhone = null;
        target.rlGongzhonghao = null;
        target.rlLianxi = null;
        target.imageAvatar = null;
        // Each listener is removed before its reference is dropped, because the listeners hold
        // target and would otherwise call viewClick on a fragment whose view fields are null.
        btnOpenMemberView.setOnClickListener(null);
        btnOpenMemberView = null;
        rlGongzhonghaoView.setOnClickListener(null);
        rlGongzhonghaoView = null;
        rlLianxiView.setOnClickListener(null);
        rlLianxiView = null;
        rlPersonVipView.setOnClickListener(null);
        rlPersonVipView = null;
        rlPersonBluetoothView.setOnClickListener(null);
        rlPersonBluetoothView = null;
        rlPersonActivationCodeView.setOnClickListener(null);
        rlPersonActivationCodeView = null;
        rlAboutMeView.setOnClickListener(null);
        rlAboutMeView = null;
        rlShareView.setOnClickListener(null);
        rlShareView = null;
        rlSettingView.setOnClickListener(null);
        rlSettingView = null;
        rlWebView.setOnClickListener(null);
        rlWebView = null;

    }
}
