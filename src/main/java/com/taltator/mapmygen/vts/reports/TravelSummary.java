/*
 * Lists travel totals per vehicle for a user-chosen date range and opens TravelDetail for a tapped
 * row. calFrom and calTo hold the range: they start at midnight today and now, after onCreate they
 * change only through the two SlideDateTimePicker listeners, and they are read when Apply is
 * pressed, when data is fetched and when a row is tapped. getTravelSummaryData sends the range
 * formatted with sdf, turns each JSON row into a TravelSummaryItem and hands the list to the
 * adapter. The search box filters the loaded rows through the adapter's Filter and is disabled
 * while a request is running.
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
import com.taltator.mapmygen.vts.adapter.TravelSummaryAdapter;
import com.taltator.mapmygen.vts.extra.Utils;
import com.taltator.mapmygen.vts.fcm.Notification;
import com.taltator.mapmygen.vts.model.TravelSummaryItem;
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

public class TravelSummary extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {

    private Button btnFromDate, btnToDate;
    private Calendar calFrom, calTo;
    /**
     * sdf formats the dates sent to the server and to TravelDetail; sdfDisplay, with its embedded
     * line break, only labels the two date buttons.
     */
    private SimpleDateFormat sdfDisplay, sdf;
    private FromDateListener fromDateListener;
    private ToDateListener toDateListener;
    private Context mContext;
    private TravelSummaryAdapter adapter;
    /**
     * Rows of the latest response, emptied at the start of every fetch.
     */
    private ArrayList<TravelSummaryItem> arrayList;
    private EditText edSearch;
    private ProgressBar pb;
    private TextView tvNoData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reports);
        mContext = this;
        adapter = new TravelSummaryAdapter(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Travel Summary");

        sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        sdfDisplay = new SimpleDateFormat("dd-MM-yyyy \n HH:mm", Locale.getDefault());

        ListView lv_report = findViewById(R.id.lv_report);
        adapter = new TravelSummaryAdapter(this);
        lv_report.setAdapter(adapter);
        lv_report.setOnItemClickListener(this);

        pb = findViewById(R.id.progress_bar);

        btnFromDate = findViewById(R.id.btn_from_date);
        btnToDate = findViewById(R.id.btn_to_date);
        tvNoData = findViewById(R.id.tv_no_data);

        Button btn_apply = findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(this);

        btnToDate.setOnClickListener(this);
        btnFromDate.setOnClickListener(this);

        calFrom = Calendar.getInstance(Locale.getDefault());
        calTo = Calendar.getInstance(Locale.getDefault());

        // The default range runs from 00:00:00 today to the moment the screen opens.
        calFrom.set(Calendar.HOUR_OF_DAY, 0);
        calFrom.set(Calendar.MINUTE, 0);
        calFrom.set(Calendar.SECOND, 0);

        arrayList = new ArrayList<>();

        btnToDate.setText(sdfDisplay.format(calTo.getTime()));
        // Digits and colons are not pattern letters, so SimpleDateFormat copies "00:00" literally,
        // and the label matches calFrom, which has just been set to midnight.
        btnFromDate.setText(new SimpleDateFormat("dd-MM-yyyy \n 00:00", Locale.getDefault()).format(calFrom.getTime()));

        fromDateListener = new FromDateListener();
        toDateListener = new ToDateListener();

        edSearch = findViewById(R.id.ed_search);
        edSearch.addTextChangedListener(this);

        // The first fetch happens only here and not in onResume, so coming back from TravelDetail
        // keeps the current list and range.
        if (isInternetAvailable()) {
            getTravelSummaryData();
        } else {
            openSettingDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_from_date:
                // The picker opens at the stored value, and the chosen date reaches calFrom only
                // through fromDateListener; nothing is fetched until Apply is pressed.
                SlideDateTimePicker.Builder builderFrom = new SlideDateTimePicker.Builder(getSupportFragmentManager());
                builderFrom.setListener(fromDateListener)
                        .setInitialDate(calFrom.getTime())
                        .setTheme(2)
                        .setIs24HourTime(true).setIndicatorColor(Color.parseColor("#1A7EAD"))
                        .build().show();
                break;

            case R.id.btn_to_date:
                SlideDateTimePicker.Builder builderTo = new SlideDateTimePicker.Builder(getSupportFragmentManager());
                builderTo.setListener(toDateListener)
                        .setInitialDate(calTo.getTime())
                        .setTheme(2)
                        .setIs24HourTime(true).setIndicatorColor(Color.parseColor("#1A7EAD"))
                        .build().show();
                break;

            case R.id.btn_apply:

                long from = calFrom.getTimeInMillis();
                long to = calTo.getTimeInMillis();

                // Long division truncates toward zero, so the order is checked on the
                // milliseconds: a "to" 30 minutes before "from" is rejected too.
                long diff = to - from;

                // Whole days, truncated: with 86,400,000 ms per day, a range of 7 days 23 hours
                // gives 7 and is accepted, while 8 days 12 hours gives 8 and is rejected.
                long days = diff / (24 * 60 * 60 * 1000);

                if (diff < 0) {
                    Toast.makeText(mContext, "To Date : Must be greater than From Date", Toast.LENGTH_LONG).show();
                } else if (days > 7) {
                    Toast.makeText(mContext, "Date difference not allowed more than 7 day", Toast.LENGTH_LONG).show();
                } else {
                    if (Utils.isNetworkAvailable(this)) {
                        // The old rows vanish at once, and getTravelSummaryData clears both the
                        // list and the adapter again before sending its request.
                        adapter.clear();
                        getTravelSummaryData();
                    } else {
                        Utils.openInternetDialog(this);
                    }
                }
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The range is read from the calendars at tap time, so a date that was picked but not yet
        // applied is what TravelDetail receives, even if it differs from the range of the rows
        // shown.
        String sFrom = sdf.format(calFrom.getTime());
        String sTo = sdf.format(calTo.getTime());
        TravelSummaryItem item = (TravelSummaryItem) adapter.getItem(position);
        Intent intent = new Intent(this, TravelDetail.class);
        intent.putExtra("fromDate", sFrom);
        intent.putExtra("toDate", sTo);
        // The row's vehicle id and number become the extras that TravelDetail reads in its
        // onCreate.
        intent.putExtra("vehicleId", item.getVehicleId());
        intent.putExtra("vehicleNo", item.getVehicle());
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // Android's Filter runs the filtering off the UI thread and reports the match count to
        // this listener. tvNoData is shown only when a non-empty query matches nothing, so
        // emptying the box always hides it.
        adapter.getFilter().filter(s.toString(), new Filter.FilterListener() {
            public void onFilterComplete(int count) {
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
            default:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Picker callbacks only store the date and relabel the button; the range is validated and
     * fetched only when Apply is pressed.
     */
    private class FromDateListener extends SlideDateTimeListener {
        @Override
        public void onDateTimeSet(Date date) {
            calFrom.setTime(date);
            btnFromDate.setText(sdfDisplay.format(calFrom.getTime()));
        }
    }

    private class ToDateListener extends SlideDateTimeListener {

        @Override
        public void onDateTimeSet(Date date) {
            calTo.setTime(date);
            btnToDate.setText(sdfDisplay.format(calTo.getTime()));
        }
    }

    /**
     * Resets the screen for a fresh load: it hides the keyboard, drops the old rows, empties the
     * search box and disables it until the callback runs, so no query is applied to a list that is
     * being replaced.
     */
    private void getTravelSummaryData() {
        Utils.hideKeyboard(this, edSearch);
        if (isInternetAvailable()) {
            String sFrom = sdf.format(calFrom.getTime());
            String sTo = sdf.format(calTo.getTime());
            pb.setVisibility(View.VISIBLE);
            if (adapter != null) {
                arrayList.clear();
                adapter.clear();
            }
            if (edSearch.getText().length() > 0) {
                // setText fires onTextChanged with an empty query, which filters the now empty
                // adapter and keeps tvNoData hidden.
                edSearch.setText("");
                edSearch.clearFocus();
                tvNoData.setVisibility(View.INVISIBLE);
            }
            // Re-enabled as the first step of onResponse, before anything there can throw, and
            // also in onFailure.
            edSearch.setEnabled(false);
            // The range is sent in sdf's dd-MM-yyyy HH:mm:ss form, together with the user id from
            // getHelper().
            getRemote().getStopPageSummary("getTravelSummary", String.valueOf(getHelper().getUserId()),
                    sFrom, sTo, null, null, null).enqueue(new Callback<ApiResult>() {
                @Override
                public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                    try {
                        edSearch.setEnabled(true);
                        pb.setVisibility(View.INVISIBLE);
                        ApiResult apiResult = response.body();
                        if (apiResult != null) {
                            if (apiResult.result.equals("SUCCESS")) {
                                if (apiResult.data.size() > 0) {
                                    tvNoData.setVisibility(View.INVISIBLE);
                                    for (int i = 0; i < apiResult.data.size(); i++) {
                                        JsonObject object = apiResult.data.get(i);
                                        String company = object.get("COMPANY").getAsString();
                                        String vehicle = object.get("VEHICLE_NUMBER").getAsString();
                                        String distance = object.get("RUNNINGDISTANCE").getAsString();
                                        String duration = object.get("RUNNINGTIME").getAsString();
                                        String idleTime = object.get("IDELTIME").getAsString();
                                        String stopTime = object.get("STOPTIME").getAsString();
                                        String avgSpeed = object.get("AVGSPEED").getAsString();
                                        String maxSpeed = object.get("MAXSPEED").getAsString();
                                        String alert = object.get("ALERT").getAsString();
                                        // VEHICLE_ID is read as an int because it becomes the
                                        // TravelDetail extra; a missing or non-numeric value
                                        // throws, ending in the catch without passing the rows
                                        // parsed so far to the adapter.
                                        int vehicleId = object.get("VEHICLE_ID").getAsInt();
                                        String inactiveTime = object.get("INACTIVETIME").getAsString();
                                        String vehicleType = object.get("VEHICLE_TYPE").getAsString();
                                        TravelSummaryItem item = new TravelSummaryItem(vehicleId, company, vehicle, distance, duration, idleTime, stopTime, inactiveTime, avgSpeed, maxSpeed, alert, vehicleType);
                                        arrayList.add(item);
                                    }
                                    adapter.addTravelSummaryData(arrayList);
                                } else {
                                    // An empty SUCCESS leaves the list, already cleared before the
                                    // request, empty and shows tvNoData.
                                    pb.setVisibility(View.INVISIBLE);
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A non-SUCCESS reply only shows a toast; because the rows were
                                // cleared before the request, the list stays empty.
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
                    edSearch.setEnabled(true);
                    pb.setVisibility(View.INVISIBLE);
                    makeToast(getString(R.string.oops_something_wrong_server));
                }
            });
        } else {
            openSettingDialog();
        }

    }


}
