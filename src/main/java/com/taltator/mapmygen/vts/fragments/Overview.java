/*
 * Shows a fleet dashboard with counts of total, running, stopped and inactive vehicles plus
 * alerts, loaded from the remote API for the current user. Each time the fragment resumes with a
 * network connection, getDashboardData fills the count fields and text views. It then enables all
 * five tiles and strips any tile that Constants.ALL_SCREEN_IDS does not allow. A tile click opens
 * VehicleList with a status filter, or AlertReport for alerts, but only while online and when the
 * stored count passes Utils.isFieldOk. The tiles stay unclickable from onCreateView until the
 * first successful load.
 */
package com.taltator.mapmygen.vts.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.activity.MainActivity;
import com.taltator.mapmygen.vts.extra.Constants;
import com.taltator.mapmygen.vts.extra.Utils;
import com.taltator.mapmygen.vts.remote.ApiResult;
import com.taltator.mapmygen.vts.reports.AlertReport;
import com.taltator.mapmygen.vts.widget.BaseFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Overview extends BaseFragment implements View.OnClickListener {

    private View mView;
    private TextView tvTotal, tvRun, tvStop, tvNoData,tvAlert;
    private ProgressBar pb;
    private FragmentActivity mContext;
    /**
     * These hold the last counts received from the server, as strings. They start at "0" and keep
     * their previous values when a response carries no data rows.
     */
    private String sTotal = "0";
    private String sRun = "0";
    private String sStop = "0";
    private String sNoData = "0";
    private String sAlert = "0";
    private String valIdle = "0";
    ViewGroup vg_run;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.overview, container, false);

        // This is needed so that onCreateOptionsMenu is called and the refresh item appears.
        setHasOptionsMenu(true);
        // The tiles start with no handlers, so nothing can be opened before the counts arrive.
        setClickListener(false);
        pb = mView.findViewById(R.id.progress_bar);
        tvTotal = mView.findViewById(R.id.tv_total);
        tvRun = mView.findViewById(R.id.tv_run);
        tvStop = mView.findViewById(R.id.tv_stop);
        tvNoData = mView.findViewById(R.id.tv_no_data);
        tvAlert = mView.findViewById(R.id.tv_alert);
        vg_run=mView.findViewById(R.id.vg_run);
        return mView;
    }

    /**
     * This must run after setClickListener(true). It only removes handlers, so calling it first
     * would let those removals be overwritten.
     */
    public void setScreenRights() {
        // Without VEHICLESTATUSID the four vehicle tiles lose their handlers. Without ALERTID the
        // alert tile does.
        if (!Constants.ALL_SCREEN_IDS.contains(Constants.VEHICLESTATUSID)) {
            mView.findViewById(R.id.vg_total).setOnClickListener(null);
            mView.findViewById(R.id.vg_run).setOnClickListener(null);
            mView.findViewById(R.id.vg_stop).setOnClickListener(null);
            mView.findViewById(R.id.vg_no_data).setOnClickListener(null);
        }
        if (!Constants.ALL_SCREEN_IDS.contains(Constants.ALERTID)) {
           mView.findViewById(R.id.vg_alert).setOnClickListener(null);
        }
    }

    private void setClickListener(boolean isSet) {
        if (isSet) {
            mView.findViewById(R.id.vg_total).setOnClickListener(this);
            mView.findViewById(R.id.vg_run).setOnClickListener(this);
            mView.findViewById(R.id.vg_stop).setOnClickListener(this);
            mView.findViewById(R.id.vg_no_data).setOnClickListener(this);
            mView.findViewById(R.id.vg_alert).setOnClickListener(this);
        } else {
            mView.findViewById(R.id.vg_total).setOnClickListener(null);
            mView.findViewById(R.id.vg_run).setOnClickListener(null);
            mView.findViewById(R.id.vg_stop).setOnClickListener(null);
            mView.findViewById(R.id.vg_no_data).setOnClickListener(null);
            mView.findViewById(R.id.vg_alert).setOnClickListener(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The cast assumes the host is a FragmentActivity; the fragment manager it provides is
        // needed by openDashboardDetail, and it also serves the network checks.
        mContext = (FragmentActivity) context;
        super.onAttach(context);
    }


    @Override
    public void onClick(View v) {
        // When offline, any tile click opens the internet dialog instead of navigating.
        if (Utils.isNetworkAvailable(mContext)) {
            switch (v.getId()) {
                case R.id.vg_alert:
                    if (Utils.isFieldOk(sAlert))
                        startActivity(new Intent(mContext, AlertReport.class));
                    else
                        Utils.makeSnackbar(v, "No Data");
                    break;
                // The status strings passed for each tile ("INACTIVE", "RUNNING", "STOP", "TOTAL")
                // are the same keys read from the dashboard response.
                case R.id.vg_no_data:
                    if (Utils.isFieldOk(sNoData))
                        openDashboardDetail("INACTIVE");
                    else
                        Utils.makeSnackbar(v, "No Data");
                    break;
                case R.id.vg_run:
                    if (Utils.isFieldOk(sRun))
                        openDashboardDetail("RUNNING");
                    else
                        Utils.makeSnackbar(v, "No Data");
                    break;
                case R.id.vg_stop:
                    if (Utils.isFieldOk(sStop))
                        openDashboardDetail("STOP");
                    else
                        Utils.makeSnackbar(v, "No Data");
                    break;
                case R.id.vg_total:
                    if (Utils.isFieldOk(sTotal))
                        openDashboardDetail("TOTAL");
                    else
                        Utils.makeSnackbar(v, "No Data");
                    break;
            }
        } else {
            Utils.openInternetDialog(mContext);
        }
    }

    /**
     * Replaces the container with a VehicleList that carries the status under "vehicleStatus". The
     * transaction is added to the back stack, so Back returns to this overview.
     */
    private void openDashboardDetail(String vehicleStatus) {
        VehicleList fragment = new VehicleList();
        Bundle args = new Bundle();
        args.putString("vehicleStatus", vehicleStatus);
        fragment.setArguments(args);

        mContext.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container,
                        fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            // Refresh reuses the same load as onResume; when offline it opens the settings dialog
            // instead.
            if (isInternetAvailable()) {
                getDashboardData();
            } else {
                openSettingDialog();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle("Overview");
        // The load runs only once onAttach has stored the host activity; the title call above also
        // assumes the host is a MainActivity.
        if (mContext != null) {
            if (isInternetAvailable()) {
                getDashboardData();
            } else {
                openSettingDialog();
            }
        }
    }

    private void getDashboardData() {
        // The progress bar is hidden again on every response and on failure.
        pb.setVisibility(View.VISIBLE);
        // The arguments are the action name, the user id as a string, null, and "mapgen". The call
        // runs asynchronously, and the callback runs after the request completes.
        getRemote().getDashboardData("getDashboardData",
                        String.valueOf(getHelper().getUserId()),
                        null,
                        "mapgen")
                .enqueue(new Callback<ApiResult>() {
                    @Override
                    public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                        pb.setVisibility(View.INVISIBLE);
                        Log.e("getDashboardData", "" + String.valueOf(response.body()));
                        try {
                            ApiResult dashboardData = response.body();
                            if (dashboardData != null) {
                                try {
                                    // Only the first data object is read. An empty data list keeps
                                    // the previous counts, which are still displayed and still
                                    // make the tiles clickable.
                                    if (dashboardData.result.equals("SUCCESS")) {
                                        if (dashboardData.data.size() > 0) {
                                            JsonObject data = dashboardData.data.get(0);

                                            // data.get returns null for an absent key, so a
                                            // missing key throws here and the inner catch shows
                                            // "error". Counts assigned before the missing key keep
                                            // their new values, while the views and tiles stay
                                            // unchanged.
                                            sRun = data.get("RUNNING").getAsString();
                                            sStop = data.get("STOP").getAsString();
                                            sNoData = data.get("INACTIVE").getAsString();
                                            valIdle = data.get("IDLE").getAsString();
                                            sTotal = data.get("TOTAL").getAsString();
                                            sAlert = data.get("ALERTS").getAsString();
                                        }
                                        tvTotal.setText(sTotal);
                                        tvRun.setText(sRun);
                                        tvStop.setText(sStop);
                                        tvNoData.setText(sNoData);
                                        tvAlert.setText(sAlert);
                                        // Enabling every tile first and then applying the rights
                                        // is what lets setScreenRights remove the handlers the
                                        // user may not use.
                                        setClickListener(true);
                                        setScreenRights();
                                    } else {
                                        // Any result other than "SUCCESS" leaves the counts, views
                                        // and tiles as they were.
                                        pb.setVisibility(View.INVISIBLE);
                                        makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    makeToast("error");
                                }
                            } else {
                                pb.setVisibility(View.INVISIBLE);
                                makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResult> call, Throwable t) {
                        // On a network failure, the previous counts stay on screen and the tile
                        // handlers are not changed.
                        pb.setVisibility(View.INVISIBLE);
                        Log.e("getDashboardData", "" + t.getMessage());
                        makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
                    }
                });
    }
}
