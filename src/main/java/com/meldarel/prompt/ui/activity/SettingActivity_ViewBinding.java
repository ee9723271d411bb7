/*
 * Binds the settings screen's views to fields of a SettingActivity and routes clicks on nine views
 * to its single viewClick method; unbind undoes both. The constructor looks up each view by id
 * under the source view and fails with the given description if one is missing or has the wrong
 * type. It keeps each clickable view in its own field, because only some of them are stored on the
 * activity. unbind must come after construction and only once: it nulls the activity's fields and
 * removes every listener it set.
 */
package com.meldarel.prompt.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, which is how a second unbind call is detected.
   */
  private SettingActivity target;

  /**
   * Each clickable view is kept here, even when the activity gets no field for it, so unbind can
   * remove its listener.
   */
  private View imgReturnView;

  private View rlLanguageChangeView;

  private View rlBindMobileView;

  private View rlYhxyView;

  private View rlYszcView;

  private View rlPermissionView;

  private View rlCancelAccountView;

  private View btnLoginOutView;

  private View rlClearCacheView;

  /**
   * Uses the window's decor view as the search root, so every id must be present somewhere in the
   * activity's whole view tree.
   */
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.txtFragmentHeader = Utils.findRequiredViewAsType(source, R.id.txt_fragment_header, "field 'txtFragmentHeader'", TextView.class);
    // The description string only feeds the exception message if the id is missing; this view is
    // both stored on the activity and wired to viewClick.
    view = Utils.findRequiredView(source, R.id.img_return, "field 'imgReturn' and method 'viewClick'");
    target.imgReturn = Utils.castView(view, R.id.img_return, "field 'imgReturn'", ImageView.class);
    imgReturnView = view;
    // The listener passes the clicked view itself to viewClick, so that one method must tell the
    // nine click sources apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.imgTitleVipIcon = Utils.findRequiredViewAsType(source, R.id.img_title_vip_icon, "field 'imgTitleVipIcon'", ImageView.class);
    target.txtActivityHeader = Utils.findRequiredViewAsType(source, R.id.txt_activity_header, "field 'txtActivityHeader'", TextView.class);
    target.txtTitleRight = Utils.findRequiredViewAsType(source, R.id.txt_title_right, "field 'txtTitleRight'", TextView.class);
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_language, "field 'tvLanguage'", TextView.class);
    target.tvIsBind = Utils.findRequiredViewAsType(source, R.id.tv_isbind, "field 'tvIsBind'", TextView.class);
    target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'", TextView.class);
    target.checkOpenble = Utils.findRequiredViewAsType(source, R.id.check_open_ble, "field 'checkOpenble'", CheckBox.class);
    // From here on the rows only get click handling; this binding does not store them on the
    // activity, so only these binding fields reach them.
    view = Utils.findRequiredView(source, R.id.rl_language_change, "method 'viewClick'");
    rlLanguageChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_bind_mobile, "method 'viewClick'");
    rlBindMobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_yhxy, "method 'viewClick'");
    rlYhxyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_yszc, "method 'viewClick'");
    rlYszcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_permission, "method 'viewClick'");
    rlPermissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_cancel_account, "method 'viewClick'");
    rlCancelAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_out, "method 'viewClick'");
    btnLoginOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_clear_cache, "method 'viewClick'");
    rlClearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second call fails at once instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtFragmentHeader = null;
    target.imgReturn = null;
    target.imgTitleVipIcon = null;
    target.txtActivityHeader = null;
    target.txtTitleRight = null;
    target.tvLanguage = null;
    target.tvIsBind = null;
    target.tvCacheSize = null;
    target.checkOpenble = null;

    // Removing the listeners drops the anonymous classes that hold the activity reference, so the
    // views no longer keep it reachable after unbinding.
    imgReturnView.setOnClickListener(null);
    imgReturnView = null;
    rlLanguageChangeView.setOnClickListener(null);
    rlLanguageChangeView = null;
    rlBindMobileView.setOnClickListener(null);
    rlBindMobileView = null;
    rlYhxyView.setOnClickListener(null);
    rlYhxyView = null;
    rlYszcView.setOnClickListener(null);
    rlYszcView = null;
    rlPermissionView.setOnClickListener(null);
    rlPermissionView = null;
    rlCancelAccountView.setOnClickListener(null);
    rlCancelAccountView = null;
    btnLoginOutView.setOnClickListener(null);
    btnLoginOutView = null;
    rlClearCacheView.setOnClickListener(null);
    rlClearCacheView = null;
  }
}
