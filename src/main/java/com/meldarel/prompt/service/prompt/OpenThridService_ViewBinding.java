package com.meldarel.prompt.service.prompt;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;

/**
 * This wires the seven app buttons of service_open_thrid to OpenThridService.viewClick. Each view
 * is kept so unbind can detach its listener.
 */
public class OpenThridService_ViewBinding implements Unbinder {
  private OpenThridService target;

  private View viewQingyan;

  private View viewB612;

  private View viewMeitu;

  private View viewKuaishou;

  private View viewDouyin;

  private View viewYingjian;

  private View viewKuaiying;

  public OpenThridService_ViewBinding(OpenThridService target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The text names the method for
    // that error message.
    view = Utils.findRequiredView(source, R.id.tv_open_qingyan, "method 'viewClick'");
    viewQingyan = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, which keeps
    // an app from launching twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open_b612, "method 'viewClick'");
    viewB612 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open_meitu, "method 'viewClick'");
    viewMeitu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open_kuaishou, "method 'viewClick'");
    viewKuaishou = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open_douyin, "method 'viewClick'");
    viewDouyin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open_yingjian, "method 'viewClick'");
    viewYingjian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open_kuaiying, "method 'viewClick'");
    viewKuaiying = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    OpenThridService target = this.target;
    // A second unbind call fails here, because target was already cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing listeners and references stops the views from calling into a service that has been
    // stopped.
    viewQingyan.setOnClickListener(null);
    viewQingyan = null;
    viewB612.setOnClickListener(null);
    viewB612 = null;
    viewMeitu.setOnClickListener(null);
    viewMeitu = null;
    viewKuaishou.setOnClickListener(null);
    viewKuaishou = null;
    viewDouyin.setOnClickListener(null);
    viewDouyin = null;
    viewYingjian.setOnClickListener(null);
    viewYingjian = null;
    viewKuaiying.setOnClickListener(null);
    viewKuaiying = null;
  }
}
