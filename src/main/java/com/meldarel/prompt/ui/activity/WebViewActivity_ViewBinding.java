/*
 * Connects WebViewActivity's annotated fields to the views in its layout and routes the return
 * icon, error layout, agreement icon and cancel button to viewClick through debouncing listeners.
 * The constructor does all the lookups at once. unbind reverses it by clearing every field and
 * detaching every listener, and it may run only once.
 */
package com.meldarel.prompt.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so a null value means the bindings are already
   * cleared.
   */
  private WebViewActivity target;

  /**
   * Clickable views are kept here so unbind can detach their listeners.
   */
  private View imgReturnView;
  private View rlErrView;
  private View imageSelView;
  private View btnCancelAccountView;

  /**
   * Uses the window's decor view as the search root, so the activity's content must already be set
   * before this runs.
   */
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is of another type, so a
    // layout change surfaces here at bind time.
    target.txtFragmentHeader = Utils.findRequiredViewAsType(source, R.id.txt_fragment_header, "field 'txtFragmentHeader'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_return, "field 'imgReturn' and method 'viewClick'");
    target.imgReturn = Utils.castView(view, R.id.img_return, "field 'imgReturn'", ImageView.class);
    imgReturnView = view;
    // A debouncing listener drops a repeated click that comes in too quickly, then forwards the
    // click to the activity's viewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewClick(clicked);
      }
    });
    target.imgTitleVipIcon = Utils.findRequiredViewAsType(source, R.id.img_title_vip_icon, "field 'imgTitleVipIcon'", ImageView.class);
    target.txtActivityHeader = Utils.findRequiredViewAsType(source, R.id.txt_activity_header, "field 'txtActivityHeader'", TextView.class);
    target.txtTitleRight = Utils.findRequiredViewAsType(source, R.id.txt_title_right, "field 'txtTitleRight'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.rl_err, "field 'rlErr' and method 'viewClick'");
    target.rlErr = Utils.castView(view, R.id.rl_err, "field 'rlErr'", RelativeLayout.class);
    rlErrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewClick(clicked);
      }
    });
    target.llCancelAccount = Utils.findRequiredViewAsType(source, R.id.ll_cancel_account, "field 'llCancelAccount'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.image_sel, "field 'imageSel' and method 'viewClick'");
    target.imageSel = Utils.castView(view, R.id.image_sel, "field 'imageSel'", ImageView.class);
    imageSelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewClick(clicked);
      }
    });
    // The cancel button has no field, only a click binding, so only its view reference is kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.btn_cancel_account, "method 'viewClick'");
    btnCancelAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtFragmentHeader = null;
    target.imgReturn = null;
    target.imgTitleVipIcon = null;
    target.txtActivityHeader = null;
    target.txtTitleRight = null;
    target.webView = null;
    target.rlErr = null;
    target.llCancelAccount = null;
    target.imageSel = null;
    // Detaching the listeners stops the views from keeping a reference to the activity after
    // unbind.
    imgReturnView.setOnClickListener(null);
    imgReturnView = null;
    rlErrView.setOnClickListener(null);
    rlErrView = null;
    imageSelView.setOnClickListener(null);
    imageSelView = null;
    btnCancelAccountView.setOnClickListener(null);
    btnCancelAccountView = null;
  }
}
