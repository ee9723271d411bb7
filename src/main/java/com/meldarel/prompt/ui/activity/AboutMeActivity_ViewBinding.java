/*
 * Connects AboutMeActivity's annotated view fields to views found by id in a layout, and sends
 * back-icon clicks to its viewClick. The constructor looks up and casts each required view, so a
 * missing id or a wrong view type fails at bind time with a message naming the field. The
 * clickable view is also kept in view7f0801c0 so that unbind can detach its listener and null
 * every field.
 */
package com.meldarel.prompt.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;

public class AboutMeActivity_ViewBinding implements Unbinder {
    private AboutMeActivity target;

    private View view7f0801c0;

    /**
     * Binds against the window's decor view, so the activity's content view must already be set
     * when this runs.
     */
    public AboutMeActivity_ViewBinding(AboutMeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AboutMeActivity_ViewBinding(final AboutMeActivity target, View source) {
        this.target = target;

        View view;
        target.txtFragmentHeader = Utils.findRequiredViewAsType(source, R.id.txt_fragment_header, "field 'txtFragmentHeader'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_return, "field 'imgReturn' and method 'viewClick'");
        target.imgReturn = Utils.castView(view, R.id.img_return, "field 'imgReturn'", ImageView.class);
        view7f0801c0 = view;
        // ButterKnife's debouncing listener ignores further clicks until the current one has been
        // handled, so quick double taps call viewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        target.imgTitleVipIcon = Utils.findRequiredViewAsType(source, R.id.img_title_vip_icon, "field 'imgTitleVipIcon'", ImageView.class);
        target.txtActivityHeader = Utils.findRequiredViewAsType(source, R.id.txt_activity_header, "field 'txtActivityHeader'", TextView.class);
        target.txtTitleRight = Utils.findRequiredViewAsType(source, R.id.txt_title_right, "field 'txtTitleRight'", TextView.class);
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutMeActivity target = this.target;
        // A second unbind throws instead of silently doing nothing, because target is cleared on
        // the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtFragmentHeader = null;
        target.imgReturn = null;
        target.imgTitleVipIcon = null;
        target.txtActivityHeader = null;
        target.txtTitleRight = null;
        target.tvVersion = null;

        // The listener is removed because its anonymous class holds the activity, and leaving it
        // would keep the activity reachable from the view.
        view7f0801c0.setOnClickListener(null);
        view7f0801c0 = null;
    }
}
