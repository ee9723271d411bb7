/*
 * Connects a ChooseRatioAdapter.ViewHodler to its item view. The constructor finds the ratio icon
 * and label and stores them in the holder's fields, and unbind sets them back to null.
 */
package com.meldarel.prompt.ui.recycle.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;

public class ChooseRatioAdapter$ViewHodler_ViewBinding implements Unbinder {
  private ChooseRatioAdapter.ViewHodler target;

  @UiThread
  public ChooseRatioAdapter$ViewHodler_ViewBinding(ChooseRatioAdapter.ViewHodler target,
      View source) {
    this.target = target;

    target.imgRatio = Utils.findRequiredViewAsType(source, R.id.img_ratio, "field 'imgRatio'", ImageView.class);
    target.tvRatio = Utils.findRequiredViewAsType(source, R.id.tv_ratio, "field 'tvRatio'", TextView.class);
  }

  @Override
  public void unbind() {
    ChooseRatioAdapter.ViewHodler target = this.target;
    // The first unbind sets target to null, so a second call fails here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgRatio = null;
    target.tvRatio = null;
  }
}
