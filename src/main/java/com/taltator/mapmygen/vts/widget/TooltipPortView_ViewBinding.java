/*
 * Connects TooltipPortView's imgPort to the R.id.img_port view and clears it again on unbind.
 */
package com.taltator.mapmygen.vts.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.mapmygen.vts.R;

public class TooltipPortView_ViewBinding implements Unbinder {
  private TooltipPortView target;

  @UiThread
  public TooltipPortView_ViewBinding(TooltipPortView target) {
    this(target, target);
  }

  @UiThread
  public TooltipPortView_ViewBinding(TooltipPortView target, View source) {
    this.target = target;

    // Throws if source has no img_port view or that view is not an ImageView.
    target.imgPort = Utils.findRequiredViewAsType(source, R.id.img_port, "field 'imgPort'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TooltipPortView target = this.target;
    // Clearing target first makes a second unbind fail here rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPort = null;
  }
}
