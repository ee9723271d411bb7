/*
 * Connects a ChooseColorAdapter.ViewHodler to its item view. The constructor finds the swatch text
 * view and its surrounding layout and stores them in the holder's fields, and unbind sets them
 * back to null.
 */
package com.meldarel.prompt.ui.recycle.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;

public class ChooseColorAdapter$ViewHodler_ViewBinding implements Unbinder {
  private ChooseColorAdapter.ViewHodler target;

  @UiThread
  public ChooseColorAdapter$ViewHodler_ViewBinding(ChooseColorAdapter.ViewHodler target,
      View source) {
    this.target = target;

    target.tvColor = Utils.findRequiredViewAsType(source, R.id.tv_color, "field 'tvColor'", TextView.class);
    target.rlColor = Utils.findRequiredViewAsType(source, R.id.rl_color, "field 'rlColor'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChooseColorAdapter.ViewHodler target = this.target;
    // The first unbind sets target to null, so a second call fails here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvColor = null;
    target.rlColor = null;
  }
}
