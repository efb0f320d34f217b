/*
 * Implements ButterKnife's Unbinder for DistanceSummaryAdapter.KmsVHolder. The constructor looks
 * up the vehicle image, vehicle number and distance views in the row and stores them in the
 * holder's fields, and unbind sets those fields back to null. Utils.findRequiredViewAsType throws
 * if a view id is missing or has the wrong type.
 */
package com.taltator.mapmygen.vts.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.mapmygen.vts.R;

public class DistanceSummaryAdapter$KmsVHolder_ViewBinding implements Unbinder {
  private DistanceSummaryAdapter.KmsVHolder target;

  @UiThread
  public DistanceSummaryAdapter$KmsVHolder_ViewBinding(DistanceSummaryAdapter.KmsVHolder target,
      View source) {
    this.target = target;

    target.imgVehicle = Utils.findRequiredViewAsType(source, R.id.img_vehicle, "field 'imgVehicle'", ImageView.class);
    target.tvVehicleNo = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_no, "field 'tvVehicleNo'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DistanceSummaryAdapter.KmsVHolder target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgVehicle = null;
    target.tvVehicleNo = null;
    target.tvDistance = null;
  }
}
