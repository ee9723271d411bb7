/*
 * Binds the activity's views for ButterKnife. The constructor looks up each id in the given root
 * view, casts it and stores it in the matching CoverSplitActivity field. It also routes clicks on
 * img_return and img_show to viewClick through debouncing listeners. unbind reverses this by
 * clearing the target's view fields and both click listeners, and it may run only once for each
 * binding.
 */
package com.meldarel.prompt.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;

public class CoverSplitActivity_ViewBinding implements Unbinder {
    private CoverSplitActivity target;

    /**
     * Kept so unbind can detach the click listeners set on these two views.
     */
    private View view7f0801c0;
    private View view7f0801c3;

    public CoverSplitActivity_ViewBinding(CoverSplitActivity target) {
        // Uses the window's decor view as root, so the activity's layout must already be set when
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    public CoverSplitActivity_ViewBinding(CoverSplitActivity target, View source) {
        this.target = target;

        View view;

        // A required lookup fails with an exception naming the field if the id is missing or is of
        // another type, so the field is never left null.
        target.txtFragmentHeader = Utils.findRequiredViewAsType(source, R.id.txt_fragment_header, "field 'txtFragmentHeader'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_return, "field 'imgReturn' and method 'viewClick'");
        target.imgReturn = Utils.castView(view, R.id.img_return, "field 'imgReturn'", ImageView.class);
        view7f0801c0 = view;
        // ButterKnife's debouncing listener filters out rapid repeat clicks before calling
        // doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        target.imgTitleVipIcon = Utils.findRequiredViewAsType(source, R.id.img_title_vip_icon, "field 'imgTitleVipIcon'", ImageView.class);
        target.txtActivityHeader = Utils.findRequiredViewAsType(source, R.id.txt_activity_header, "field 'txtActivityHeader'", TextView.class);
        target.txtTitleRight = Utils.findRequiredViewAsType(source, R.id.txt_title_right, "field 'txtTitleRight'", TextView.class);

        view = Utils.findRequiredView(source, R.id.img_show, "field 'imgShow' and method 'viewClick'");
        target.imgShow = Utils.castView(view, R.id.img_show, "field 'imgShow'", ImageView.class);
        view7f0801c3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });


        target.radioGSetting = Utils.findRequiredViewAsType(source, R.id.radio_g_setting, "field 'radioGSetting'", RadioGroup.class);
        target.radioRatio = Utils.findRequiredViewAsType(source, R.id.radio_ratio, "field 'radioRatio'", RadioButton.class);
        target.radioGongge = Utils.findRequiredViewAsType(source, R.id.radio_gongge, "field 'radioGongge'", RadioButton.class);

        target.recyclerSetting = Utils.findRequiredViewAsType(source, R.id.recly_setting, "field 'recyclerSetting'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // Clearing target first makes a second call throw instead of clearing the fields twice.
        CoverSplitActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.txtFragmentHeader = null;
        target.imgReturn = null;
        target.imgTitleVipIcon = null;
        target.txtActivityHeader = null;
        target.txtTitleRight = null;
        target.imgShow = null;
        target.radioGSetting = null;
        target.radioRatio = null;
        target.radioGongge = null;
        target.recyclerSetting = null;

        // Removing the listeners drops the anonymous classes' references to the activity.
        view7f0801c0.setOnClickListener(null);
        view7f0801c0 = null;
        view7f0801c3.setOnClickListener(null);
        view7f0801c3 = null;
    }
}
