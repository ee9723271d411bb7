/*
 * Looks up the teleprompter screen's views under a root view, stores them in the activity's
 * fields, and routes clicks on seven of those views to the activity's single viewClick method. The
 * constructor first calls the base binding so the inherited fields are bound before this class's
 * own. unbind undoes the work in reverse: it nulls the activity's fields, detaches the click
 * listeners kept in this class's fields, and then calls the base unbind. The held target acts as a
 * one-shot guard, so a second unbind fails instead of running twice.
 */
package com.meldarel.prompt.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseAiActivity_ViewBinding;
import com.meldarel.prompt.view.scrollview.AutoScrollView;
import com.meldarel.prompt.view.textview.AlignTextView;

/**
 * Chains to the base binding, so the base activity's views are bound and released together with
 * the ones declared here.
 */
public class TeleprompterActivity_ViewBinding extends BaseAiActivity_ViewBinding {
  /**
   * The activity that receives the views; it is set to null in unbind, and that null is how a
   * repeated unbind is detected.
   */
  private TeleprompterActivity target;

  /**
   * Each of the seven fields like this one keeps a clicked view only so unbind can remove its
   * listener later; the activity may or may not hold the same view in a field of its own.
   */
  private View viewHeng;

  private View viewShu;

  private View viewImageStart;

  private View viewRlStop;

  private View viewImageOpen;

  private View viewImageBack;

  private View viewImageCloseDraw;

