/*
 * Binds and releases AlertReport's search field: the constructor looks up the required EditText in
 * the given view, or in the window's decor view, and stores it in mEdSearch, while unbind clears
 * that field.
 */
package com.taltator.mapmygen.vts.reports;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.mapmygen.vts.R;

public class AlertReport_ViewBinding implements Unbinder {
  private AlertReport target;

  @UiThread
  public AlertReport_ViewBinding(AlertReport target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlertReport_ViewBinding(AlertReport target, View source) {
    this.target = target;

    target.mEdSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'mEdSearch'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertReport target = this.target;
    // target is nulled on the first unbind, so a second call throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdSearch = null;
  }
}
