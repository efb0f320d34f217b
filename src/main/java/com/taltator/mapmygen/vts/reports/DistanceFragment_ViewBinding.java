package com.taltator.mapmygen.vts.reports;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.mapmygen.vts.R;

/**
 * Binds the DistanceFragment views by id within the fragment's view. unbind() nulls the same three
 * fields, which is why DistanceFragment checks them for null after its view is gone.
 */
public class DistanceFragment_ViewBinding implements Unbinder {
	private DistanceFragment target;

	@UiThread
	public DistanceFragment_ViewBinding(DistanceFragment target, View source) {
		this.target = target;

		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
		target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		DistanceFragment target = this.target;
		// Unbinding works only once; a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.progressBar = null;
		target.recyclerView = null;
		target.tvNoData = null;
	}
}
