/*
 * Shows a list of alerts for the signed-in user between two date-times, with a search box that
 * filters the rows already loaded. onCreate sets the range to today from midnight to now and
 * fetches at once. The two date buttons open pickers whose listeners write into calFrom and calTo,
 * and Apply checks that range before fetching again. getAlertData formats both calendars with sdf,
 * disables the search box and enqueues a request; AlertCallBack turns each JSON row into an
 * AlertDetailItem for the adapter. Typing runs the adapter's filter and shows tvNoData when a
 * non-empty query matches nothing.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.adapter.AlertDetailAdapter;
import com.taltator.mapmygen.vts.extra.Utils;
import com.taltator.mapmygen.vts.fcm.Notification;
import com.taltator.mapmygen.vts.model.AlertDetailItem;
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
import retrofit2.Response;

/***
 * alert detailed report class
 */

public class AlertReport extends BaseActivity implements View.OnClickListener, TextWatcher {

    private ListView lv;
    private TextView tvNoData;
    private AlertDetailAdapter adapter;
    private Button btnToDate, btnFromDate;
    /**
     * calFrom and calTo are the single source of the requested range: the pickers write them, the
     * buttons display them and getAlertData formats them.
     */
    private Calendar calFrom, calTo;
    /**
     * Each listener is created once in onCreate and reused for every picker opened from the
     * matching button.
     */
    private ToDateListener toDateListener;
    private FromDateListener fromDateListener;
    /**
     * sdf gives the request format with seconds; sdfDisplay gives the two-line button label.
     */
    private SimpleDateFormat sdf, sdfDisplay;
    private ProgressBar pb;
    private Context mContext;
    @BindView(R.id.ed_search)
    EditText mEdSearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reports);
        // Binding must happen before mEdSearch is used below, since ButterKnife is what sets that
        // field.
        ButterKnife.bind(this);

        mContext = this;
        adapter = new AlertDetailAdapter(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Alert Report");

        // Both formats use the device locale, so the request strings follow the device's digits
        // and calendar conventions.
        sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        sdfDisplay = new SimpleDateFormat("dd-MM-yyyy  \n HH:mm", Locale.getDefault());

        lv = findViewById(R.id.lv_report);
        lv.setAdapter(adapter);
        tvNoData = findViewById(R.id.tv_no_data);

        pb = findViewById(R.id.progress_bar);
        btnFromDate = findViewById(R.id.btn_from_date);
        btnToDate = findViewById(R.id.btn_to_date);

        findViewById(R.id.btn_apply).setOnClickListener(this);
        btnToDate.setOnClickListener(this);
        btnFromDate.setOnClickListener(this);
        mEdSearch.addTextChangedListener(this);

        calFrom = Calendar.getInstance(Locale.getDefault());
        calTo = Calendar.getInstance(Locale.getDefault());
        // From starts at midnight today and To is the current moment, so the first load covers
        // today so far.
        calFrom.set(Calendar.HOUR_OF_DAY, 0);
        calFrom.set(Calendar.MINUTE, 0);
        calFrom.set(Calendar.SECOND, 0);

        btnToDate.setText(sdfDisplay.format(calTo.getTime()));
        // The From label uses a literal 00:00 instead of sdfDisplay, which matches the zeroed hour
        // and minute set above.
        btnFromDate.setText(new SimpleDateFormat("dd-MM-yyyy \n 00:00", Locale.getDefault()).format(calFrom.getTime()));

        fromDateListener = new FromDateListener();
        toDateListener = new ToDateListener();

        // send background call only if inet available.
        if (isInternetAvailable()) {
            getAlertData();
        } else
            openSettingDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The checks run in order: To before From is rejected first, then spans over 7 whole
            // days, and only then is the network checked and a new fetch sent.
            case R.id.btn_apply:
                long start = calFrom.getTimeInMillis();
                long end = calTo.getTimeInMillis();
                long diff = end - start;
                // The order is checked on the milliseconds. Days truncate toward zero: 7 days 23
                // hours gives 7 and is accepted, while 8 full days is rejected. 86,400,000 still
                // fits in an int.
                long diffDays = diff / (24 * 60 * 60 * 1000);

                if (diff < 0) {
                    Toast.makeText(mContext, "To Date : Must be greater than From Date", Toast.LENGTH_LONG).show();
                } else {
                    if (diffDays > 7) {
                        Toast.makeText(mContext, "Date difference not allowed more than 7 day", Toast.LENGTH_LONG).show();
                    } else {
                        if (Utils.isNetworkAvailable(this)) {
                            // getAlertData also clears the adapter when it is non-null, so the
                            // list is emptied before the progress bar appears.
                            adapter.clear();
                            getAlertData();
                        } else {
                            Utils.openInternetDialog(this);
                        }
                    }
                }
                break;
            case R.id.btn_from_date:
                // The picker opens on the current From value; the chosen date and time reach
                // calFrom only through fromDateListener.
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
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_report, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any other item, including the home-as-up arrow, closes the activity.
        if (item.getItemId() == R.id.action_notification)
            startActivity(new Intent(this, Notification.class));
        else finish();

        return super.onOptionsItemSelected(item);
    }

    private class ToDateListener extends SlideDateTimeListener {

        @Override
        public void onDateTimeSet(Date date) {
            // The picked Date replaces the whole calendar value, date and time together, so no
            // range check happens until Apply is pressed.
            calTo.setTime(date);
            btnToDate.setText(sdfDisplay.format(calTo.getTime()));
        }
    }

    private class FromDateListener extends SlideDateTimeListener {
        @Override
        public void onDateTimeSet(Date date) {
            // Same as ToDateListener, but for the start of the range.
            calFrom.setTime(date);
            btnFromDate.setText(sdfDisplay.format(calFrom.getTime()));
        }

    }

    /**
     * Can run from onCreate or from Apply; each call clears the list and starts a new request for
     * the current calFrom and calTo.
     */
    public void getAlertData() {
        pb.setVisibility(View.VISIBLE);

        if (adapter != null)
            adapter.clear();
        String fromDate = sdf.format(calFrom.getTime());
        String toDate = sdf.format(calTo.getTime());

        // The search box stays disabled until onResponse runs, so the filter never runs over a
        // list that is still loading.
        mEdSearch.setEnabled(false);
        // Arguments are the action name, the user id as text, the two sdf-formatted dates, and
        // null for the last parameter.
        getRemote().getAlertsData("getAlertDashBoardData", String.valueOf(getHelper().getUserId()),fromDate ,toDate, null).enqueue(new AlertCallBack());
    }

    @Override
    public void onTextChanged(final CharSequence text, int i, int i1, int i2) {

        // Filtering runs asynchronously; the listener gets the match count once it finishes, and
        // text is final so the callback can read it.
        adapter.getFilter().filter(text.toString(), new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int i) {
                // An empty query with no rows hides the message, so clearing the search never
                // shows no-alert text over an empty list.
                if (i == 0 && !text.toString().equals("")) {
                    tvNoData.setText(getString(R.string.no_alert_found));
                    tvNoData.setVisibility(View.VISIBLE);
                } else tvNoData.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private class AlertCallBack implements retrofit2.Callback<ApiResult>{

        @Override
        public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
            // Any exception from parsing, such as a row lacking one of the keys read below, lands
            // in the catch, which hides the progress bar and shows an error toast.
            try {
                mEdSearch.setEnabled(true);
                pb.setVisibility(View.INVISIBLE);

                // Retrofit gives a null body for non-2xx responses, which takes the else branch
                // below.
                ApiResult apiResult = response.body();

                if (apiResult != null) {
                    ArrayList<AlertDetailItem> list = new ArrayList<>();

                    // The result is matched with exact case, so any other spelling is treated as a
                    // server error.
                    if (apiResult.result.equals("SUCCESS")) {

                        if (apiResult.data.size() > 0) {

                            if (tvNoData.getVisibility() == View.VISIBLE)
                                tvNoData.setVisibility(View.INVISIBLE);

                            // Rows are collected into list and handed to the adapter only after
                            // the loop, so a row that throws leaves none of this response's rows
                            // shown.
                            for (int i = 0; i < apiResult.data.size(); i++) {
                                JsonObject object = apiResult.data.get(i);
                                String vNo = object.get("VEHICLENO").getAsString();
                                String alertDate = object.get("ALERTDATE").getAsString();
                                String alert = object.get("ALERT").getAsString();
                                String location = object.get("LOCATION").getAsString();
                                String category = object.get("CATEGORY").getAsString();
                                // LAT and LON must be present and numeric, or the row throws, even
                                // though AlertDetailItem is built from the other five values.
                                double lat = object.get("LAT").getAsDouble();
                                double lon = object.get("LON").getAsDouble();
                                list.add(new AlertDetailItem(vNo, alertDate, alert, location, category));
                            }
                            adapter.addAlertData(list);
                        } else {
                            // A successful but empty response shows the same no-alert message as
                            // an unmatched search.
                            tvNoData.setText(getString(R.string.no_alert_found));
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        makeToast(getString(R.string.oops_something_wrong_server));
                        pb.setVisibility(View.INVISIBLE);
                    }
                } else {
                    makeToast(getString(R.string.oops_something_wrong_server));
                    pb.setVisibility(View.INVISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                pb.setVisibility(View.INVISIBLE);
                makeToast("error");
            }
        }

        @Override
        public void onFailure(Call<ApiResult> call, Throwable t) {
            // Network or conversion failures end here: only a toast and hiding the progress bar.
            makeToast(getString(R.string.oops_something_wrong_server));
            pb.setVisibility(View.INVISIBLE);
        }
    }
}
