/*
 * Fills the activity's view fields with views looked up by id under a root view, and sends clicks
 * on the return, title-right, speech-overlay and speech views to viewClick. The one-argument
 * constructor uses the window's decor view as root, so the layout must already be set. Every
 * lookup is required: a missing id or wrong type throws, with a message naming the field or
 * method. unbind nulls the fields and removes the listeners.
 */
package com.meldarel.prompt.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;

public class WordsCreateActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; clearing it marks these bindings as released.
   */
  private WordsCreateActivity target;

  /**
   * Views holding click listeners are kept so unbind can detach those listeners.
   */
  private View imgReturnView;
  private View txtTitleRightView;

  private View rlSpeechShowView;

  private View tvSpeechView;

  public WordsCreateActivity_ViewBinding(WordsCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WordsCreateActivity_ViewBinding(final WordsCreateActivity target, View source) {
    this.target = target;

    target.txtFragmentHeader = Utils.findRequiredViewAsType(source, R.id.txt_fragment_header, "field 'txtFragmentHeader'", TextView.class);
    View view;
    // This view is both stored in a field and given a click listener; castView checks it against
    // ImageView.
    view = Utils.findRequiredView(source, R.id.img_return, "field 'imgReturn' and method 'viewClick'");
    target.imgReturn = Utils.castView(view, R.id.img_return, "field 'imgReturn'", ImageView.class);
    imgReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.imgTitleVipIcon = Utils.findRequiredViewAsType(source, R.id.img_title_vip_icon, "field 'imgTitleVipIcon'", ImageView.class);
    target.txtActivityHeader = Utils.findRequiredViewAsType(source, R.id.txt_activity_header, "field 'txtActivityHeader'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_title_right, "field 'txtTitleRight' and method 'viewClick'");
    target.txtTitleRight = Utils.castView(view, R.id.txt_title_right, "field 'txtTitleRight'", TextView.class);
    txtTitleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.tvContentSize = Utils.findRequiredViewAsType(source, R.id.tv_content_size, "field 'tvContentSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_speech_show, "field 'rlSpeechShow' and method 'viewClick'");
    target.rlSpeechShow = Utils.castView(view, R.id.rl_speech_show, "field 'rlSpeechShow'", RelativeLayout.class);
    rlSpeechShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.imgDaQuan = Utils.findRequiredViewAsType(source, R.id.img_daquan, "field 'imgDaQuan'", ImageView.class);
    // tv_speech has a click binding but no field, so only the view reference is kept.
    view = Utils.findRequiredView(source, R.id.tv_speech, "method 'viewClick'");
    tvSpeechView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WordsCreateActivity target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of failing
    // partway.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtFragmentHeader = null;
    target.imgReturn = null;
    target.imgTitleVipIcon = null;
    target.txtActivityHeader = null;
    target.txtTitleRight = null;
    target.etTitle = null;
    target.etContent = null;
    target.tvContentSize = null;
    target.rlSpeechShow = null;
    target.imgDaQuan = null;

    // Removing the listeners drops each view's reference back to the activity through viewClick.
    imgReturnView.setOnClickListener(null);
    imgReturnView = null;
    txtTitleRightView.setOnClickListener(null);
    txtTitleRightView = null;
    rlSpeechShowView.setOnClickListener(null);
    rlSpeechShowView = null;
    tvSpeechView.setOnClickListener(null);
    tvSpeechView = null;
  }
}
