package com.meldarel.prompt.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;
import com.meldarel.prompt.view.textview.AlignTextView;

/**
 * Binds the prompt text that BaseAiActivity measures for voice-follow scrolling. The screens that
 * extend BaseAiActivity extend this binding and call it first.
 */
public class BaseAiActivity_ViewBinding implements Unbinder {
  private BaseAiActivity target;

  @UiThread
  public BaseAiActivity_ViewBinding(BaseAiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseAiActivity_ViewBinding(BaseAiActivity target, View source) {
    this.target = target;

    // A required lookup, so every layout of a BaseAiActivity screen must hold an AlignTextView
    // with id tv_msg.
    target.aiTvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'aiTvMsg'", AlignTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseAiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aiTvMsg = null;
  }
}
