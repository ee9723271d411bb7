package com.meldarel.prompt.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;
import com.meldarel.prompt.view.playLayout.VideoPlayLayout;

/**
 * Binds SaveVideoActivity's fields and routes clicks on play, save, back arrow, title right text,
 * gallery cover and the two mirror buttons to viewClick.
 */
public class SaveVideoActivity_ViewBinding implements Unbinder {
    private SaveVideoActivity target;

    private View view7f0801c4;

    private View view7f0800dd;

    private View view7f0801c0;

    private View view7f0803cf;

    private View view7f0801fb;

    private View view7f0800d5;

    private View view7f0800e1;

    public SaveVideoActivity_ViewBinding(SaveVideoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SaveVideoActivity_ViewBinding(final SaveVideoActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.img_start, "field 'imgStart' and method 'viewClick'");
        target.imgStart = Utils.castView(view, R.id.img_start, "field 'imgStart'", ImageView.class);
        view7f0801c4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'viewClick'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
        view7f0800dd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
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
        view = Utils.findRequiredView(source, R.id.txt_title_right, "field 'txtTitleRight' and method 'viewClick'");
        target.txtTitleRight = Utils.castView(view, R.id.txt_title_right, "field 'txtTitleRight'", TextView.class);
        view7f0803cf = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        target.txtFragmentHeader = Utils.findRequiredViewAsType(source, R.id.txt_fragment_header, "field 'txtFragmentHeader'", TextView.class);
        // The player is cast to VideoPlayLayout; a different class in the layout throws here.
        target.videoPlay = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'videoPlay'", VideoPlayLayout.class);
        target.recyclerCover = Utils.findRequiredViewAsType(source, R.id.recycle_cover, "field 'recyclerCover'", RecyclerView.class);
        target.llCoverSelect = Utils.findRequiredViewAsType(source, R.id.ll_cover_select, "field 'llCoverSelect'", LinearLayout.class);
        target.llMirror = Utils.findRequiredViewAsType(source, R.id.ll_mirror, "field 'llMirror'", LinearLayout.class);
        target.imgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'imgCover'", ImageView.class);
        // The gallery cover and the two mirror buttons have no field on the activity; only their
        // clicks are routed.
        view = Utils.findRequiredView(source, R.id.ll_open_photo, "method 'viewClick'");
        view7f0801fb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_lr_mirror, "method 'viewClick'");
        view7f0800d5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_tb_mirror, "method 'viewClick'");
        view7f0800e1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SaveVideoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgStart = null;
        target.btnSave = null;
        target.tvTime = null;
        target.imgReturn = null;
        target.imgTitleVipIcon = null;
        target.txtActivityHeader = null;
        target.txtTitleRight = null;
        target.txtFragmentHeader = null;
        target.videoPlay = null;
        target.recyclerCover = null;
        target.llCoverSelect = null;
        target.llMirror = null;
        target.imgCover = null;

        view7f0801c4.setOnClickListener(null);
        view7f0801c4 = null;
        view7f0800dd.setOnClickListener(null);
        view7f0800dd = null;
        view7f0801c0.setOnClickListener(null);
        view7f0801c0 = null;
        view7f0803cf.setOnClickListener(null);
        view7f0803cf = null;
        view7f0801fb.setOnClickListener(null);
        view7f0801fb = null;
        view7f0800d5.setOnClickListener(null);
        view7f0800d5 = null;
        view7f0800e1.setOnClickListener(null);
        view7f0800e1 = null;
    }
}
