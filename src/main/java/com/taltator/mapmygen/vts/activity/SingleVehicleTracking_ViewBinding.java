/*
 * Connects the activity's annotated fields to its views and forwards spinner selections to
 * onMapTypeSelect with the selected position. Lookups of required views fail when a view is
 * missing or has the wrong type, and unbind clears the fields and the listener.
 */
package com.taltator.mapmygen.vts.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.mapmygen.vts.R;

public class SingleVehicleTracking_ViewBinding implements Unbinder {
  private SingleVehicleTracking target;

  private View spMapTypeView;

  @UiThread
  public SingleVehicleTracking_ViewBinding(SingleVehicleTracking target) {
    // Uses the window's decor view as the root to search for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleVehicleTracking_ViewBinding(final SingleVehicleTracking target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pbSingleVehicle = Utils.findRequiredViewAsType(source, R.id.pb_single_vehicle, "field 'pbSingleVehicle'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.sp_map_type, "field 'spMapType' and method 'onMapTypeSelect'");
    target.spMapType = Utils.castView(view, R.id.sp_map_type, "field 'spMapType'", Spinner.class);
    // Kept so that unbind can remove the listener from the same view.
    spMapTypeView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.onMapTypeSelect(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleVehicleTracking target = this.target;
    // Calling unbind a second time throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.pbSingleVehicle = null;
    target.spMapType = null;

    ((AdapterView<?>) spMapTypeView).setOnItemSelectedListener(null);
    spMapTypeView = null;
  }
}
