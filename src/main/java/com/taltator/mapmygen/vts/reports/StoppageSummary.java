/*
 * Lets the user pick a from and to date-time (starting as midnight today to now), loads a stoppage
 * summary per vehicle for that range, filters the list as the user types, and opens StoppageDetail
 * for a tapped vehicle with the same range. calFrom and calTo hold the range; the picker listeners
 * write them, while Apply, the request and item taps read them. Apply checks the range before
 * fetching, and each fetch clears the list and the search text first. The search box is disabled
 * while a request is in flight and re-enabled in both callbacks.
 */
package com.taltator.mapmygen.vts.reports;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.adapter.StoppageSummaryAdapter;
import com.taltator.mapmygen.vts.extra.Utils;
import com.taltator.mapmygen.vts.fcm.Notification;
import com.taltator.mapmygen.vts.model.StopReportItem;
import com.taltator.mapmygen.vts.remote.ApiResult;
import com.taltator.mapmygen.vts.widget.BaseActivity;
import com.taltator.mapmygen.vts.widget.slideDatePicker.SlideDateTimeListener;
import com.taltator.mapmygen.vts.widget.slideDatePicker.SlideDateTimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoppageSummary extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {


    private EditText edSearch;
    private ProgressBar pb;
    private Button btnFromDate, btnToDate;
    private TextView tvNoData;

    private ToDateListener toDateListener;
    private FromDateListener fromDateListener;
    /**
     * calFrom and calTo are the one shared copy of the chosen range; button labels are only
     * derived from them.
     */
    private Calendar calFrom, calTo;
    private StoppageSummaryAdapter adapter;
    /**
     * sdf produces the day-month-year, 24-hour strings sent to the server and to StoppageDetail;
     * sdfDisplay produces the two-line button labels.
     */
    private SimpleDateFormat sdf, sdfDisplay;

    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reports);
        mContext = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Stoppage Summary");


        sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        sdfDisplay = new SimpleDateFormat("dd-MM-yyyy  \n HH:mm", Locale.getDefault());

        adapter = new StoppageSummaryAdapter(this);
        ListView lv = findViewById(R.id.lv_report);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);


        pb = findViewById(R.id.progress_bar);
        btnFromDate = findViewById(R.id.btn_from_date);
        btnToDate = findViewById(R.id.btn_to_date);
        tvNoData = findViewById(R.id.tv_no_data);
        findViewById(R.id.btn_apply).setOnClickListener(this);
        btnToDate.setOnClickListener(this);
        btnFromDate.setOnClickListener(this);
        edSearch = findViewById(R.id.ed_search);
        edSearch.addTextChangedListener(this);


        calFrom = Calendar.getInstance(Locale.getDefault());
        calTo = Calendar.getInstance(Locale.getDefault());
        // Moves the start to midnight of the current day while the end stays at the current time,
        // giving the initial one-day range.
        calFrom.set(Calendar.HOUR_OF_DAY, 0);
        calFrom.set(Calendar.MINUTE, 0);
        calFrom.set(Calendar.SECOND, 0);
        btnToDate.setText(sdfDisplay.format(calTo.getTime()));
        // The from label hard-codes 00:00 with its own pattern, which matches calFrom after the
        // reset above.
        btnFromDate.setText(new SimpleDateFormat("dd-MM-yyyy \n  00:00", Locale.getDefault()).format(calFrom.getTime()));

        fromDateListener = new FromDateListener();
        toDateListener = new ToDateListener();


        if (isInternetAvailable()) {

            // The summary loads as soon as the screen opens, using the default range.
            getStopPageSummaryData();

        } else openSettingDialog();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:

                Utils.hideKeyboard(this, edSearch);

                long fromDateInMillis = calFrom.getTimeInMillis();
                long toDateInMillis = calTo.getTimeInMillis();


                // Negative when the end is before the start.
                long diffInMillis = toDateInMillis - fromDateInMillis;

                // Reject ranges that end before they start or span more than 7 days
                // Days truncate toward zero. For example, a span of 7 days 23 hours gives day = 7
                // and is accepted, while 8 days gives 8 and is rejected.
                long day = diffInMillis / (24 * 60 * 60 * 1000);
                // The sign test comes first because truncation hides short negative spans: an end
                // one hour before the start gives day = 0 and would otherwise pass the 7-day
                // check.
                if (diffInMillis < 0) {
                    Toast.makeText(mContext, "To Date : Must be greater than From Date", Toast.LENGTH_LONG).show();
                } else if (day > 7) {
                    Toast.makeText(mContext, "Date difference not allowed more than 7 day", Toast.LENGTH_LONG).show();
                } else if (isInternetAvailable()) {
                    // getStopPageSummaryData clears the adapter as well, so the list is already
                    // empty before the response arrives.
                    adapter.clear();
                    getStopPageSummaryData();

                } else openSettingDialog();
                break;

            case R.id.btn_from_date:
                // The picker opens at the current start; its result reaches FromDateListener, and
                // nothing is checked until Apply is pressed.
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(fromDateListener)
                        .setInitialDate(calFrom.getTime())
                        .setTheme(2)
                        .setIs24HourTime(true)
                        .setIndicatorColor(Color.parseColor("#1A7EAD"))
                        .build()
                        .show();

                break;
            case R.id.btn_to_date:

                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(toDateListener)
                        .setInitialDate(calTo.getTime())
                        .setTheme(2)
                        .setIs24HourTime(true)
                        .setIndicatorColor(Color.parseColor("#1A7EAD"))
                        .build()
                        .show();

                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // Filtering runs through the adapter's Filter, and the listener gets the number of rows
        // that match.
        adapter.getFilter().filter(s.toString(), new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {

                // The no-data label shows only when a non-empty query matches nothing; clearing
                // the query hides it even if the loaded list is empty.
                if (count == 0 && !s.toString().equals("")) {
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    tvNoData.setVisibility(View.INVISIBLE);
                }
            }


        });

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The range is read from the calendars at tap time, so it includes any picker change made
        // since the last Apply.
        String sFromDate = sdf.format(calFrom.getTime());
        String sToDate = sdf.format(calTo.getTime());
        StopReportItem stopReportItem = (StopReportItem) adapter.getItem(position);

        Intent intent = new Intent(this, StoppageDetail.class);
        intent.putExtra("fromDate", sFromDate);
        intent.putExtra("toDate", sToDate);
        // Sent as an int, which StoppageDetail reads with a default of 1.
        intent.putExtra("vehicleId", stopReportItem.getVehicleID());
        intent.putExtra("vehicleNo", stopReportItem.getVehicle());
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
        // Any other item, including the home/up arrow, finishes the activity.
        if (item.getItemId() == R.id.action_notification) {
            startActivity(new Intent(this, Notification.class));
        } else {
            finish();

        }
        return super.onOptionsItemSelected(item);
    }


    private void getStopPageSummaryData() {

        // Setting empty text fires onTextChanged, which filters with "" and so resets the filter
        // before new data arrives.
        if (edSearch.getText().length() > 0) {
            edSearch.setText("");
            edSearch.clearFocus();
            tvNoData.setVisibility(View.INVISIBLE);

        }

        String sFromDate = sdf.format(calFrom.getTime());
        String sToDate = sdf.format(calTo.getTime());

        pb.setVisibility(View.VISIBLE);


        // Final so the callback can fill it; it reaches the adapter only once every row has
        // parsed.
        final ArrayList<StopReportItem> stopReportItems = new ArrayList<>();
        if (adapter != null) {
            adapter.clear();
        }

        // Disabled so no filter runs against a list that is still loading; both callbacks enable
        // it again.
        edSearch.setEnabled(false);
        Call<ApiResult> call = getRemote().getStopPageSummary("getStopPageSummary", String.valueOf(getHelper().getUserId()), sFromDate, sToDate, null, null, null);

        call.enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                // Re-enabled before parsing, so a parse failure still leaves the search box
                // usable.
                edSearch.setEnabled(true);
                try {
                    pb.setVisibility(View.INVISIBLE);
                    ApiResult result = response.body();
                    if (result != null) {
                        if (result.result.equals("SUCCESS")) {


                            // An empty data list shows the no-data label in place of the rows.
                            if (result.data.size() > 0) {
                                tvNoData.setVisibility(View.INVISIBLE);

                                for (int i = 0; i < result.data.size(); i++) {
                                    JsonObject jsonObject = result.data.get(i);


                                    // A missing key makes Gson's get return null and the getAs
                                    // call throw; the catch below shows a toast and nothing from
                                    // this response is added.
                                    String sCompany = jsonObject.get("COMPANY").getAsString();
                                    String sVehicleNo = jsonObject.get("VEHICLE_NUMBER").getAsString();
                                    String sRunDistance = jsonObject.get("RUNNINGDISTANCE").getAsString();
                                    String sRunningTime = jsonObject.get("RUNNINGTIME").getAsString();
                                    String sIdleTime = jsonObject.get("IDELTIME").getAsString();
                                    String sStopTime = jsonObject.get("STOPTIME").getAsString();
                                    String sAvgSpeed = jsonObject.get("AVGSPEED").getAsString();
                                    String sMaxSpeed = jsonObject.get("MAXSPEED").getAsString();
                                    String sAlert = jsonObject.get("ALERT").getAsString();
                                    String sTotalStop = jsonObject.get("TOTALSTOP").getAsString();
                                    // The vehicle id is the only field parsed as an int; it is
                                    // later passed to StoppageDetail when a row is tapped.
                                    int iVehicleId = jsonObject.get("VEHICLE_ID").getAsInt();
                                    String sTotalInactive = jsonObject.get("INACTIVETIME").getAsString();
                                    String sVehicleType = jsonObject.get("VEHICLE_TYPE").getAsString();


                                    StopReportItem stopReportItem = new StopReportItem(iVehicleId, sCompany, sVehicleNo, sRunDistance, sRunningTime, sIdleTime, sStopTime, sAvgSpeed, sMaxSpeed, sAlert, sTotalStop, sTotalInactive, sVehicleType);
                                    stopReportItems.add(stopReportItem);

                                }


                                adapter.addStopSummaryData(stopReportItems);

                            } else {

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
                    e.printStackTrace();
                    makeToast("error");
                    pb.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                // Failures also re-enable search so the screen does not stay locked.
                edSearch.setEnabled(true);
                pb.setVisibility(View.INVISIBLE);

                makeToast(getString(R.string.oops_something_wrong_server));

            }
        });
    }

    /**
     * Overwrites the start and its label with whatever the picker returns; ordering and the 7-day
     * limit are checked only on Apply.
     */
    private class FromDateListener extends SlideDateTimeListener {
        @Override
        public void onDateTimeSet(Date date) {
            calFrom.setTime(date);

            btnFromDate.setText(sdfDisplay.format(calFrom.getTime()));


        }
    }

    /**
     * Same as FromDateListener but for the end of the range.
     */
    private class ToDateListener extends SlideDateTimeListener {

        @Override
        public void onDateTimeSet(Date date) {
            calTo.setTime(date);

            btnToDate.setText(sdfDisplay.format(calTo.getTime()));
        }
    }

}
