/*
 * Looks up six views of the permissions screen by id, including its RecyclerView, and stores them
 * in ShowPermissionsInfoAcyivity's fields; unbind clears them again. No click listeners are set
 * here, since the activity wires its own in initTitleVeiw.
 */
package com.meldarel.prompt.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;

public class ShowPermissionsInfoAcyivity_ViewBinding implements Unbinder {
  private ShowPermissionsInfoAcyivity target;

  public ShowPermissionsInfoAcyivity_ViewBinding(ShowPermissionsInfoAcyivity target) {
    // Searches the whole decor view, so the activity's content must contain all six ids.
    this(target, target.getWindow().getDecorView());
  }

  public ShowPermissionsInfoAcyivity_ViewBinding(ShowPermissionsInfoAcyivity target, View source) {
    this.target = target;

    target.txtFragmentHeader = Utils.findRequiredViewAsType(source, R.id.txt_fragment_header, "field 'txtFragmentHeader'", TextView.class);
    target.imgReturn = Utils.findRequiredViewAsType(source, R.id.img_return, "field 'imgReturn'", ImageView.class);
    target.imgTitleVipIcon = Utils.findRequiredViewAsType(source, R.id.img_title_vip_icon, "field 'imgTitleVipIcon'", ImageView.class);
    target.txtActivityHeader = Utils.findRequiredViewAsType(source, R.id.txt_activity_header, "field 'txtActivityHeader'", TextView.class);
    target.txtTitleRight = Utils.findRequiredViewAsType(source, R.id.txt_title_right, "field 'txtTitleRight'", TextView.class);
    target.recyPermissions = Utils.findRequiredViewAsType(source, R.id.recy_center, "field 'recyPermissions'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ShowPermissionsInfoAcyivity target = this.target;
    // A second call fails; otherwise only the activity's fields are nulled, because no listeners
    // were attached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtFragmentHeader = null;
    target.imgReturn = null;
    target.imgTitleVipIcon = null;
    target.txtActivityHeader = null;
    target.txtTitleRight = null;
    target.recyPermissions = null;
  }
}
