/*
 * Binds the DistanceSummary activity's tab layout, two date labels, arrow view and view pager from
 * a view tree into the activity's fields, and sets those fields back to null on unbind.
 */
package com.taltator.mapmygen.vts.reports;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.mapmygen.vts.R;

public class DistanceSummary_ViewBinding implements Unbinder {
	private DistanceSummary target;

	@UiThread
	public DistanceSummary_ViewBinding(DistanceSummary target) {
		// Searches the window's decor view, so the activity's content view must already be set, or
		// the required lookups below throw.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public DistanceSummary_ViewBinding(DistanceSummary target, View source) {
		this.target = target;

		// Each required lookup throws if the id is absent or the view has another type, and the
		// quoted field name goes into the error message.
		target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
		target.tvFromDate = Utils.findRequiredViewAsType(source, R.id.tv_from_date, "field 'tvFromDate'", TextView.class);
		target.tvToDate = Utils.findRequiredViewAsType(source, R.id.tv_to_date, "field 'tvToDate'", TextView.class);
		target.arrow = Utils.findRequiredView(source, R.id.arrow, "field 'arrow'");
		target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		DistanceSummary target = this.target;
		// Unbinding works once; a second call throws instead of clearing again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tabLayout = null;
		target.tvFromDate = null;
		target.tvToDate = null;
		target.arrow = null;
		target.viewPager = null;
	}
}
