/*
 * Connects the views of a PromptSeekBarPopwindow layout to that popup's fields and sends taps on
 * the close image and the rl_pop container to its onClick. The constructor does all lookups
 * against the given root view, so each listed id must exist there with the stated type or
 * construction fails. unbind reverses this work once: it clears the fields, detaches both click
 * listeners and drops the target, and a second call throws.
 */
package com.meldarel.prompt.view.popwindow;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;

public class PromptSeekBarPopwindow_ViewBinding implements Unbinder {
  private PromptSeekBarPopwindow target;

  /**
   * Kept so unbind can detach the close image's listener; view2131231408 plays the same role for
   * rl_pop.
   */
  private View view2131231128;

  private View view2131231408;

  public PromptSeekBarPopwindow_ViewBinding(PromptSeekBarPopwindow target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws IllegalStateException, quoting the description string,
    // when the id is missing from source or the view is not of the requested class.
    target.llQuyu = Utils.findRequiredViewAsType(source, R.id.ll_quyu, "field 'llQuyu'", LinearLayout.class);
    target.seekLeftRight = Utils.findRequiredViewAsType(source, R.id.seek_left_right, "field 'seekLeftRight'", SeekBar.class);
    target.seekTopBottom = Utils.findRequiredViewAsType(source, R.id.seek_top_bottom, "field 'seekTopBottom'", SeekBar.class);
    target.seekbgAlpha = Utils.findRequiredViewAsType(source, R.id.seek_bg_alpha, "field 'seekbgAlpha'", SeekBar.class);
    target.tvLRMarginSize = Utils.findRequiredViewAsType(source, R.id.tv_lr_margin_size, "field 'tvLRMarginSize'", TextView.class);
    target.tvTBMarginSize = Utils.findRequiredViewAsType(source, R.id.tv_tb_margin_size, "field 'tvTBMarginSize'", TextView.class);
    target.tvAlphaSize = Utils.findRequiredViewAsType(source, R.id.tv_alpha, "field 'tvAlphaSize'", TextView.class);
    target.llBeauty = Utils.findRequiredViewAsType(source, R.id.ll_beauty, "field 'llBeauty'", LinearLayout.class);
    target.seekSkinWhitening = Utils.findRequiredViewAsType(source, R.id.seek_skin_whitening, "field 'seekSkinWhitening'", SeekBar.class);
    target.seekGrinding = Utils.findRequiredViewAsType(source, R.id.seek_grinding, "field 'seekGrinding'", SeekBar.class);
    target.tvSkinWhitening = Utils.findRequiredViewAsType(source, R.id.tv_skin_whitening, "field 'tvSkinWhitening'", TextView.class);
    target.tvGrinding = Utils.findRequiredViewAsType(source, R.id.tv_grinding, "field 'tvGrinding'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_close, "method 'onClick'");
    view2131231128 = view;
    // The anonymous listener captures the constructor's target parameter, not the field, so only
    // removing the listener in unbind breaks that reference. DebouncingOnClickListener drops
    // clicks that arrive in quick succession before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_pop, "method 'onClick'");
    view2131231408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PromptSeekBarPopwindow target = this.target;
    // Clearing this.target before anything else makes a repeated unbind fail here, before it
    // reaches the view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llQuyu = null;
    target.seekLeftRight = null;
    target.seekTopBottom = null;
    target.seekbgAlpha = null;
    target.tvLRMarginSize = null;
    target.tvTBMarginSize = null;
    target.tvAlphaSize = null;
    target.llBeauty = null;
    target.seekSkinWhitening = null;
    target.seekGrinding = null;
    target.tvSkinWhitening = null;
    target.tvGrinding = null;

    view2131231128.setOnClickListener(null);
    view2131231128 = null;
    view2131231408.setOnClickListener(null);
    view2131231408 = null;
  }
}