  /**
   * Uses the window's decor view as the root, so lookups search the whole window; the content view
   * must already be set or the required lookups find nothing.
   */
  public TeleprompterActivity_ViewBinding(TeleprompterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup raises an error naming the field or method text passed in when the id is
   * not found under source, so a layout that lacks one of these ids fails here rather than later
   * with a null field.
   */
  public TeleprompterActivity_ViewBinding(final TeleprompterActivity target, View source) {
    // Must run first so the base class's bindings exist before this class adds its own, matching
    // the reverse order used in unbind.
    super(target, source);

    this.target = target;

    View view;
    target.tv_msg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tv_msg'", AlignTextView.class);
    target.tvColorCheck = Utils.findRequiredViewAsType(source, R.id.tv_color_check, "field 'tvColorCheck'", TextView.class);
    target.tvBgColorCheck = Utils.findRequiredViewAsType(source, R.id.tv_bgcolor_check, "field 'tvBgColorCheck'", TextView.class);
    target.tvReadLineColorCheck = Utils.findRequiredViewAsType(source, R.id.tv_readlinecolor_check, "field 'tvReadLineColorCheck'", TextView.class);
    // The view is fetched once and reused three ways: cast into the activity's field, kept in
    // viewHeng for unbind, and given a click listener; castView raises an error if the view is not
    // a TextView.
    view = Utils.findRequiredView(source, R.id.tv_heng, "field 'tv_heng' and method 'viewClick'");
    target.tv_heng = Utils.castView(view, R.id.tv_heng, "field 'tv_heng'", TextView.class);
    viewHeng = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a fast double tap
    // reaches viewClick once; all seven listeners forward the clicked view so viewClick can branch
    // on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shu, "field 'tv_shu' and method 'viewClick'");
    target.tv_shu = Utils.castView(view, R.id.tv_shu, "field 'tv_shu'", TextView.class);
    viewShu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_start, "field 'image_start' and method 'viewClick'");
    target.image_start = Utils.castView(view, R.id.image_start, "field 'image_start'", ImageView.class);
    viewImageStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_stop, "field 'rl_stop' and method 'viewClick'");
    target.rl_stop = Utils.castView(view, R.id.rl_stop, "field 'rl_stop'", RelativeLayout.class);
    viewRlStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    // From here on the lookups only fill fields; these views get no listeners, so unbind only
    // nulls them.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.llMsg = Utils.findRequiredViewAsType(source, R.id.ll_msg, "field 'llMsg'", LinearLayout.class);
    target.autoScrollView = Utils.findRequiredViewAsType(source, R.id.autoScrollView, "field 'autoScrollView'", AutoScrollView.class);
    target.recycle_color = Utils.findRequiredViewAsType(source, R.id.recycle_color, "field 'recycle_color'", RecyclerView.class);
    target.recycle_bg = Utils.findRequiredViewAsType(source, R.id.recycle_bg, "field 'recycle_bg'", RecyclerView.class);
    target.recycle_read_line = Utils.findRequiredViewAsType(source, R.id.recycle_read_line, "field 'recycle_read_line'", RecyclerView.class);
    target.seek_tv_size = Utils.findRequiredViewAsType(source, R.id.seek_tv_size, "field 'seek_tv_size'", SeekBar.class);
    target.seek_speed = Utils.findRequiredViewAsType(source, R.id.seek_speed, "field 'seek_speed'", SeekBar.class);
    target.seek_line_height = Utils.findRequiredViewAsType(source, R.id.seek_line_height, "field 'seek_line_height'", SeekBar.class);
    target.seek_stop_apha = Utils.findRequiredViewAsType(source, R.id.seek_stop_apha, "field 'seek_stop_apha'", SeekBar.class);
    target.seek_words_width = Utils.findRequiredViewAsType(source, R.id.seek_words_width, "field 'seek_words_width'", SeekBar.class);
    target.seekLineSpace = Utils.findRequiredViewAsType(source, R.id.seek_line_space, "field 'seekLineSpace'", SeekBar.class);
    target.seek_shoot = Utils.findRequiredViewAsType(source, R.id.seek_shoot, "field 'seek_shoot'", SeekBar.class);
    target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
    target.tv_speed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tv_speed'", TextView.class);
    target.tv_line_height = Utils.findRequiredViewAsType(source, R.id.tv_line_height, "field 'tv_line_height'", TextView.class);
    target.tv_stop_alpha = Utils.findRequiredViewAsType(source, R.id.tv_stop_alpha, "field 'tv_stop_alpha'", TextView.class);
    target.tv_words_width = Utils.findRequiredViewAsType(source, R.id.tv_words_width, "field 'tv_words_width'", TextView.class);
    target.tvLineSpace = Utils.findRequiredViewAsType(source, R.id.tv_line_space, "field 'tvLineSpace'", TextView.class);
    target.tv_shoot = Utils.findRequiredViewAsType(source, R.id.tv_shoot, "field 'tv_shoot'", TextView.class);
    target.rl_shoot = Utils.findRequiredViewAsType(source, R.id.rl_shoot, "field 'rl_shoot'", RelativeLayout.class);
    target.tv_shoot_size = Utils.findRequiredViewAsType(source, R.id.tv_shoot_size, "field 'tv_shoot_size'", TextView.class);
    target.seekLighHight = Utils.findRequiredViewAsType(source, R.id.seek_ligh_hight, "field 'seekLighHight'", SeekBar.class);
    target.tvLighHight = Utils.findRequiredViewAsType(source, R.id.tv_ligh_hight, "field 'tvLighHight'", TextView.class);
    target.seekLighHightAlpha = Utils.findRequiredViewAsType(source, R.id.seek_alpha, "field 'seekLighHightAlpha'", SeekBar.class);
    target.tvLighHightAlpha = Utils.findRequiredViewAsType(source, R.id.tv_alpha, "field 'tvLighHightAlpha'", TextView.class);
    target.checkAi = Utils.findRequiredViewAsType(source, R.id.check_ai, "field 'checkAi'", CheckBox.class);
    target.checkImage = Utils.findRequiredViewAsType(source, R.id.check_image, "field 'checkImage'", CheckBox.class);
    target.checkRotate = Utils.findRequiredViewAsType(source, R.id.check_rotate, "field 'checkRotate'", CheckBox.class);
    target.checkLighHiaght = Utils.findRequiredViewAsType(source, R.id.check_ligh_hight, "field 'checkLighHiaght'", CheckBox.class);
    target.rlScroll = Utils.findRequiredViewAsType(source, R.id.rl_scroll, "field 'rlScroll'", RelativeLayout.class);
    // Bound as a plain View with no cast, so any view type in the layout is accepted for this id.
    target.vHighLightTop = Utils.findRequiredView(source, R.id.view_high_light_top, "field 'vHighLightTop'");
    target.vHighLightBottom = Utils.findRequiredView(source, R.id.view_high_light_bottom, "field 'vHighLightBottom'");
    target.rlSetting = Utils.findRequiredViewAsType(source, R.id.rl_setting, "field 'rlSetting'", RelativeLayout.class);
    target.viewTop = Utils.findRequiredView(source, R.id.view_top, "field 'viewTop'");
    target.viewReadLine = Utils.findRequiredView(source, R.id.view_red_line, "field 'viewReadLine'");
    // This view has a click handler but no field on the activity, so viewImageOpen is the only
    // reference kept to it; the same holds for the back and close-drawer views below.
    view = Utils.findRequiredView(source, R.id.image_open, "method 'viewClick'");
    viewImageOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_back, "method 'viewClick'");
    viewImageBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_close_draw, "method 'viewClick'");
    viewImageCloseDraw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  /**
   * Releases every binding made in the constructor; the activity must not touch these fields
   * afterwards, since they are null.
   */
  @Override
  public void unbind() {
    TeleprompterActivity target = this.target;
    // Guards against a second call, which would otherwise call setOnClickListener on the already
    // nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work starts, so even a call that fails partway counts as done and the
    // next call hits the guard.
    this.target = null;

    // Nulling the fields drops the activity's references to the view tree so the views can be
    // collected while the activity lives on.
    target.tv_msg = null;
    target.tvColorCheck = null;
    target.tvBgColorCheck = null;
    target.tvReadLineColorCheck = null;
    target.tv_heng = null;
    target.tv_shu = null;
    target.image_start = null;
    target.rl_stop = null;
    target.drawerLayout = null;
    target.llMsg = null;
    target.autoScrollView = null;
    target.recycle_color = null;
    target.recycle_bg = null;
    target.recycle_read_line = null;
    target.seek_tv_size = null;
    target.seek_speed = null;
    target.seek_line_height = null;
    target.seek_stop_apha = null;
    target.seek_words_width = null;
    target.seekLineSpace = null;
    target.seek_shoot = null;
    target.tv_size = null;
    target.tv_speed = null;
    target.tv_line_height = null;
    target.tv_stop_alpha = null;
    target.tv_words_width = null;
    target.tvLineSpace = null;
    target.tv_shoot = null;
    target.rl_shoot = null;
    target.tv_shoot_size = null;
    target.seekLighHight = null;
    target.tvLighHight = null;
    target.seekLighHightAlpha = null;
    target.tvLighHightAlpha = null;
    target.checkAi = null;
    target.checkImage = null;
    target.checkRotate = null;
    target.checkLighHiaght = null;
    target.rlScroll = null;
    target.vHighLightTop = null;
    target.vHighLightBottom = null;
    target.rlSetting = null;
    target.viewTop = null;
    target.viewReadLine = null;

    // Each anonymous listener captures the activity, so detaching it breaks the chain from the
    // views back to the activity; the view field is then nulled too.
    viewHeng.setOnClickListener(null);
    viewHeng = null;
    viewShu.setOnClickListener(null);
    viewShu = null;
    viewImageStart.setOnClickListener(null);
    viewImageStart = null;
    viewRlStop.setOnClickListener(null);
    viewRlStop = null;
    viewImageOpen.setOnClickListener(null);
    viewImageOpen = null;
    viewImageBack.setOnClickListener(null);
    viewImageBack = null;
    viewImageCloseDraw.setOnClickListener(null);
    viewImageCloseDraw = null;

    // Runs last, mirroring the constructor, so the base class's bindings are released only after
    // this class's.
    super.unbind();
  }
}
