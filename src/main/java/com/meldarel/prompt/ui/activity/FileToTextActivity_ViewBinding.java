/*
 * Binds FileToTextActivity's five title-bar fields to views in its layout and sends clicks on the
 * back arrow and the open-file button to the activity's viewClick. unbind clears those fields and
 * listeners, and works only once.
 */
package com.meldarel.prompt.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;

public class FileToTextActivity_ViewBinding implements Unbinder {
  private FileToTextActivity target;

  private View imgReturnView;

  private View btnOpenFileView;

  /**
   * Searches the window's decor view, so the activity's layout must be set before this binding is
   * created.
   */
  public FileToTextActivity_ViewBinding(FileToTextActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FileToTextActivity_ViewBinding(final FileToTextActivity target, View source) {
    this.target = target;

    View view;
    target.txtFragmentHeader = Utils.findRequiredViewAsType(source, R.id.txt_fragment_header, "field 'txtFragmentHeader'", TextView.class);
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
    // txt_title_right is bound as a field only, with no click listener, unlike in the
    // DirWordsListActivity binding; the activity hides it in its title setup.
    target.txtTitleRight = Utils.findRequiredViewAsType(source, R.id.txt_title_right, "field 'txtTitleRight'", TextView.class);
    // btn_open_file has no field in the activity, so this saved reference is the only way unbind
    // can reach it.
    view = Utils.findRequiredView(source, R.id.btn_open_file, "method 'viewClick'");
    btnOpenFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    FileToTextActivity target = this.target;
    // A second unbind call finds target null and throws, instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtFragmentHeader = null;
    target.imgReturn = null;
    target.imgTitleVipIcon = null;
    target.txtActivityHeader = null;
    target.txtTitleRight = null;

    // Listeners are removed through the views saved in this object, because the activity's fields
    // were already cleared above.
    imgReturnView.setOnClickListener(null);
    imgReturnView = null;
    btnOpenFileView.setOnClickListener(null);
    btnOpenFileView = null;
  }
}
