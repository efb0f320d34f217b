/*
 * Shows the signed-in user's vehicles as a searchable list, limited to the status passed in the
 * fragment arguments, or TOTAL when there are no arguments. The first display, the refresh menu
 * item and the swipe gesture all call getVehicleListFromServer. That method checks connectivity,
 * clears the search box and the adapter, then starts an asynchronous dashboard request. Its
 * callback turns each JSON row into a VehicleListItem, stores the count of rows not in NODATA
 * status through the helper, and hands the list to the adapter. Typing in the search box runs the
 * adapter's filter, and tapping a row opens single-vehicle tracking.
 */
package com.taltator.mapmygen.vts.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.activity.MainActivity;
import com.taltator.mapmygen.vts.activity.SingleVehicleTracking;
import com.taltator.mapmygen.vts.adapter.VehicleListAdapter;
import com.taltator.mapmygen.vts.extra.Constants;
import com.taltator.mapmygen.vts.extra.Utils;
import com.taltator.mapmygen.vts.intarfase.RecyclerViewClickIntegration;
import com.taltator.mapmygen.vts.model.VehicleListItem;
import com.taltator.mapmygen.vts.remote.ApiResult;
import com.taltator.mapmygen.vts.widget.BaseFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own swipe-refresh listener, search-text watcher and row-click receiver, so the views
 * and the adapter call straight back into this fragment.
 */
