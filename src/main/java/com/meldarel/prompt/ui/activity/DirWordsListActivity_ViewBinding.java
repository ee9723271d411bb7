/*
 * Wires a DirWordsListActivity to its layout. The constructor looks up each required view by id,
 * stores it in the activity's fields, and attaches debouncing click listeners that pass the
 * clicked view to the activity's viewClick. Five clickable views are also kept in this object so
 * that unbind can detach their listeners. unbind undoes this work once: it clears the activity's
 * view fields, removes the listeners and drops every reference, after which the object cannot be
 * used again.
 */
package com.meldarel.prompt.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.meldarel.prompt.R;

public class DirWordsListActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and a second unbind call detects that null.
   */
  private DirWordsListActivity target;

  /**
   * Clickable views are held here instead of being read back from the activity, for two reasons:
   * unbind clears the activity's fields before it removes listeners, and some of these views have
   * no activity field at all.
   */
  private View imgReturnView;

  private View txtTitleRightView;

  private View btnDeleteView;

  private View btnRemoveDirView;

  private View tvCancelView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set when this runs; otherwise the required lookups fail.
   */
  public DirWordsListActivity_ViewBinding(DirWordsListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DirWordsListActivity_ViewBinding(final DirWordsListActivity target, View source) {
    this.target = target;

    View view;
    target.txtFragmentHeader = Utils.findRequiredViewAsType(source, R.id.txt_fragment_header, "field 'txtFragmentHeader'", TextView.class);
    // The description string names both the field and the method, so if the layout lacks this id,
    // the exception says which binding needed it.
    view = Utils.findRequiredView(source, R.id.img_return, "field 'imgReturn' and method 'viewClick'");
    target.imgReturn = Utils.castView(view, R.id.img_return, "field 'imgReturn'", ImageView.class);
    imgReturnView = view;
    // The debouncing listener drops a tap that arrives before the previous tap has been released
    // on the next main-loop pass, so a fast double tap on the back arrow normally reaches
    // viewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewClick(clicked);
      }
    });
    target.imgTitleVipIcon = Utils.findRequiredViewAsType(source, R.id.img_title_vip_icon, "field 'imgTitleVipIcon'", ImageView.class);
    target.txtActivityHeader = Utils.findRequiredViewAsType(source, R.id.txt_activity_header, "field 'txtActivityHeader'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_title_right, "field 'txtTitleRight' and method 'viewClick'");
    target.txtTitleRight = Utils.castView(view, R.id.txt_title_right, "field 'txtTitleRight'", TextView.class);
    txtTitleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewClick(clicked);
      }
    });
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.includeTitle = Utils.findRequiredViewAsType(source, R.id.include_title, "field 'includeTitle'", RelativeLayout.class);
    // The layout id recy_center fills the field recyWordsLines; renaming either side means
    // updating this lookup too.
    target.recyWordsLines = Utils.findRequiredViewAsType(source, R.id.recy_center, "field 'recyWordsLines'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.ry_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rlEdit = Utils.findRequiredViewAsType(source, R.id.rl_edit, "field 'rlEdit'", RelativeLayout.class);
    target.rlSearchTitle = Utils.findRequiredViewAsType(source, R.id.rl_search_title, "field 'rlSearchTitle'", RelativeLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    // btn_delete, btn_remove_dir and tv_cancel have no activity field; they are looked up only to
    // attach the listener, and viewClick can tell them apart by the clicked view's id.
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'viewClick'");
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remove_dir, "method 'viewClick'");
    btnRemoveDirView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'viewClick'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DirWordsListActivity target = this.target;
    // A second unbind throws. target is cleared before any other work, so later calls always see
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtFragmentHeader = null;
    target.imgReturn = null;
    target.imgTitleVipIcon = null;
    target.txtActivityHeader = null;
    target.txtTitleRight = null;
    target.llContent = null;
    target.includeTitle = null;
    target.recyWordsLines = null;
    target.refreshLayout = null;
    target.rlEdit = null;
    target.rlSearchTitle = null;
    target.etSearch = null;

    // Removing the listeners breaks the reference each anonymous listener holds to the activity,
    // so views that outlive the binding do not keep the activity reachable.
    imgReturnView.setOnClickListener(null);
    imgReturnView = null;
    txtTitleRightView.setOnClickListener(null);
    txtTitleRightView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    btnRemoveDirView.setOnClickListener(null);
    btnRemoveDirView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
