/*
 * Connects the popup's inflated layout to SelectLanguagePopwindow. The constructor looks up the
 * close image, the root layout and the two language rows in source, keeps each one, and routes its
 * clicks to target.onClick. unbind reverses this and may run only once.
 */
package com.meldarel.prompt.view.popwindow;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;

public class SelectLanguagePopwindow_ViewBinding implements Unbinder {
  private SelectLanguagePopwindow target;

  private View imageCloseView;
  private View rlPopView;
  private View rlChineseView;
  private View rlEnglishView;

  public SelectLanguagePopwindow_ViewBinding(final SelectLanguagePopwindow target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the inflated layout.
    // DebouncingOnClickListener drops a repeat click that arrives before its re-enable step has
    // run on the main thread.
    view = Utils.findRequiredView(source, R.id.image_close, "method 'onClick'");
    imageCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_pop, "method 'onClick'");
    rlPopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_chinese, "method 'onClick'");
    rlChineseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_english, "method 'onClick'");
    rlEnglishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target null and throws. Clearing each listener also drops the view's
    // reference to this binding and, through it, to the popup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    imageCloseView.setOnClickListener(null);
    imageCloseView = null;
    rlPopView.setOnClickListener(null);
    rlPopView = null;
    rlChineseView.setOnClickListener(null);
    rlChineseView = null;
    rlEnglishView.setOnClickListener(null);
    rlEnglishView = null;
  }
}
