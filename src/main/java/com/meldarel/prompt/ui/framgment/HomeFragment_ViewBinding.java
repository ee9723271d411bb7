/*
 * Looks up the views of HomeFragment under a root view and stores them in the fragment's fields.
 * It also sends clicks on the search row to the fragment's viewClick through a debouncing
 * listener. unbind clears the stored fragment, nulls the ten fields it filled and detaches that
 * listener. A second unbind call throws.
 */
package com.meldarel.prompt.ui.framgment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.meldarel.prompt.R;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; null after unbind, which makes a repeated unbind throw.
   */
  private HomeFragment target;

  /**
   * The search row has no field on the fragment, so this reference is the only way unbind can
   * detach its listener.
   */
  private View llSearchClick;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.txtFragmentHeader = Utils.findRequiredViewAsType(source, R.id.txt_fragment_header, "field 'txtFragmentHeader'", TextView.class);
    target.imgReturn = Utils.findRequiredViewAsType(source, R.id.img_return, "field 'imgReturn'", ImageView.class);
    target.imgTitleVipIcon = Utils.findRequiredViewAsType(source, R.id.img_title_vip_icon, "field 'imgTitleVipIcon'", ImageView.class);
    target.txtActivityHeader = Utils.findRequiredViewAsType(source, R.id.txt_activity_header, "field 'txtActivityHeader'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    // Field names do not always match layout ids: titleBanner comes from banner_title, and
    // recyWordsLines below comes from recy_center.
    target.titleBanner = Utils.findRequiredViewAsType(source, R.id.banner_title, "field 'titleBanner'", Banner.class);
    target.imgAddShow = Utils.findRequiredViewAsType(source, R.id.img_add_show, "field 'imgAddShow'", ImageView.class);
    target.recyDir = Utils.findRequiredViewAsType(source, R.id.recy_dir, "field 'recyDir'", RecyclerView.class);
    target.recyWordsLines = Utils.findRequiredViewAsType(source, R.id.recy_center, "field 'recyWordsLines'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.ry_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // The search row is bound for its click only; the lookup still fails if the id is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.ll_search, "method 'viewClick'");
    llSearchClick = view;
    // The debouncing listener drops a second tap in quick succession, so viewClick runs once for a
    // fast double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtFragmentHeader = null;
    target.imgReturn = null;
    target.imgTitleVipIcon = null;
    target.txtActivityHeader = null;
    target.llContent = null;
    target.titleBanner = null;
    target.imgAddShow = null;
    target.recyDir = null;
    target.recyWordsLines = null;
    target.refreshLayout = null;

    // Removing the listener releases the anonymous listener, which holds the fragment, from a view
    // that may outlive it.
    llSearchClick.setOnClickListener(null);
    llSearchClick = null;
  }
}
