/*
 * Connects ImmobilizeActivity's annotated view fields and its onClick method to views in the
 * layout, and later releases them. The constructor finds every required view by id and casts it to
 * its field type. It attaches debouncing click listeners to the two switch buttons and the three
 * history icons, all forwarding to target.onClick. unbind clears the fields and listeners, and may
 * run only once.
 */
package com.taltator.mapmygen.vts.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltator.mapmygen.vts.R;

public class ImmobilizeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses it to detect that the bindings were already cleared.
   */
  private ImmobilizeActivity target;

  /**
   * View references kept only so that unbind can remove their click listeners.
   */
  private View btnImbView;
  private View btnSecView;
  private View imgImbHistoryView;
  private View imgSecHistoryView;
  private View imgCloseHistoryView;

  @UiThread
  public ImmobilizeActivity_ViewBinding(ImmobilizeActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImmobilizeActivity_ViewBinding(final ImmobilizeActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type. The description string names the
    // field in that error message.
    target.panelHistory = Utils.findRequiredViewAsType(source, R.id.panel_history, "field 'panelHistory'", ViewGroup.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    // Views that are both a field and a click target are looked up once, cast into the field, and
    // then given the listener.
    view = Utils.findRequiredView(source, R.id.btn_imb, "field 'btnImb' and method 'onClick'");
    target.btnImb = Utils.castView(view, R.id.btn_imb, "field 'btnImb'", Button.class);
    btnImbView = view;
    // The debouncing listener drops a click that arrives before the previous one's frame has
    // passed, so a fast double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvImbInactive = Utils.findRequiredViewAsType(source, R.id.tv_imb_inactive, "field 'tvImbInactive'", TextView.class);
    target.tvImmobilize = Utils.findRequiredViewAsType(source, R.id.tv_immobilize, "field 'tvImmobilize'", TextView.class);
    target.tvImbLastSendCommand = Utils.findRequiredViewAsType(source, R.id.tv_imb_last_send_command, "field 'tvImbLastSendCommand'", TextView.class);
    target.tvImbMsg = Utils.findRequiredViewAsType(source, R.id.tv_imb_msg, "field 'tvImbMsg'", TextView.class);
    target.panelImbLastActivity = Utils.findRequiredViewAsType(source, R.id.panel_imb_last_activity, "field 'panelImbLastActivity'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_sec, "field 'btnSec' and method 'onClick'");
    target.btnSec = Utils.castView(view, R.id.btn_sec, "field 'btnSec'", Button.class);
    btnSecView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSecInactive = Utils.findRequiredViewAsType(source, R.id.tv_sec_inactive, "field 'tvSecInactive'", TextView.class);
    target.tvSecurity = Utils.findRequiredViewAsType(source, R.id.tv_security, "field 'tvSecurity'", TextView.class);
    target.tvSecLastSendCommand = Utils.findRequiredViewAsType(source, R.id.tv_sec_last_send_command, "field 'tvSecLastSendCommand'", TextView.class);
    target.tvSecMsg = Utils.findRequiredViewAsType(source, R.id.tv_sec_msg, "field 'tvSecMsg'", TextView.class);
    target.panelSecLastActivity = Utils.findRequiredViewAsType(source, R.id.panel_sec_last_activity, "field 'panelSecLastActivity'", ViewGroup.class);
    target.panelIMB = Utils.findRequiredViewAsType(source, R.id.panel_IMB, "field 'panelIMB'", ViewGroup.class);
    target.panelSEC = Utils.findRequiredViewAsType(source, R.id.panel_SEC, "field 'panelSEC'", ViewGroup.class);
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvHistory'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The history and close icons are not fields, so only their views are stored, for removing
    // listeners.
    view = Utils.findRequiredView(source, R.id.img_imb_history, "method 'onClick'");
    imgImbHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_sec_history, "method 'onClick'");
    imgSecHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close_history, "method 'onClick'");
    imgCloseHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImmobilizeActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity stop referencing its views after unbinding.
    target.panelHistory = null;
    target.tvNoData = null;
    target.btnImb = null;
    target.tvImbInactive = null;
    target.tvImmobilize = null;
    target.tvImbLastSendCommand = null;
    target.tvImbMsg = null;
    target.panelImbLastActivity = null;
    target.btnSec = null;
    target.tvSecInactive = null;
    target.tvSecurity = null;
    target.tvSecLastSendCommand = null;
    target.tvSecMsg = null;
    target.panelSecLastActivity = null;
    target.panelIMB = null;
    target.panelSEC = null;
    target.rvHistory = null;
    target.swipeRefreshLayout = null;

    // Removing the listeners stops the views from holding the target through their click handlers.
    btnImbView.setOnClickListener(null);
    btnImbView = null;
    btnSecView.setOnClickListener(null);
    btnSecView = null;
    imgImbHistoryView.setOnClickListener(null);
    imgImbHistoryView = null;
    imgSecHistoryView.setOnClickListener(null);
    imgSecHistoryView = null;
    imgCloseHistoryView.setOnClickListener(null);
    imgCloseHistoryView = null;
  }
}
