/*
 * Looks up the views of XuanFuChuangSetActivity under a root view and stores them in the
 * activity's fields. It also sends clicks from eight views to the activity's viewClick method,
 * each through a debouncing listener. The constructor does all the lookups and wiring in one pass.
 * unbind undoes it: it clears the stored activity, nulls the fields it filled and detaches the
 * click listeners. Construct it once, after the activity's content is in place. Call unbind at
 * most once, because a second call throws.
 */
package com.meldarel.prompt.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;
import com.meldarel.prompt.view.scrollview.AutoScrollView;

public class XuanFuChuangSetActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound, kept until unbind; null here means the bindings are already cleared,
   * and unbind uses that as its guard.
   */
  private XuanFuChuangSetActivity target;

  /**
   * Each clickable view is kept here so that unbind can detach its listener; six of the eight have
   * no field on the activity, so these references are the only way to reach them.
   */
  private View imgReturnClick;
  private View imageStartClick;
  private View btnOpenXuanfuClick;
  private View imageRestartClick;
  private View imageBeforeClick;
  private View imageNextClick;
  private View imageServiceBackClick;
  private View imageHengshuClick;

  @UiThread
  public XuanFuChuangSetActivity_ViewBinding(XuanFuChuangSetActivity target) {
    // Uses the window's decor view as the root so lookups span the whole window; the content view
    // must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public XuanFuChuangSetActivity_ViewBinding(final XuanFuChuangSetActivity target,
      View source) {
    this.target = target;

    // Reused for each view that needs both a lookup and a click listener, so one lookup serves
    // both the field and the listener.
    View view;
    // A required lookup fails with an exception naming the field when the id is absent from the
    // layout or the view has the wrong type, so a layout change breaks at bind time rather than
    // later.
    target.txtFragmentHeader = Utils.findRequiredViewAsType(source, R.id.txt_fragment_header, "field 'txtFragmentHeader'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_return, "field 'imgReturn' and method 'viewClick'");
    // The view is fetched once as a plain View and then cast, because the same instance must also
    // receive the click listener below.
    target.imgReturn = Utils.castView(view, R.id.img_return, "field 'imgReturn'", ImageView.class);
    imgReturnClick = view;
    // DebouncingOnClickListener drops a second click that arrives in quick succession, so a fast
    // double tap calls viewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight views call the same viewClick with the clicked view, so the activity must tell
        // them apart by the view it receives.
        target.viewClick(p0);
      }
    });
    target.imgTitleVipIcon = Utils.findRequiredViewAsType(source, R.id.img_title_vip_icon, "field 'imgTitleVipIcon'", ImageView.class);
    target.txtActivityHeader = Utils.findRequiredViewAsType(source, R.id.txt_activity_header, "field 'txtActivityHeader'", TextView.class);
    target.txtTitleRight = Utils.findRequiredViewAsType(source, R.id.txt_title_right, "field 'txtTitleRight'", TextView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
    target.tvColorCheck = Utils.findRequiredViewAsType(source, R.id.tv_color_check, "field 'tvColorCheck'", TextView.class);
    target.tvBgColorCheck = Utils.findRequiredViewAsType(source, R.id.tv_bgcolor_check, "field 'tvBgColorCheck'", TextView.class);
    target.recycleColor = Utils.findRequiredViewAsType(source, R.id.recycle_color, "field 'recycleColor'", RecyclerView.class);
    target.recycleBg = Utils.findRequiredViewAsType(source, R.id.recycle_bg, "field 'recycleBg'", RecyclerView.class);
    target.seekTvSize = Utils.findRequiredViewAsType(source, R.id.seek_tv_size, "field 'seekTvSize'", SeekBar.class);
    target.seekSpeed = Utils.findRequiredViewAsType(source, R.id.seek_speed, "field 'seekSpeed'", SeekBar.class);
    target.seekLineSpace = Utils.findRequiredViewAsType(source, R.id.seek_line_space, "field 'seekLineSpace'", SeekBar.class);
    target.seekShoot = Utils.findRequiredViewAsType(source, R.id.seek_shoot, "field 'seekShoot'", SeekBar.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.tvLineSpace = Utils.findRequiredViewAsType(source, R.id.tv_line_space, "field 'tvLineSpace'", TextView.class);
    target.tvShoot = Utils.findRequiredViewAsType(source, R.id.tv_shoot, "field 'tvShoot'", TextView.class);
    target.rlShoot = Utils.findRequiredViewAsType(source, R.id.rl_shoot, "field 'rlShoot'", RelativeLayout.class);
    target.tvShootSize = Utils.findRequiredViewAsType(source, R.id.tv_shoot_size, "field 'tvShootSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_start, "field 'imageStart' and method 'viewClick'");
    target.imageStart = Utils.castView(view, R.id.image_start, "field 'imageStart'", ImageView.class);
    imageStartClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.autoScrollView = Utils.findRequiredViewAsType(source, R.id.autoScrollView, "field 'autoScrollView'", AutoScrollView.class);
    target.rlScroll = Utils.findRequiredViewAsType(source, R.id.rl_scroll, "field 'rlScroll'", RelativeLayout.class);
    // This button and the four image views after it are bound for clicks only; the activity gets
    // no field for them.
    view = Utils.findRequiredView(source, R.id.btn_open_xuanfu, "method 'viewClick'");
    btnOpenXuanfuClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_restart, "method 'viewClick'");
    imageRestartClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_before, "method 'viewClick'");
    imageBeforeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_next, "method 'viewClick'");
    imageNextClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_service_back, "method 'viewClick'");
    imageServiceBackClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_hengshu, "method 'viewClick'");
    imageHengshuClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared before the activity's fields are nulled.
    XuanFuChuangSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first makes any repeat call to unbind hit the exception above.
    this.target = null;

    target.txtFragmentHeader = null;
    target.imgReturn = null;
    target.imgTitleVipIcon = null;
    target.txtActivityHeader = null;
    target.txtTitleRight = null;
    target.tvMsg = null;
    target.tvColorCheck = null;
    target.tvBgColorCheck = null;
    target.recycleColor = null;
    target.recycleBg = null;
    target.seekTvSize = null;
    target.seekSpeed = null;
    target.seekLineSpace = null;
    target.seekShoot = null;
    target.tvSize = null;
    target.tvSpeed = null;
    target.tvLineSpace = null;
    target.tvShoot = null;
    target.rlShoot = null;
    target.tvShootSize = null;
    target.imageStart = null;
    target.autoScrollView = null;
    target.rlScroll = null;

    // Detaching the listeners releases the anonymous listeners, which hold a reference to the
    // activity, from views that may outlive it.
    imgReturnClick.setOnClickListener(null);
    imgReturnClick = null;
    imageStartClick.setOnClickListener(null);
    imageStartClick = null;
    btnOpenXuanfuClick.setOnClickListener(null);
    btnOpenXuanfuClick = null;
    imageRestartClick.setOnClickListener(null);
    imageRestartClick = null;
    imageBeforeClick.setOnClickListener(null);
    imageBeforeClick = null;
    imageNextClick.setOnClickListener(null);
    imageNextClick = null;
    imageServiceBackClick.setOnClickListener(null);
    imageServiceBackClick = null;
    imageHengshuClick.setOnClickListener(null);
    imageHengshuClick = null;
  }
}
