/*
 * Implements ButterKnife's Unbinder for DrawerAdapter.MyViewHolder. The constructor finds the
 * title TextView and the line view in the row and assigns them to the holder, and unbind sets them
 * back to null. The line view is looked up without a type check, so any View with that id is
 * accepted.
 */
package com.taltator.mapmygen.vts.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.mapmygen.vts.R;

public class DrawerAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private DrawerAdapter.MyViewHolder target;

  @UiThread
  public DrawerAdapter$MyViewHolder_ViewBinding(DrawerAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawerAdapter.MyViewHolder target = this.target;
    // Guards against a second unbind, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.line = null;
  }
}
