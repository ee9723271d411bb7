/*
 * Connects a DirListPopAdapter.ViewHodler to its item view. The constructor finds the title, the
 * insert text and the selection image and stores them in the holder's fields, and unbind sets all
 * three back to null.
 */
package com.meldarel.prompt.ui.recycle.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;

public class DirListPopAdapter$ViewHodler_ViewBinding implements Unbinder {
  private DirListPopAdapter.ViewHodler target;

  @UiThread
  public DirListPopAdapter$ViewHodler_ViewBinding(DirListPopAdapter.ViewHodler target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvInsert = Utils.findRequiredViewAsType(source, R.id.tv_insert, "field 'tvInsert'", TextView.class);
    // findRequiredViewAsType throws with the field name in its message if the layout lacks this id
    // or holds a different view type.
    target.imgSelected = Utils.findRequiredViewAsType(source, R.id.img_selected, "field 'imgSelected'", ImageView.class);
  }

  @Override
  public void unbind() {
    DirListPopAdapter.ViewHodler target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The first unbind sets target to null, so a second call fails here instead of passing
    // silently.
    this.target = null;

    target.tvTitle = null;
    target.tvInsert = null;
    target.imgSelected = null;
  }
}
