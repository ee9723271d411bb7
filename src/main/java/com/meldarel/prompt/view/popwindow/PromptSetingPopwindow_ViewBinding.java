/*
 * Looks up the widgets of a PromptSetingPopwindow layout, stores them in the popup's fields and
 * sends taps on image_close and rl_pop to the popup's onClick. The widgets are color pickers, seek
 * bars with their labels, section containers and check boxes. All lookups happen in the
 * constructor against one root view. unbind may run only once: it nulls the same 37 fields,
 * detaches both listeners and drops the target.
 */
package com.meldarel.prompt.view.popwindow;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;

public class PromptSetingPopwindow_ViewBinding implements Unbinder {
  private PromptSetingPopwindow target;

  /**
   * Held only so unbind can remove the click listener from the close image; the next field does
   * the same for rl_pop.
   */
  private View view2131231128;

  private View view2131231408;

  public PromptSetingPopwindow_ViewBinding(PromptSetingPopwindow target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another class makes findRequiredViewAsType throw
    // IllegalStateException with the quoted description in its message, so the layout passed as
    // source must contain every id below.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Each of the three color sections pairs a check TextView with a RecyclerView: text color with
    // recycle_color, background with recycle_bg and read line with recycle_read_line.
    target.tvColorCheck = Utils.findRequiredViewAsType(source, R.id.tv_color_check, "field 'tvColorCheck'", TextView.class);
    target.tvBgColorCheck = Utils.findRequiredViewAsType(source, R.id.tv_bgcolor_check, "field 'tvBgColorCheck'", TextView.class);
    target.recycleColor = Utils.findRequiredViewAsType(source, R.id.recycle_color, "field 'recycleColor'", RecyclerView.class);
    target.recycleBg = Utils.findRequiredViewAsType(source, R.id.recycle_bg, "field 'recycleBg'", RecyclerView.class);
    target.tvReadLineColorCheck = Utils.findRequiredViewAsType(source, R.id.tv_readlinecolor_check, "field 'tvReadLineColorCheck'", TextView.class);
    target.recycleReadLine = Utils.findRequiredViewAsType(source, R.id.recycle_read_line, "field 'recycleReadLine'", RecyclerView.class);
    // The seven SeekBars bound next are followed, in the same order, by seven TextViews whose ids
    // match them (size, speed, line space, shoot, line height, stop alpha, words width).
    target.seekTvSize = Utils.findRequiredViewAsType(source, R.id.seek_tv_size, "field 'seekTvSize'", SeekBar.class);
    target.seekSpeed = Utils.findRequiredViewAsType(source, R.id.seek_speed, "field 'seekSpeed'", SeekBar.class);
    target.seekLineSpace = Utils.findRequiredViewAsType(source, R.id.seek_line_space, "field 'seekLineSpace'", SeekBar.class);
    target.seekShoot = Utils.findRequiredViewAsType(source, R.id.seek_shoot, "field 'seekShoot'", SeekBar.class);
    target.seekLineHight = Utils.findRequiredViewAsType(source, R.id.seek_line_height, "field 'seekLineHight'", SeekBar.class);
    target.seekStopAlpha = Utils.findRequiredViewAsType(source, R.id.seek_stop_alpha, "field 'seekStopAlpha'", SeekBar.class);
    target.seekWordsWidth = Utils.findRequiredViewAsType(source, R.id.seek_words_width, "field 'seekWordsWidth'", SeekBar.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.tvLineSpace = Utils.findRequiredViewAsType(source, R.id.tv_line_space, "field 'tvLineSpace'", TextView.class);
    target.tvShoot = Utils.findRequiredViewAsType(source, R.id.tv_shoot, "field 'tvShoot'", TextView.class);
    target.tvLineHeight = Utils.findRequiredViewAsType(source, R.id.tv_line_height, "field 'tvLineHeight'", TextView.class);
    target.tvStopAlpha = Utils.findRequiredViewAsType(source, R.id.tv_stop_alpha, "field 'tvStopAlpha'", TextView.class);
    target.tvWordsWidth = Utils.findRequiredViewAsType(source, R.id.tv_words_width, "field 'tvWordsWidth'", TextView.class);
    // Containers whose ids match the ll_ligh_hight, line-height, stop-alpha and words-width
    // settings; they are bound apart from the seek bars.
    target.llLighHight = Utils.findRequiredViewAsType(source, R.id.ll_ligh_hight, "field 'llLighHight'", LinearLayout.class);
    target.llLineHight = Utils.findRequiredViewAsType(source, R.id.ll_line_height, "field 'llLineHight'", LinearLayout.class);
    target.llStopAlpha = Utils.findRequiredViewAsType(source, R.id.ll_stop_alpha, "field 'llStopAlpha'", LinearLayout.class);
    target.llWodrsWidth = Utils.findRequiredViewAsType(source, R.id.ll_words_width, "field 'llWodrsWidth'", LinearLayout.class);
    target.seekLighHight = Utils.findRequiredViewAsType(source, R.id.seek_ligh_hight, "field 'seekLighHight'", SeekBar.class);
    target.tvLighHight = Utils.findRequiredViewAsType(source, R.id.tv_ligh_hight, "field 'tvLighHight'", TextView.class);
    // seekLighHightAlpha and tvLighHightAlpha are bound from seek_alpha and tv_alpha, so field
    // names and ids differ here. A rename must be checked against both the layout and this binder.
    target.seekLighHightAlpha = Utils.findRequiredViewAsType(source, R.id.seek_alpha, "field 'seekLighHightAlpha'", SeekBar.class);
    target.tvLighHightAlpha = Utils.findRequiredViewAsType(source, R.id.tv_alpha, "field 'tvLighHightAlpha'", TextView.class);
    // Four CheckBoxes for the ai, image, rotate and ligh_hight toggles.
    target.checkAi = Utils.findRequiredViewAsType(source, R.id.check_ai, "field 'checkAi'", CheckBox.class);
    target.checkImage = Utils.findRequiredViewAsType(source, R.id.check_image, "field 'checkImage'", CheckBox.class);
    target.checkRotate = Utils.findRequiredViewAsType(source, R.id.check_rotate, "field 'checkRotate'", CheckBox.class);
    target.checkLighHiaght = Utils.findRequiredViewAsType(source, R.id.check_ligh_hight, "field 'checkLighHiaght'", CheckBox.class);
    target.llBgcolorCheck = Utils.findRequiredViewAsType(source, R.id.ll_bgcolor_check, "field 'llBgcolorCheck'", LinearLayout.class);
    // findRequiredView applies no cast, so llBgcolorLine and vReadLineColor must be declared as
    // View, and any view class in the layout is accepted for them.
    target.llBgcolorLine = Utils.findRequiredView(source, R.id.bg_color_line, "field 'llBgcolorLine'");
    target.llReadLineColor = Utils.findRequiredViewAsType(source, R.id.ll_readlinecolor_check, "field 'llReadLineColor'", LinearLayout.class);
    target.vReadLineColor = Utils.findRequiredView(source, R.id.read_line_color, "field 'vReadLineColor'");
    view = Utils.findRequiredView(source, R.id.image_close, "method 'onClick'");
    view2131231128 = view;
    // Both listeners capture the constructor's target parameter rather than the field, so they
    // keep calling the popup until unbind removes them. DebouncingOnClickListener ignores clicks
    // that follow too closely on an earlier one.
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
    PromptSetingPopwindow target = this.target;
    // Nulling this.target first turns a second unbind into this exception before any view is
    // touched again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are cleared, the popup no longer holds the inflated views, and popup code
    // that reads them afterwards sees null.
    target.tvTitle = null;
    target.tvColorCheck = null;
    target.tvBgColorCheck = null;
    target.recycleColor = null;
    target.recycleBg = null;
    target.tvReadLineColorCheck = null;
    target.recycleReadLine = null;
    target.seekTvSize = null;
    target.seekSpeed = null;
    target.seekLineSpace = null;
    target.seekShoot = null;
    target.seekLineHight = null;
    target.seekStopAlpha = null;
    target.seekWordsWidth = null;
    target.tvSize = null;
    target.tvSpeed = null;
    target.tvLineSpace = null;
    target.tvShoot = null;
    target.tvLineHeight = null;
    target.tvStopAlpha = null;
    target.tvWordsWidth = null;
    target.llLighHight = null;
    target.llLineHight = null;
    target.llStopAlpha = null;
    target.llWodrsWidth = null;
    target.seekLighHight = null;
    target.tvLighHight = null;
    target.seekLighHightAlpha = null;
    target.tvLighHightAlpha = null;
    target.checkAi = null;
    target.checkImage = null;
    target.checkRotate = null;
    target.checkLighHiaght = null;
    target.llBgcolorCheck = null;
    target.llBgcolorLine = null;
    target.llReadLineColor = null;
    target.vReadLineColor = null;

    // Removing the listeners drops the last link from the views back to the popup through the
    // captured target.
    view2131231128.setOnClickListener(null);
    view2131231128 = null;
    view2131231408.setOnClickListener(null);
    view2131231408 = null;
  }
}
