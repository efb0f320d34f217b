/*
 * Connects the views of AdvancePlayBack's layout to its fields. The two-argument constructor finds
 * each required view under source and casts it to the field's type. tvFromDate, tvToDate and
 * imgRoute also get a debounced click listener that forwards to onClickPlayBackPanel, and are kept
 * in their own fields. unbind clears every target field, then removes those three listeners, and
 * throws if called a second time.
 */
package com.taltator.mapmygen.vts.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltator.mapmygen.vts.R;

public class AdvancePlayBack_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; null marks the bindings as cleared.
   */
  private AdvancePlayBack target;

  /**
   * These keep the three clickable views so unbind can detach their listeners; the other bound
   * views are not kept.
   */
  private View view2131296740;

  private View view2131296460;

  private View view2131296773;

  @UiThread
  public AdvancePlayBack_ViewBinding(AdvancePlayBack target) {
    // Searches the window's decor view, so the activity's content must already be set or the first
    // lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvancePlayBack_ViewBinding(final AdvancePlayBack target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another class makes the lookup throw, with the quoted text naming
    // the field.
    target.tgPlay = Utils.findRequiredViewAsType(source, R.id.tg_play, "field 'tgPlay'", AppCompatCheckBox.class);
    target.panelTopToolTip = Utils.findRequiredViewAsType(source, R.id.panel_top_tool_tip, "field 'panelTopToolTip'", ViewGroup.class);
    target.tvKm = Utils.findRequiredViewAsType(source, R.id.tv_km, "field 'tvKm'", TextView.class);
    target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tvDateTime'", TextView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.spMapType = Utils.findRequiredViewAsType(source, R.id.sp_map_type, "field 'spMapType'", Spinner.class);
    // imgFromDate and imgToDate are bound as ViewGroup, so the layout must use a container for
    // those ids or the cast throws.
    target.imgFromDate = Utils.findRequiredViewAsType(source, R.id.img_from_date, "field 'imgFromDate'", ViewGroup.class);
    // Views with a listener are found as plain View first, so the same object can be stored for
    // unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.tv_from_date, "field 'tvFromDate' and method 'onClickPlayBackPanel'");
    target.tvFromDate = Utils.castView(view, R.id.tv_from_date, "field 'tvFromDate'", TextView.class);
    view2131296740 = view;
    // All three listeners call the same handler with the clicked view, which lets
    // onClickPlayBackPanel tell them apart by id. Each one ignores further debounced clicks until
    // the re-enable it posts to the main thread has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlayBackPanel(v);
      }
    });
    target.imgToDate = Utils.findRequiredViewAsType(source, R.id.img_to_date, "field 'imgToDate'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.tv_to_date, "field 'tvToDate' and method 'onClickPlayBackPanel'");
    target.tvToDate = Utils.castView(view, R.id.tv_to_date, "field 'tvToDate'", TextView.class);
    view2131296773 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlayBackPanel(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_route, "field 'imgRoute' and method 'onClickPlayBackPanel'");
    target.imgRoute = Utils.castView(view, R.id.img_route, "field 'imgRoute'", ImageView.class);
    view2131296460 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlayBackPanel(v);
      }
    });
    // The seek bar gets no listener here; it is only bound.
    target.sbSpeed = Utils.findRequiredViewAsType(source, R.id.sb_speed, "field 'sbSpeed'", SeekBar.class);
    target.tvSpeedSeek = Utils.findRequiredViewAsType(source, R.id.tv_speed_x, "field 'tvSpeedSeek'", TextView.class);
    target.imgParking = Utils.findRequiredViewAsType(source, R.id.imgParking, "field 'imgParking'", ImageView.class);
    target.ttPWR = Utils.findRequiredViewAsType(source, R.id.ttPWR, "field 'ttPWR'", ImageView.class);
    target.ttLocation = Utils.findRequiredViewAsType(source, R.id.ttLocation, "field 'ttLocation'", TextView.class);
    target.panelone = Utils.findRequiredViewAsType(source, R.id.panelone, "field 'panelone'", LinearLayout.class);
    // Field and id names differ here, as with rLayoutTooltip below; the lookup goes by the id as
    // written.
    target.ttVehicleNo = Utils.findRequiredViewAsType(source, R.id.ttVehcleNO, "field 'ttVehicleNo'", TextView.class);
    target.ttTime = Utils.findRequiredViewAsType(source, R.id.tt_time, "field 'ttTime'", TextView.class);
    target.onePlus = Utils.findRequiredViewAsType(source, R.id.onePlus, "field 'onePlus'", LinearLayout.class);
    target.ttArrTime = Utils.findRequiredViewAsType(source, R.id.ttArrTime, "field 'ttArrTime'", TextView.class);
    target.ttDepTime = Utils.findRequiredViewAsType(source, R.id.ttDepTime, "field 'ttDepTime'", TextView.class);
    target.ttDuration = Utils.findRequiredViewAsType(source, R.id.ttDuration, "field 'ttDuration'", TextView.class);
    target.ttDistance = Utils.findRequiredViewAsType(source, R.id.ttDistance, "field 'ttDistance'", TextView.class);
    target.ttSpeed = Utils.findRequiredViewAsType(source, R.id.ttSpeed, "field 'ttSpeed'", TextView.class);
    target.ttAlert = Utils.findRequiredViewAsType(source, R.id.ttAlert, "field 'ttAlert'", TextView.class);
    target.ttParking = Utils.findRequiredViewAsType(source, R.id.ttParking, "field 'ttParking'", TextView.class);
    target.paneltwo = Utils.findRequiredViewAsType(source, R.id.paneltwo, "field 'paneltwo'", RelativeLayout.class);
    target.rLayoutTooltip = Utils.findRequiredViewAsType(source, R.id.rLoyoutTolltip, "field 'rLayoutTooltip'", RelativeLayout.class);
    // This is the last lookup; if any earlier one throws, target keeps the fields set before it.
    target.bottomsheetPlayback = Utils.findRequiredViewAsType(source, R.id.bottomsheet_playback, "field 'bottomsheetPlayback'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvancePlayBack target = this.target;
    // Clearing target before the work means a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled so the activity holds no views once unbound.
    target.tgPlay = null;
    target.panelTopToolTip = null;
    target.tvKm = null;
    target.tvDateTime = null;
    target.tvSpeed = null;
    target.spMapType = null;
    target.imgFromDate = null;
    target.tvFromDate = null;
    target.imgToDate = null;
    target.tvToDate = null;
    target.imgRoute = null;
    target.sbSpeed = null;
    target.tvSpeedSeek = null;
    target.imgParking = null;
    target.ttPWR = null;
    target.ttLocation = null;
    target.panelone = null;
    target.ttVehicleNo = null;
    target.ttTime = null;
    target.onePlus = null;
    target.ttArrTime = null;
    target.ttDepTime = null;
    target.ttDuration = null;
    target.ttDistance = null;
    target.ttSpeed = null;
    target.ttAlert = null;
    target.ttParking = null;
    target.paneltwo = null;
    target.rLayoutTooltip = null;
    target.bottomsheetPlayback = null;

    // Listeners are removed before the stored views are dropped, so the views stop calling into
    // the activity.
    view2131296740.setOnClickListener(null);
    view2131296740 = null;
    view2131296773.setOnClickListener(null);
    view2131296773 = null;
    view2131296460.setOnClickListener(null);
    view2131296460 = null;
  }
}
