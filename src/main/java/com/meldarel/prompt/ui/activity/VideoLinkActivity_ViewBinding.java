/*
 * Binds the video-link screen's seven view fields under a root view and sends clicks on the back
 * icon and the action button to the activity's viewClick. It implements Unbinder directly with no
 * base binding, so unbind clears only what this constructor set, nulling the fields and detaching
 * both listeners.
 */
package com.meldarel.prompt.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;

public class VideoLinkActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a later unbind call sees the null and fails.
   */
  private VideoLinkActivity target;

  /**
   * Kept only so unbind can detach the back icon's listener; viewBtnVideoLink serves the same
   * purpose for the action button.
   */
  private View viewImgReturn;

  private View viewBtnVideoLink;

  /**
   * Searches the whole window through its decor view, so the layout must already be set on the
   * activity.
   */
  public VideoLinkActivity_ViewBinding(VideoLinkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing id or a view of the wrong type raises an error here, naming the field in the
   * message.
   */
  public VideoLinkActivity_ViewBinding(final VideoLinkActivity target, View source) {
    this.target = target;

    View view;
    target.txtFragmentHeader = Utils.findRequiredViewAsType(source, R.id.txt_fragment_header, "field 'txtFragmentHeader'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_return, "field 'imgReturn' and method 'viewClick'");
    target.imgReturn = Utils.castView(view, R.id.img_return, "field 'imgReturn'", ImageView.class);
    viewImgReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.imgTitleVipIcon = Utils.findRequiredViewAsType(source, R.id.img_title_vip_icon, "field 'imgTitleVipIcon'", ImageView.class);
    target.txtActivityHeader = Utils.findRequiredViewAsType(source, R.id.txt_activity_header, "field 'txtActivityHeader'", TextView.class);
    target.txtTitleRight = Utils.findRequiredViewAsType(source, R.id.txt_title_right, "field 'txtTitleRight'", TextView.class);
    target.edLink = Utils.findRequiredViewAsType(source, R.id.ed_link, "field 'edLink'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_video_link, "field 'btnVideoLink' and method 'viewClick'");
    target.btnVideoLink = Utils.castView(view, R.id.btn_video_link, "field 'btnVideoLink'", Button.class);
    viewBtnVideoLink = view;
    // The debouncing listener passes one of several rapid taps to viewClick, so a double tap on
    // the button sends one parse request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  /**
   * Reverses the constructor; the activity's view fields are null afterwards.
   */
  @Override
  public void unbind() {
    VideoLinkActivity target = this.target;
    // A second call throws rather than calling into the already nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtFragmentHeader = null;
    target.imgReturn = null;
    target.imgTitleVipIcon = null;
    target.txtActivityHeader = null;
    target.txtTitleRight = null;
    target.edLink = null;
    target.btnVideoLink = null;

    // Removing the listeners drops the references from the views back to the activity captured in
    // each anonymous listener.
    viewImgReturn.setOnClickListener(null);
    viewImgReturn = null;
    viewBtnVideoLink.setOnClickListener(null);
    viewBtnVideoLink = null;
  }
}
