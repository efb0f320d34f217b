/*
 * Presents the reports menu. Each button either swaps a fragment into the host's container or
 * starts a report activity. After the layout is inflated, setRights hides each panel whose screen
 * id is absent from Constants.ALL_SCREEN_IDS. A click does nothing until the fragment is attached,
 * and it opens the internet dialog instead of navigating when the device is offline.
 */
package com.taltator.mapmygen.vts.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.activity.MainActivity;
import com.taltator.mapmygen.vts.extra.Constants;
import com.taltator.mapmygen.vts.extra.Utils;
import com.taltator.mapmygen.vts.reports.AlertReport;
import com.taltator.mapmygen.vts.reports.DistanceSummary;
import com.taltator.mapmygen.vts.reports.StoppageSummary;
import com.taltator.mapmygen.vts.reports.TravelSummary;

/**
 * Handles every button's click itself and switches on the view id.
 */
public class ReportsHome extends Fragment implements View.OnClickListener {
    /**
     * Root view kept so setRights can look up the panels. It is null until onCreateView runs.
     */
    private View mView;
    private FragmentActivity mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.reports_home, container, false);

        mView.findViewById(R.id.btn_replay).setOnClickListener(this);
        mView.findViewById(R.id.btn_kms_summary).setOnClickListener(this);
        mView.findViewById(R.id.btn_stoppage).setOnClickListener(this);
        mView.findViewById(R.id.btn_travel_summary).setOnClickListener(this);
        mView.findViewById(R.id.btn_vehicle_info).setOnClickListener(this);
        mView.findViewById(R.id.btn_alert_report).setOnClickListener(this);

        // Must follow inflation, because setRights dereferences mView.
        setRights();


        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle("Reports");
    }

    // hides report panels whose screen ids are not granted to the user
    public void setRights() {

        // The replay panel depends on the live-tracking id, and the travel-summary id controls
        // both the distance and travel panels. The vehicle-info button has no check here and stays
        // visible.
        if (!Constants.ALL_SCREEN_IDS.contains(Constants.LIVETRACKINGID)) {
            mView.findViewById(R.id.panel_replay).setVisibility(View.GONE);
        }
        if (!Constants.ALL_SCREEN_IDS.contains(Constants.TRAVELSUMMARYID)) {
            mView.findViewById(R.id.panel_kms).setVisibility(View.GONE);
            mView.findViewById(R.id.panel_travel).setVisibility(View.GONE);
        }
        if (!Constants.ALL_SCREEN_IDS.contains(Constants.STOPPAGESUMMARYID)) {
            mView.findViewById(R.id.panel_stop).setVisibility(View.GONE);
        }
        if (!Constants.ALL_SCREEN_IDS.contains(Constants.ALERTID)) {
            mView.findViewById(R.id.panel_alert).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // mContext is null before onAttach. The network check is made once and covers every
        // button, including the two that only swap fragments.
        if (mContext != null) {
            if (Utils.isNetworkAvailable(mContext)) {
                switch (v.getId()) {
                    case R.id.btn_replay:
                        // Replaces whatever is in the container and records the step on the back
                        // stack, so Back returns to this menu.
                        FragmentManager fm = mContext.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        fragmentTransaction.replace(R.id.container, new Replay());
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        break;
                    case R.id.btn_stoppage:
                        startActivity(new Intent(mContext, StoppageSummary.class));
                        break;
                    case R.id.btn_travel_summary:
                        startActivity(new Intent(mContext, TravelSummary.class));
                        break;
                    case R.id.btn_alert_report:
                        startActivity(new Intent(mContext, AlertReport.class));
                        break;
                    case R.id.btn_kms_summary:
                        startActivity(new Intent(mContext, DistanceSummary.class));
                        break;
                    case R.id.btn_vehicle_info:
                        FragmentManager fm1 = mContext.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction1 = fm1.beginTransaction();
                        // Same replace-and-back-stack pattern as the replay button, with
                        // VehicleInfo as the new fragment.
                        fragmentTransaction1.replace(R.id.container, new VehicleInfo());
                        fragmentTransaction1.addToBackStack(null);
                        fragmentTransaction1.commit();
                        break;
                }
            } else {
                Utils.openInternetDialog(mContext);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // The cast requires the host to be a FragmentActivity. The stored reference is what the
        // click handler tests before doing anything.
        mContext = (FragmentActivity) context;
        super.onAttach(context);
    }
}
