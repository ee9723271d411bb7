/*
 * Binds LuZhiActivity's views to its layout, on top of the bindings the parent class sets up. The
 * constructor first lets the parent bind, then looks up each view by id. Eight views get a click
 * listener that calls veiwClick. Seven of those, plus seven display-only views, are stored into
 * the activity's fields, and img_return gets a listener but no field. unbind clears the fields and
 * listeners set here before asking the parent to clear its own, and it fails if run twice.
 */
package com.meldarel.prompt.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseAiActivity_ViewBinding;
import com.meldarel.prompt.view.scrollview.AutoScrollView;
import com.meldarel.prompt.view.textview.AlignTextView;

public class LuZhiActivity_ViewBinding extends BaseAiActivity_ViewBinding {
  /**
   * Typed as LuZhiActivity so its own fields can be assigned and later cleared; null once unbind
   * has run.
   */
  private LuZhiActivity target;

  /**
   * Clickable views are held only so unbind can remove their listeners.
   */
  private View imgStartView;
  private View imgTaiciShowView;
  private View imgShotChangeView;
  private View tvSettingView;
  private View tvQuKuaiView;
  private View tvRatioView;
  private View tvBeautyView;
  private View imgReturnView;

  public LuZhiActivity_ViewBinding(LuZhiActivity target) {
    // Searches from the window's decor view, so the whole activity layout is covered.
    this(target, target.getWindow().getDecorView());
  }

  public LuZhiActivity_ViewBinding(final LuZhiActivity target, View source) {
    // The parent binds first, so its fields are ready before this class fills its own.
    super(target, source);

    this.target = target;

    View view;
    // The video view is display-only, so it is looked up and cast in one step with no listener.
    target.txCloudVideoView = Utils.findRequiredViewAsType(source, R.id.tx_video_view, "field 'txCloudVideoView'", TXCloudVideoView.class);
    // Throws if img_start is absent; otherwise the view is cast and stored before its listener is
    // added.
    view = Utils.findRequiredView(source, R.id.img_start, "field 'imgStart' and method 'veiwClick'");
    target.imgStart = Utils.castView(view, R.id.img_start, "field 'imgStart'", ImageView.class);
    imgStartView = view;
    // Every listener forwards to the same veiwClick, which tells the buttons apart by view id; the
    // debouncing listener ignores rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.veiwClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_taici_show, "field 'imgTaiciShow' and method 'veiwClick'");
    target.imgTaiciShow = Utils.castView(view, R.id.img_taici_show, "field 'imgTaiciShow'", ImageView.class);
    imgTaiciShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.veiwClick(clickedView);
      }
    });
    // The lines container needs no click handling, so only the field is set.
    target.rlTaiCiContent = Utils.findRequiredViewAsType(source, R.id.rl_taici_content, "field 'rlTaiCiContent'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_shot_change, "field 'imgShotChange' and method 'veiwClick'");
    target.imgShotChange = Utils.castView(view, R.id.img_shot_change, "field 'imgShotChange'", ImageView.class);
    imgShotChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.veiwClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting, "field 'tvSetting' and method 'veiwClick'");
    target.tvSetting = Utils.castView(view, R.id.tv_setting, "field 'tvSetting'", TextView.class);
    tvSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.veiwClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qukuai, "field 'tvQuKuai' and method 'veiwClick'");
    target.tvQuKuai = Utils.castView(view, R.id.tv_qukuai, "field 'tvQuKuai'", TextView.class);
    tvQuKuaiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.veiwClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ratio, "field 'tvRatio' and method 'veiwClick'");
    target.tvRatio = Utils.castView(view, R.id.tv_ratio, "field 'tvRatio'", TextView.class);
    tvRatioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.veiwClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_beauty, "field 'tvBeauty' and method 'veiwClick'");
    target.tvBeauty = Utils.castView(view, R.id.tv_beauty, "field 'tvBeauty'", TextView.class);
    tvBeautyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.veiwClick(clickedView);
      }
    });
    // These five views show length, text, scrolling and shooting time and are bound as fields
    // only; each lookup throws if the id is missing or the view is of another type.
    target.llLenghtShow = Utils.findRequiredViewAsType(source, R.id.ll_lenght, "field 'llLenghtShow'", LinearLayout.class);
    target.tvLenghtShow = Utils.findRequiredViewAsType(source, R.id.tv_lenght, "field 'tvLenghtShow'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvContent'", AlignTextView.class);
    target.autoScrollView = Utils.findRequiredViewAsType(source, R.id.autoScrollView, "field 'autoScrollView'", AutoScrollView.class);
    target.tvShootTime = Utils.findRequiredViewAsType(source, R.id.tv_shoot_time, "field 'tvShootTime'", TextView.class);
    // img_return triggers veiwClick but has no field in the activity, so only the local reference
    // is kept.
    view = Utils.findRequiredView(source, R.id.img_return, "method 'veiwClick'");
    imgReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.veiwClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    LuZhiActivity target = this.target;
    // Reading target and then nulling it makes a second unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the activity drop its view references after unbinding.
    target.txCloudVideoView = null;
    target.imgStart = null;
    target.imgTaiciShow = null;
    target.rlTaiCiContent = null;
    target.imgShotChange = null;
    target.tvSetting = null;
    target.tvQuKuai = null;
    target.tvRatio = null;
    target.tvBeauty = null;
    target.llLenghtShow = null;
    target.tvLenghtShow = null;
    target.tvContent = null;
    target.autoScrollView = null;
    target.tvShootTime = null;

    // Each clickable view loses its listener, which refers to the activity, before the reference
    // to the view is dropped.
    imgStartView.setOnClickListener(null);
    imgStartView = null;
    imgTaiciShowView.setOnClickListener(null);
    imgTaiciShowView = null;
    imgShotChangeView.setOnClickListener(null);
    imgShotChangeView = null;
    tvSettingView.setOnClickListener(null);
    tvSettingView = null;
    tvQuKuaiView.setOnClickListener(null);
    tvQuKuaiView = null;
    tvRatioView.setOnClickListener(null);
    tvRatioView = null;
    tvBeautyView.setOnClickListener(null);
    tvBeautyView = null;
    imgReturnView.setOnClickListener(null);
    imgReturnView = null;

    // The parent clears its own bindings last, the reverse of the order used in the constructor.
    super.unbind();
  }
}
