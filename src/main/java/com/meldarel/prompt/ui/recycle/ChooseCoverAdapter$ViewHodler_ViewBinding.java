/*
 * Connects a ChooseCoverAdapter.ViewHodler to its item view. The constructor finds the cover image
 * and its surrounding layout inside the given view and stores them in the holder's fields, and
 * unbind sets those fields back to null.
 */
package com.meldarel.prompt.ui.recycle;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;

public class ChooseCoverAdapter$ViewHodler_ViewBinding implements Unbinder {
  private ChooseCoverAdapter.ViewHodler target;

  @UiThread
  public ChooseCoverAdapter$ViewHodler_ViewBinding(ChooseCoverAdapter.ViewHodler target,
      View source) {
    this.target = target;

    target.imgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'imgCover'", ImageView.class);
    target.rlCover = Utils.findRequiredViewAsType(source, R.id.rl_cover, "field 'rlCover'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChooseCoverAdapter.ViewHodler target = this.target;
    // The first unbind sets target to null, so a second call fails here instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCover = null;
    target.rlCover = null;
  }
}
