/*
 * Binds recyclerVideo for RatioSetingPopwindow and sends taps on image_close and rl_pop to its
 * onClick through listeners that filter rapid repeat clicks. unbind is allowed once: it clears the
 * field, removes both listeners and drops the target, and a second call throws
 * IllegalStateException.
 */
package com.meldarel.prompt.view.popwindow;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;

public class RatioSetingPopwindow_ViewBinding implements Unbinder {
  private RatioSetingPopwindow target;

  private View view2131231128;

  private View view2131231408;

  public RatioSetingPopwindow_ViewBinding(RatioSetingPopwindow target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if recycle_video is missing or is not a RecyclerView, so the
    // RatioSetingPopwindow constructor fails before it uses the list.
    target.recyclerVideo = Utils.findRequiredViewAsType(source, R.id.recycle_video, "field 'recyclerVideo'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.image_close, "method 'onClick'");
    view2131231128 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_pop, "method 'onClick'");
    view2131231408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RatioSetingPopwindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerVideo = null;

    // The listeners hold the constructor's target, so removing them is what frees the popup from
    // the views.
    view2131231128.setOnClickListener(null);
    view2131231128 = null;
    view2131231408.setOnClickListener(null);
    view2131231408 = null;
  }
}
