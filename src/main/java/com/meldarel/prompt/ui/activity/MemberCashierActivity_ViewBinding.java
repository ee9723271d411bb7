/*
 * Binds a MemberCashierActivity's view fields to the views in its layout and sends clicks on six
 * of those views to the activity's viewClick method, then undoes both in unbind. The constructor
 * looks up each view by id under the given root and assigns the typed ones to the activity's
 * fields. Every clickable view is also kept in a private field of this class, because four of them
 * have no activity field at all and unbind still has to detach their listeners. unbind may run
 * only once: it nulls the activity fields, removes each stored listener, and throws if it is
 * called a second time.
 */
package com.meldarel.prompt.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;
import com.meldarel.prompt.view.image.CircleImageView;

public class MemberCashierActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs; null means the bindings have already been cleared.
   */
  private MemberCashierActivity target;

  /**
   * The clickable views are kept here only so that unbind can set their listeners back to null.
   */
  private View imgReturnView;
  private View imageSelView;
  private View btnPayView;
  private View tvCashierXyView;
  private View tvYhxyView;
  private View tvYsxyView;

  /**
   * Uses the activity window's decor view as the search root, so each id must exist somewhere in
   * the activity's content view.
   */
  public MemberCashierActivity_ViewBinding(MemberCashierActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MemberCashierActivity_ViewBinding(final MemberCashierActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in the message, so a layout change fails here at bind time and not at first use.
    target.txtFragmentHeader = Utils.findRequiredViewAsType(source, R.id.txt_fragment_header, "field 'txtFragmentHeader'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_return, "field 'imgReturn' and method 'viewClick'");
    target.imgReturn = Utils.castView(view, R.id.img_return, "field 'imgReturn'", ImageView.class);
    imgReturnView = view;
    // All six click listeners call the same viewClick, which has to tell the views apart by their
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.imgTitleVipIcon = Utils.findRequiredViewAsType(source, R.id.img_title_vip_icon, "field 'imgTitleVipIcon'", ImageView.class);
    target.txtActivityHeader = Utils.findRequiredViewAsType(source, R.id.txt_activity_header, "field 'txtActivityHeader'", TextView.class);
    target.txtTitleRight = Utils.findRequiredViewAsType(source, R.id.txt_title_right, "field 'txtTitleRight'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // The tvVipEndTime field is filled from the view whose id is tv_id.
    target.tvVipEndTime = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvVipEndTime'", TextView.class);
    target.imgIsVip = Utils.findRequiredViewAsType(source, R.id.img_is_vip, "field 'imgIsVip'", ImageView.class);
    target.imageAvatar = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'imageAvatar'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.image_sel, "field 'imageSel' and method 'viewClick'");
    target.imageSel = Utils.castView(view, R.id.image_sel, "field 'imageSel'", ImageView.class);
    imageSelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.llWechatPay = Utils.findRequiredViewAsType(source, R.id.ll_wechat_pay, "field 'llWechatPay'", LinearLayout.class);
    target.llGooglePay = Utils.findRequiredViewAsType(source, R.id.ll_google_pay, "field 'llGooglePay'", LinearLayout.class);
    target.ryCashierMeal = Utils.findRequiredViewAsType(source, R.id.ry_cashier_meal, "field 'ryCashierMeal'", RecyclerView.class);
    // The pay button is bound only for its click, so the only reference to it is btnPayView.
    view = Utils.findRequiredView(source, R.id.btn_pay, "method 'viewClick'");
    btnPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cashier_xy, "method 'viewClick'");
    tvCashierXyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_yhxy, "method 'viewClick'");
    tvYhxyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ysxy, "method 'viewClick'");
    tvYsxyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MemberCashierActivity target = this.target;
    // target is read and cleared first, so a second call fails with this exception before it
    // touches any of the nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtFragmentHeader = null;
    target.imgReturn = null;
    target.imgTitleVipIcon = null;
    target.txtActivityHeader = null;
    target.txtTitleRight = null;
    target.tvName = null;
    target.tvVipEndTime = null;
    target.imgIsVip = null;
    target.imageAvatar = null;
    target.imageSel = null;
    target.llWechatPay = null;
    target.llGooglePay = null;
    target.ryCashierMeal = null;

    // Removing each listener drops the anonymous classes that capture the activity, so the views
    // stop referring to it.
    imgReturnView.setOnClickListener(null);
    imgReturnView = null;
    imageSelView.setOnClickListener(null);
    imageSelView = null;
    btnPayView.setOnClickListener(null);
    btnPayView = null;
    tvCashierXyView.setOnClickListener(null);
    tvCashierXyView = null;
    tvYhxyView.setOnClickListener(null);
    tvYhxyView = null;
    tvYsxyView.setOnClickListener(null);
    tvYsxyView = null;
  }
}
