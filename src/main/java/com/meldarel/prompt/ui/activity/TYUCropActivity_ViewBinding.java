/*
 * Binding helper that wires the crop screen's settings panel views into TYUCropActivity's fields
 * and clears them again. The two-argument constructor looks up the radio group, both radio buttons
 * and the recycler view under source, each one required and cast to its type. The one-argument
 * form searches the window's decor view instead. unbind nulls those fields and the target
 * reference, so a second call throws IllegalStateException.
 */
package com.meldarel.prompt.ui.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;

public class TYUCropActivity_ViewBinding implements Unbinder {
    private TYUCropActivity target;

    public TYUCropActivity_ViewBinding(TYUCropActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TYUCropActivity_ViewBinding(TYUCropActivity target, View source) {
        this.target = target;

        target.radioGSetting = Utils.findRequiredViewAsType(source, R.id.radio_g_setting, "field 'radioGSetting'", RadioGroup.class);
        target.radioRatio = Utils.findRequiredViewAsType(source, R.id.radio_ratio, "field 'radioRatio'", RadioButton.class);
        target.radioGongge = Utils.findRequiredViewAsType(source, R.id.radio_gongge, "field 'radioGongge'", RadioButton.class);
        target.recyclerSetting = Utils.findRequiredViewAsType(source,R.id.recly_setting,"field 'recyclerSetting'", RecyclerView.class);

    }

    @Override
    public void unbind() {
        TYUCropActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.radioGSetting = null;
        target.radioRatio = null;
        target.radioGongge = null;
        target.recyclerSetting=null;

    }
}
