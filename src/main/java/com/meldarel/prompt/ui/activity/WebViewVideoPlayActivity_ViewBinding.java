/*
 * Connects WebViewVideoPlayActivity's annotated fields to its layout's views by id and routes the
 * return icon and the error layout to viewClick through debouncing listeners. flVideoContainer is
 * bound as a field only. unbind clears every field and both listeners, and it may run only once.
 */
package com.meldarel.prompt.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;

public class WebViewVideoPlayActivity_ViewBinding implements Unbinder {
  /**
   * A null value here marks the bindings as already cleared.
   */
  private WebViewVideoPlayActivity target;

  /**
   * Only the two clickable views are kept, so unbind can detach their listeners.
   */
  private View imgReturnView;
  private View rlErrView;

  public WebViewVideoPlayActivity_ViewBinding(WebViewVideoPlayActivity target) {
    // Searches from the window's decor view, so the activity's content must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public WebViewVideoPlayActivity_ViewBinding(final WebViewVideoPlayActivity target, View source) {
    this.target = target;

    target.txtFragmentHeader = Utils.findRequiredViewAsType(source, R.id.txt_fragment_header, "field 'txtFragmentHeader'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_return, "field 'imgReturn' and method 'viewClick'");
    target.imgReturn = Utils.castView(view, R.id.img_return, "field 'imgReturn'", ImageView.class);
    imgReturnView = view;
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
    // The container has no click binding, so the constructor does not keep its view reference.
    target.flVideoContainer = Utils.findRequiredViewAsType(source, R.id.flVideoContainer, "field 'flVideoContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    WebViewVideoPlayActivity target = this.target;
    // A second call to unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtFragmentHeader = null;
    target.imgReturn = null;
    target.imgTitleVipIcon = null;
    target.txtActivityHeader = null;
    target.txtTitleRight = null;
    target.webView = null;
    target.rlErr = null;
    target.flVideoContainer = null;

    // Removing the listeners stops the return icon and the error layout from keeping a reference
    // to the activity.
    imgReturnView.setOnClickListener(null);
    imgReturnView = null;
    rlErrView.setOnClickListener(null);
    rlErrView = null;
  }
}
