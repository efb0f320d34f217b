/*
 * Connects the three view fields of PortAllocationAdapter.PortHolder to the views with the
 * matching ids inside a row. The constructor looks up each required view, checks its type and
 * assigns it. unbind later nulls those fields and detaches the binding from its holder.
 */
package com.taltator.mapmygen.vts.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.mapmygen.vts.R;

public class PortAllocationAdapter$PortHolder_ViewBinding implements Unbinder {
    private PortAllocationAdapter.PortHolder target;

    @UiThread
    public PortAllocationAdapter$PortHolder_ViewBinding(PortAllocationAdapter.PortHolder target, View source) {
        this.target = target;

        target.chProperty = Utils.findRequiredViewAsType(source, R.id.ch_property_name, "field 'chProperty'", AppCompatCheckBox.class);
        target.spPort = Utils.findRequiredViewAsType(source, R.id.sp_port, "field 'spPort'", AppCompatSpinner.class);
        target.spinnerLayout = Utils.findRequiredViewAsType(source, R.id.spinnner_layout, "field 'spinnerLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PortAllocationAdapter.PortHolder target = this.target;
        // A binding can be released only once. The holder reference is nulled first, so a second
        // unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chProperty = null;
        target.spPort = null;
        target.spinnerLayout = null;
    }
}
