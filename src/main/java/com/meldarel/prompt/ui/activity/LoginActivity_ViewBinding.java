/*
 * Connects LoginActivity's annotated views to its layout. It looks up four views by id, stores the
 * two image views into the activity's fields, and routes clicks on all four to viewClick. The
 * one-argument constructor searches from the window's decor view. unbind reverses this by clearing
 * the fields and click listeners, and it may run only once.
 */
package com.meldarel.prompt.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings are gone.
   */
  private LoginActivity target;

  /**
   * Each clickable view is held only so unbind can remove its listener.
   */
  private View imageSelView;
  private View imgReturnView;
  private View loginView;
  private View otherPhoneView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout, with the quoted text naming the field and
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.image_sel, "field 'imageSel' and method 'viewClick'");
    target.imageSel = Utils.castView(view, R.id.image_sel, "field 'imageSel'", ImageView.class);
    imageSelView = view;
    // The debouncing listener ignores taps that come in quick succession, so viewClick runs once
    // for a burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_return, "field 'imgRetrun' and method 'viewClick'");
    target.imgRetrun = Utils.castView(view, R.id.img_return, "field 'imgRetrun'", ImageView.class);
    imgReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
    // tv_login and tv_other_phone have no field in the activity, so only the view is kept, for
    // removing its listener later.
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'viewClick'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_other_phone, "method 'viewClick'");
    otherPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call fails here instead of touching views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageSel = null;
    target.imgRetrun = null;

    // Detaching the listeners stops the views from referring back to the activity.
    imageSelView.setOnClickListener(null);
    imageSelView = null;
    imgReturnView.setOnClickListener(null);
    imgReturnView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    otherPhoneView.setOnClickListener(null);
    otherPhoneView = null;
  }
}
