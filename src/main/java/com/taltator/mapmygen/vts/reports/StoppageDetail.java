/*
 * Shows the stops one vehicle made over a date range, fetched from the server, and opens
 * StoppageMap at a stop's coordinates when the user taps that stop. onCreate reads the vehicle id,
 * vehicle number and both dates from the launching intent, then getStopPageDetailSummary enqueues
 * the request. Its callback turns each JSON row into a StopReportDetailItem and passes the
 * finished list to the adapter. The progress bar and the no-data label are switched on each path
 * through the callback, so the screen never stays in its loading state.
 */
package com.taltator.mapmygen.vts.reports;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.adapter.StopDetailAdapter;
import com.taltator.mapmygen.vts.fcm.Notification;
import com.taltator.mapmygen.vts.model.StopReportDetailItem;
import com.taltator.mapmygen.vts.remote.ApiResult;
import com.taltator.mapmygen.vts.widget.BaseActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoppageDetail extends BaseActivity implements AdapterView.OnItemClickListener {


    private ProgressBar pb;
    private String sFromDate;
    private String sToDate;
    /**
     * Falls back to 1 when the launching intent carries no "vehicleId" extra.
     */
    private int iVehicleId;
    private StopDetailAdapter adapter;
    private TextView txtNoDataAvailable;

    private String vehicleNo;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reports);

        // The reports layout is also used by StoppageSummary; this screen hides two of its views,
        // one of them the first panel, because its vehicle and range come from the intent.
        findViewById(R.id.t).setVisibility(View.GONE);
        findViewById(R.id.firstPanel).setVisibility(View.GONE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        txtNoDataAvailable = findViewById(R.id.tv_no_data);
        pb = findViewById(R.id.progress_bar);

        ListView lv = findViewById(R.id.lv_report);

        adapter = new StopDetailAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        iVehicleId = getIntent().getIntExtra("vehicleId", 1);
        // StoppageSummary sends both dates already in its day-month-year 24-hour server format,
        // and they go to the server unchanged.
        sFromDate = getIntent().getStringExtra("fromDate");
        sToDate = getIntent().getStringExtra("toDate");

        vehicleNo = getIntent().getStringExtra("vehicleNo");

        actionBar.setTitle(vehicleNo);

        if (isInternetAvailable()) {

            getStopPageDetailSummary();

        } else openSettingDialog();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast relies on the adapter returning StopReportDetailItem objects in list order.
        StopReportDetailItem stopDetailItem = (StopReportDetailItem) adapter.getItem(position);

        Intent intent = new Intent(this, StoppageMap.class);
        // The map screen reads the coordinates as doubles under the keys "lat" and "lng".
        intent.putExtra("lat", stopDetailItem.getLat());
        intent.putExtra("lng", stopDetailItem.getLon());
        intent.putExtra("vehicleNo", vehicleNo);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_report, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than the notification action, including the home/up arrow, closes this
        // screen.
        if (item.getItemId() == R.id.action_notification) {
            startActivity(new Intent(this, Notification.class));
        } else {
            finish();

        }
        return super.onOptionsItemSelected(item);
    }


    private void getStopPageDetailSummary() {
        if (isInternetAvailable()) {

            pb.setVisibility(View.VISIBLE);

            // Sends the action name, the signed-in user id and the vehicle id as strings, plus the
            // two date strings.
            Call<ApiResult> call = getRemote().getStopPageDetailSummary("getStopPageDetailSummary", String.valueOf(getHelper().getUserId()), String.valueOf(iVehicleId), sFromDate, sToDate);

            call.enqueue(new Callback<ApiResult>() {
                @Override
                public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                    // Both indicators are hidden before parsing; the no-data label is shown again
                    // only when the server returns an empty list.
                    pb.setVisibility(View.INVISIBLE);
                    txtNoDataAvailable.setVisibility(View.INVISIBLE);
                    ApiResult apiResultList = response.body();

                    // Any exception here, such as a missing JSON key, ends in a toast. Rows are
                    // collected in a local list and reach the adapter only after every row parses,
                    // so a failure part way through leaves the adapter without any of the new
                    // rows.
                    try {
                        if (apiResultList != null) {
                            if (apiResultList.result.equals("SUCCESS")) {

                                ArrayList<StopReportDetailItem> stopDetailItems = new ArrayList<>();


                                if (apiResultList.data.size() > 0) {

                                    txtNoDataAvailable.setVisibility(View.GONE);

                                    for (int i = 0; i < apiResultList.data.size(); i++) {
                                        JsonObject jsonObject = apiResultList.data.get(i);
                                        // Every key must be present and non-null: Gson's get
                                        // returns null for a missing key, and the getAs call then
                                        // throws into the catch below.
                                        double lat = jsonObject.get("LAT").getAsDouble();
                                        double lon = jsonObject.get("LON").getAsDouble();
                                        String sLocation = jsonObject.get("LOCATION").getAsString();
                                        String distance = jsonObject.get("DISTANCE").getAsString();
                                        String sDuration = jsonObject.get("DURATION").getAsString();
                                        String sParking = jsonObject.get("PARKING").getAsString();
                                        String sDeparture = jsonObject.get("DEPARTURE").getAsString();
                                        String sArrival = jsonObject.get("ARRIVAL").getAsString();
                                        String sNoOfAlert = jsonObject.get("NOOFALERT").getAsString();
                                        String sStopNo = jsonObject.get("STOPNO").getAsString();

                                        StopReportDetailItem stopReportDetailItem = new StopReportDetailItem(lat, lon, sLocation, distance, sDuration, sParking, sDeparture, sArrival, sNoOfAlert, sStopNo);
                                        stopDetailItems.add(stopReportDetailItem);
                                    }


                                    adapter.addDataStoppageDetailData(stopDetailItems);

                                } else {
                                    pb.setVisibility(View.INVISIBLE);
                                    // The label was made INVISIBLE at the top of this callback, so
                                    // this test passes here and the label is shown.
                                    if (txtNoDataAvailable.getVisibility() == View.INVISIBLE) {
                                        txtNoDataAvailable.setVisibility(View.VISIBLE);
                                    }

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
                        e.printStackTrace();
                        pb.setVisibility(View.INVISIBLE);
                        makeToast("error");

                    }
                }

                @Override
                public void onFailure(Call<ApiResult> call, Throwable t) {
                    // Network or conversion failures land here, with no response body to read.
                    pb.setVisibility(View.INVISIBLE);
                    makeToast(getString(R.string.oops_something_wrong_server));
                }
            });


        } else openSettingDialog();
    }
}
