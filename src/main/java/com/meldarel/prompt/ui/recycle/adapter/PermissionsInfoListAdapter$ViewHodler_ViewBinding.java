/*
 * Connects the two text fields of PermissionsInfoListAdapter.ViewHodler to views in an inflated
 * row and later releases them.
 */
package com.meldarel.prompt.ui.recycle.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meldarel.prompt.R;

public class PermissionsInfoListAdapter$ViewHodler_ViewBinding implements Unbinder {
    private PermissionsInfoListAdapter.ViewHodler target;

    public PermissionsInfoListAdapter$ViewHodler_ViewBinding(PermissionsInfoListAdapter.ViewHodler target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the row layout lacks that id or the
        // view found is not a TextView.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    }

    @Override
    public void unbind() {
        PermissionsInfoListAdapter.ViewHodler target = this.target;
        // A second unbind on the same binding throws instead of silently repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.tvContent = null;
    }
}