public class VehicleList extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, TextWatcher, RecyclerViewClickIntegration {
    private static String TAG = "VEHICLE_LIST";
    /**
     * Set in onAttach. It is checked for null before refresh and click handling, so those do
     * nothing until the fragment is attached.
     */
    private FragmentActivity mContext;
    private SwipeRefreshLayout swipeRefresh;
    private EditText edSearch;
    private TextView tvNoData;
    /**
     * Rows parsed from the latest reply. It is cleared before each request and passed whole to the
     * adapter once parsing ends.
     */
    private ArrayList<VehicleListItem> arrayList;
    private ProgressBar pbList;
    private int iUserId;
    private String sVehicleStatus;
    private VehicleListAdapter adapter;
    /**
     * Number of rows in the latest reply whose status is not NODATA. It is reset to 0 before each
     * request and saved through the helper's setMarkerCount.
     */
    private int count=0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vehicle_list, container, false);
        arrayList = new ArrayList<>();
        // The adapter must exist before getVehicleListFromServer runs, because that method clears
        // it and the reply fills it.
        adapter = new VehicleListAdapter(getActivity(),this);
        RecyclerView recyclerView = view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        iUserId = getHelper().getUserId();
        pbList = view.findViewById(R.id.pbList);
        swipeRefresh=view.findViewById(R.id.swipe_refresh) ;
        swipeRefresh.setColorSchemeResources(R.color.blue, R.color.green, R.color.yellow, R.color.red);
        swipeRefresh.setOnRefreshListener(this);
        edSearch = view.findViewById(R.id.ed_search);
        tvNoData = view.findViewById(R.id.tv_no_data);
        tvNoData.setVisibility(View.INVISIBLE);
        edSearch.addTextChangedListener(this);
        // With no arguments the status falls back to TOTAL, and this value is sent unchanged as
        // the request's status filter.
        sVehicleStatus=getArguments()!=null ?  getArguments().getString("vehicleStatus") :"TOTAL";
        Log.d("Status",sVehicleStatus);
        getVehicleListFromServer();
        // Without this call onCreateOptionsMenu is never called, so the refresh item would not be
        // added.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Shared entry point for the first load, the menu refresh and the swipe refresh. When offline
     * it only stops the swipe spinner and opens the settings dialog, leaving the current rows on
     * screen.
     */
    private void getVehicleListFromServer(){
        if(isInternetAvailable()) {
            if (edSearch.getText() != null) {
                // Clearing the text fires onTextChanged, so the adapter filter runs again with an
                // empty query before the reload.
                edSearch.setText("");
                edSearch.clearFocus();
            }
            adapter.clear();
            getDashboardDetailData();
        }else{
            swipeRefresh.setRefreshing(false);
            openSettingDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.menu_refresh){
            // The keyboard is hidden first so it does not cover the list while it reloads.
            Utils.hideKeyboard(getActivity(),edSearch);
            getVehicleListFromServer();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_refresh, menu);
    }

    @Override
    public void onRefresh() {
        // A no-match message left from an earlier search would otherwise stay visible during the
        // reload.
        if (tvNoData.getVisibility() == View.VISIBLE) {
            tvNoData.setVisibility(View.INVISIBLE);
        }
        Utils.hideKeyboard(getActivity(),edSearch);
        if (mContext != null) {

            getVehicleListFromServer();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // The adapter's Filter runs the match, and the listener receives the number of matching
        // rows when it finishes.
        adapter.getFilter().filter(s.toString(), new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                // The message shows only for a non-empty query with zero matches. For example, a
                // plate that matches nothing shows it, while an empty box hides it even if the
                // list has no rows.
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

    private void highlightNoData(String text, int start, int end) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        spannable.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(bss, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvNoData.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onRecyclerViewItemClick(int position) {
        // Clicks do nothing unless ALL_SCREEN_IDS contains LIVETRACKINGID.
        if (Constants.ALL_SCREEN_IDS.contains(Constants.LIVETRACKINGID)) {
            VehicleListItem item = adapter.getItemAtPosition(position);
            Log.e(TAG, position+item.getVehicleNumber());
            // A row in NODATA status only shows a toast; any other status opens tracking for that
            // vehicle.
            if (!item.getVehicleStatus().equals("NODATA")) {
                Bundle bundle = new Bundle();
                bundle.putInt("vehicleId", item.getVehicleId());
                LiveTracking liveTracking = new LiveTracking();
                liveTracking.setArguments(bundle);
                if (mContext!=null) {
                    // Connectivity is checked again at click time. When offline, the internet
                    // dialog opens instead of the tracking screen.
                    if (Utils.isNetworkAvailable(mContext)) {
                        startActivity(new Intent(getActivity(), SingleVehicleTracking.class).putExtra("vehicleId", item.getVehicleId()));
                    }else{
                        Utils.openInternetDialog(mContext);
                    }
                }
            } else {
                Utils.makeToast(mContext, "No Data");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // The cast requires the host to be a FragmentActivity.
        mContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        // The title is set again on every resume. The cast requires the host to be MainActivity.
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle("Vehicle List");
    }

    /**
     * Sends getDashboardData with the user id and the status filter. Retrofit on Android delivers
     * both callbacks on the main thread, which is why they update views directly.
     */
    private void getDashboardDetailData() {
        // Rows from a previous load are dropped and the search text is reset before the new
        // request starts.
        if (arrayList.size() > 0) {
            arrayList.clear();
            adapter.clear();
            edSearch.setText("");
        }
        // Search stays disabled while the request runs and is enabled again in both callbacks.
        edSearch.setEnabled(false);
        count=0;
        pbList.setVisibility(View.VISIBLE);
        Call<ApiResult> call = getRemote().getDashboardData("getDashboardData", String.valueOf(getHelper().getUserId()), sVehicleStatus,"mapgen");
        call.enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                try {
                    // Every reply first restores the screen: search is enabled, the spinners stop
                    // and the no-data message is hidden, whatever the outcome.
                    edSearch.setEnabled(true);
                    if (adapter != null) {
                        adapter.clear();
                    }
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    if (tvNoData.getVisibility() == View.VISIBLE) {
                        tvNoData.setVisibility(View.INVISIBLE);
                    }
                    pbList.setVisibility(View.INVISIBLE);
                    // Retrofit gives a null body for a non-success HTTP status, and that case
                    // falls to the last else with the server error toast.
                    ApiResult result = response.body();
                    if (result != null) {
                        if (result.result.equals("SUCCESS")) {
                            // A SUCCESS reply with an empty data list shows the no-data message
                            // instead of rows.
                            if (result.data.size() > 0) {
                                tvNoData.setVisibility(View.GONE);
                                for (int i = 0; i < result.data.size(); i++) {
                                    JsonObject object = result.data.get(i);
                                    // These keys are read without a has() check. If a row lacks
                                    // one, the read throws and lands in the catch below. Keys
                                    // checked with has() keep their defaults instead.
                                    int iVehicleId = object.get("VEHICLE_ID").getAsInt();
                                    String vehicleNumber = object.get("VEHICLE_NUMBER").getAsString();
                                    String vehicleStatus = object.get("VEHICLESTATUS").getAsString();
                                    String vehicleLocation = object.get("LOCATION").getAsString();
                                    String vehicleType = object.get("VEHICLETYPE").getAsString();
                                    String driverNo = object.get("DRIVER_NO").getAsString();
                                    // Defaults for keys that are absent: speed is 0 km/h and the
                                    // optional sensor fields are empty strings.
                                    String speed = "0 km/h";
                                    String ignition = "";
                                    String fuel = "";
                                    String power = "",ac="",gps="",temperature="",door="",tank="";

                                    String lat = object.get("LAT").getAsString();
                                    String lon = object.get("LON").getAsString();
                                    String imeiNo = object.get("IMEINO").getAsString();
                                    if (object.has("IGNITION"))
                                        ignition = object.get("IGNITION").getAsString();

                                    if (object.has("AC"))
                                        ac = object.get("AC").getAsString();

                                    if (object.has("POWER"))
                                        power = object.get("POWER").getAsString();

                                    if (object.has("GPS"))
                                        gps = object.get("GPS").getAsString();

                                    if (object.has("FUEL"))
                                        fuel = object.get("FUEL").getAsString();

                                    if (object.has("TANK"))
                                        tank = object.get("TANK").getAsString();
                                    if (object.has("DOOR"))
                                        door = object.get("DOOR").getAsString();
                                    if (object.has("TEMPRATURE"))
                                        temperature = object.get("TEMPRATURE").getAsString();

                                    String dateTime = object.get("DATA_RECEIVED_TIME").getAsString();
                                    if (object.has("SPEED"))
                                        speed = object.get("SPEED").getAsString();

                                    String immobilize = "NA";
                                    String security = "NA";
                                    String batteryStatus = "NA";

                                        if (object.has("IMMOBILIZE"))
                                            immobilize = object.get("IMMOBILIZE").getAsString();

                                        if (object.has("SECURITY"))
                                            security = object.get("SECURITY").getAsString();

                                        if (object.has("BATTERYSTATUS"))
                                            batteryStatus = object.get("BATTERYSTATUS").getAsString();
                                        else
                                            batteryStatus = getMyContext().getString(R.string.nodata);

                                    // Argument order must match the constructor: ac, fuel, power,
                                    // tank, door, temperature, gps, then dateTime and speed.
                                    VehicleListItem item = new VehicleListItem(iVehicleId, vehicleNumber, vehicleStatus, vehicleLocation, vehicleType, driverNo, lat, lon, imeiNo, ignition, ac, fuel, power, tank, door, temperature, gps, dateTime, speed);
                                    arrayList.add(item);
                                    // Status is compared ignoring case. For example, three rows
                                    // with one "nodata" give a marker count of 2.
                                    if(!vehicleStatus.equalsIgnoreCase("NODATA")) {
                                        count++;
                                    }
                                }
                                getHelper().setMarkerCount(count);
                                // The adapter receives the whole parsed list once, after the loop
                                // has finished.
                                adapter.addData(arrayList);
                            } else {
                                pbList.setVisibility(View.INVISIBLE);
                                tvNoData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            pbList.setVisibility(View.INVISIBLE);
                            // Any result other than SUCCESS is reported as a server error, and no
                            // rows are shown.
                            makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
                        }
                    } else {
                        pbList.setVisibility(View.INVISIBLE);
                        makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
                    }

                } catch (Exception e) {
                    // Parse errors, including a missing required key, end here with a generic
                    // toast. Rows parsed before the error never reach the adapter, because addData
                    // comes after the loop.
                    e.printStackTrace();
                    makeToast("error");
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                // The search box and the refresh spinner are released as on a reply.
                edSearch.setEnabled(true);
                swipeRefresh.setRefreshing(false);
                pbList.setVisibility(View.INVISIBLE);
                // A network failure shows the same server error toast as a bad reply, but tvNoData
                // keeps its current state.
                makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
            }
        });
    }
}
