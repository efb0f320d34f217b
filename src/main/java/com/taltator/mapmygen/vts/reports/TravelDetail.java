/*
 * Shows per-day travel figures for one vehicle over a date range handed in through the launching
 * Intent. onCreate reads the vehicle id, the range strings and the vehicle number into fields and
 * attaches the list adapter. onResume then calls getTravelDetailSummary, so the data is fetched
 * again each time the screen returns to the foreground. The Retrofit callback turns each JSON row
 * into a TravelDetailItem, collects them in arrayList and passes that list to the adapter, while
 * pb and tvNoData show the loading and empty states.
 */
package com.taltator.mapmygen.vts.reports;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.adapter.TravelDetailAdapter;
import com.taltator.mapmygen.vts.extra.Utils;
import com.taltator.mapmygen.vts.fcm.Notification;
import com.taltator.mapmygen.vts.model.TravelDetailItem;
import com.taltator.mapmygen.vts.remote.ApiResult;
import com.taltator.mapmygen.vts.widget.BaseActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelDetail extends BaseActivity {

    /**
     * Rows built from the latest successful response; it is emptied before each refill so repeated
     * onResume fetches do not stack duplicate rows.
     */
    private ArrayList<TravelDetailItem> arrayList;
    private TravelDetailAdapter adapter;
    private ProgressBar pb;
    /**
     * Filled from the "vehicleId" extra, which defaults to 1 when absent; the two date strings are
     * forwarded to the server exactly as the caller formatted them.
     */
    private int iVehicleId;
    private String sFromDate, sToDate;
    private TextView tvNoData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reports);

        // The shared reports layout is reused, and these two views are hidden because this screen
        // takes no input of its own; its range comes from the Intent.
        findViewById(R.id.t).setVisibility(View.GONE);
        findViewById(R.id.firstPanel).setVisibility(View.GONE);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        arrayList = new ArrayList<>();
        pb = findViewById(R.id.progress_bar);
        ListView lv_report = findViewById(R.id.lv_report);
        tvNoData = findViewById(R.id.txtNoDataAvalable);
        tvNoData.setText(getString(R.string.nodata));
        adapter = new TravelDetailAdapter(this);
        lv_report.setAdapter(adapter);

        // The extras are read only here, so onResume always refetches the same vehicle and range
        // for the life of this activity.
        iVehicleId = getIntent().getIntExtra("vehicleId", 1);
        sFromDate = getIntent().getStringExtra("fromDate");
        sToDate = getIntent().getStringExtra("toDate");
        actionBar.setTitle(getIntent().getStringExtra("vehicleNo"));
    }

    /**
     * Requests the per-day summary for iVehicleId between sFromDate and sToDate for the logged-in
     * user, showing pb until the callback runs. Every failure path hides pb and shows a toast, and
     * when offline a settings dialog opens instead of a request.
     */
    private void getTravelDetailSummary() {
        if (isInternetAvailable()) {
            pb.setVisibility(View.VISIBLE);
            getRemote().getTravelDetailSummary("getTravelDetailSummary", String.valueOf(getHelper().getUserId()),
                    iVehicleId, sFromDate, sToDate).enqueue(new Callback<ApiResult>() {
                @Override
                public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                    try {
                        pb.setVisibility(View.INVISIBLE);
                        ApiResult apiResult = response.body();
                        if (apiResult != null) {
                            if (apiResult.result.equals("SUCCESS")) {
                                // Old rows are dropped only after a SUCCESS reply, so a failed
                                // refresh leaves the previous list on screen, while an empty
                                // SUCCESS still clears it before tvNoData is shown.
                                if (arrayList.size() > 0) {
                                    arrayList.clear();
                                    adapter.clear();
                                }
                                if (apiResult.data.size() > 0) {
                                    tvNoData.setVisibility(View.GONE);
                                    for (int i = 0; i < apiResult.data.size(); i++) {
                                        JsonObject jsonObject = apiResult.data.get(i);
                                        // Gson's get returns null for an absent key, so a row
                                        // missing any of these fields throws here and lands in the
                                        // catch below. That shows "error", and the rows parsed so
                                        // far never reach the adapter.
                                        String date = jsonObject.get("DATE").getAsString();
                                        String distance = jsonObject.get("RUNNINGDISTANCE").getAsString();
                                        String duration = jsonObject.get("RUNNINGTIME").getAsString();
                                        String idelTime = jsonObject.get("IDELTIME").getAsString();
                                        String stopTime = jsonObject.get("STOPTIME").getAsString();
                                        String inActiveTime = jsonObject.get("INACTIVETIME").getAsString();
                                        String avgSpeed = jsonObject.get("AVGSPEED").getAsString();
                                        String maxSpeed = jsonObject.get("MAXSPEED").getAsString();
                                        String alert = jsonObject.get("ALERT").getAsString();
                                        String vehicle = jsonObject.get("VEHICLE_NUMBER").getAsString();
                                        String company = jsonObject.get("COMPANY").getAsString();
                                        String vehicleType = jsonObject.get("VEHICLE_TYPE").getAsString();
                                        arrayList.add(new TravelDetailItem(date, distance, duration, idelTime, stopTime, inActiveTime, avgSpeed, maxSpeed, alert, vehicle, company, vehicleType));
                                    }
                                    // The adapter is only given rows after the whole response has
                                    // parsed without an exception.
                                    adapter.addTravelDetailData(arrayList);
                                } else {
                                    pb.setVisibility(View.INVISIBLE);
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                            } else {
                                pb.setVisibility(View.INVISIBLE);
                                makeToast(getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            pb.setVisibility(View.INVISIBLE);
                            makeToast(getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        pb.setVisibility(View.INVISIBLE);
                        makeToast("error");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ApiResult> call, Throwable t) {
                    pb.setVisibility(View.INVISIBLE);
                    makeToast(getString(R.string.oops_something_wrong_server));
                }
            });
        } else {
            openSettingDialog();
        }
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to this screen, so the fetch repeats each time.
        // The network is tested here with Utils and again inside the fetch with
        // isInternetAvailable, and each check has its own offline dialog.
        super.onResume();
        if (Utils.isNetworkAvailable(this)) {
            getTravelDetailSummary();
        } else {
            Utils.openInternetDialog(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_notification:
                startActivity(new Intent(this, Notification.class));
                break;
            // Any item other than the notification entry, including the Up arrow enabled in
            // onCreate, closes this screen.
            default:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
