/*
 * Connects the activity's annotated fields and its click handler to the views of a layout. The
 * constructor looks up each required view by id, casts it to the field's type and stores it on the
 * activity. It also wraps the five clickable views in debouncing listeners that all forward to
 * onClick. Those five views are kept here so that unbind, which may run only once, can detach
 * their listeners after clearing every field.
 */
package com.taltator.mapmygen.vts.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.widget.PasswordEditText;

public class EditGpsDevice_ViewBinding implements Unbinder {
  /**
   * unbind nulls this, and a null value marks the bindings as already released.
   */
  private EditGpsDevice target;

  /**
   * These clickable views are kept so unbind can remove their listeners after the activity's
   * fields are nulled.
   */
  private View imgSelectPortView;
  private View imgBlurView;
  private View btnPortAllocationView;
  private View btnSaveView;
  private View btnCancelView;

  /**
   * Binds against the window's decor view, so the content view must already be set; onCreate calls
   * setContentView before ButterKnife.bind.
   */
  @UiThread
  public EditGpsDevice_ViewBinding(EditGpsDevice target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditGpsDevice_ViewBinding(final EditGpsDevice target, View source) {
    this.target = target;

    View view;
    target.tbPortAllocation = Utils.findRequiredViewAsType(source, R.id.tb_port_allocation, "field 'tbPortAllocation'", Toolbar.class);
    target.rvPortAllocation = Utils.findRequiredViewAsType(source, R.id.rv_port_allocation, "field 'rvPortAllocation'", RecyclerView.class);
    // Clickable views are fetched untyped first, so the same view can receive both the field cast
    // and the listener.
    view = Utils.findRequiredView(source, R.id.img_select_port, "field 'imgSelectPort' and method 'onClick'");
    target.imgSelectPort = Utils.castView(view, R.id.img_select_port, "field 'imgSelectPort'", ImageView.class);
    imgSelectPortView = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession before
    // forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_blur, "field 'imgBlur' and method 'onClick'");
    target.imgBlur = Utils.castView(view, R.id.img_blur, "field 'imgBlur'", ImageView.class);
    imgBlurView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.btn_port_allocation, "field 'btnPort' and method 'onClick'");
    target.btnPort = Utils.castView(view, R.id.btn_port_allocation, "field 'btnPort'", Button.class);
    btnPortAllocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.edDeviceName = Utils.findRequiredViewAsType(source, R.id.ed_device_name, "field 'edDeviceName'", PasswordEditText.class);
    target.edImei = Utils.findRequiredViewAsType(source, R.id.ed_imei_number, "field 'edImei'", AppCompatEditText.class);
    target.edSimNumber = Utils.findRequiredViewAsType(source, R.id.ed_sim_number, "field 'edSimNumber'", AppCompatEditText.class);
    target.tvVehicleNumber = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_number, "field 'tvVehicleNumber'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.tvDeviceModel = Utils.findRequiredViewAsType(source, R.id.tv_device_model, "field 'tvDeviceModel'", TextView.class);
    target.tvCreatedDate = Utils.findRequiredViewAsType(source, R.id.tv_created_date, "field 'tvCreatedDate'", TextView.class);
    target.panelExpireDate = Utils.findRequiredViewAsType(source, R.id.panel_expire_date, "field 'panelExpireDate'", ViewGroup.class);
    target.tvExpireDate = Utils.findRequiredViewAsType(source, R.id.tv_expire_date, "field 'tvExpireDate'", TextView.class);
  }

  /**
   * Runs at most once; a second call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    EditGpsDevice target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a repeated call fails the check above.
    this.target = null;

    target.tbPortAllocation = null;
    target.rvPortAllocation = null;
    target.imgSelectPort = null;
    target.imgBlur = null;
    target.toolbar = null;
    target.btnPort = null;
    target.btnSave = null;
    target.btnCancel = null;
    target.edDeviceName = null;
    target.edImei = null;
    target.edSimNumber = null;
    target.tvVehicleNumber = null;
    target.tvLocation = null;
    target.tvDeviceModel = null;
    target.tvCreatedDate = null;
    target.panelExpireDate = null;
    target.tvExpireDate = null;

    // Removing the listeners drops the references the views hold to the activity through the
    // forwarding listeners.
    imgSelectPortView.setOnClickListener(null);
    imgSelectPortView = null;
    imgBlurView.setOnClickListener(null);
    imgBlurView = null;
    btnPortAllocationView.setOnClickListener(null);
    btnPortAllocationView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
