/*
 * Lists the user's vehicles with their drivers in a searchable, pull-to-refresh list and lets the
 * user phone a driver. Every load goes through GetVehicleInfo, which checks connectivity, empties
 * the adapter and calls getVehicleInfoTask. That method locks the search box and sends the
 * driver-vehicle request; its Retrofit callback builds a fresh list of VehicleListItem rows for
 * the adapter. A call tap without CALL_PHONE permission stores the row in vehicleItem and requests
 * the permission, and the permission result replays the tap. Search text filters the adapter and
 * toggles the no-data label.
 */
package com.taltator.mapmygen.vts.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.activity.MainActivity;
import com.taltator.mapmygen.vts.adapter.VehicleInfoAdapter;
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
 * The adapter receives this instance, which receives refresh, search-text, row-tap and driver-call
 * callbacks.
 */
public class VehicleInfo extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TextWatcher,
        RecyclerViewClickIntegration, VehicleInfoAdapter.DriverClickIntegration {
    private EditText edSearch;
    private FragmentActivity mContext;
    private ProgressBar pbList;
    /**
     * Read once in onCreateView and reused for every request, including refreshes.
     */
    private int iUserId;
    private SwipeRefreshLayout swipeRefresh;


    private VehicleInfoAdapter adapter;
    private TextView tvNoData;
    /**
     * Row whose call is waiting for the permission answer. onRequestPermissionsResult reads it.
     */
    private VehicleListItem vehicleItem;
    /**
     * Request code that onRequestPermissionsResult matches to recognise this screen's call
     * permission.
     */
    private static final int REQUEST_CALL = 1;
    /**
     * Only one permission is requested, so only the first entry of grantResults matters.
     */
    private String[] permissionList = {Manifest.permission.CALL_PHONE};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vehicle_list, container, false);
        adapter = new VehicleInfoAdapter(getActivity(), this);
        RecyclerView rv_vehicle_list = view.findViewById(R.id.rv_list);
        rv_vehicle_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_vehicle_list.setAdapter(adapter);
        this.iUserId = getHelper().getUserId();
        this.pbList = view.findViewById(R.id.pbList);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.blue, R.color.green,
                R.color.yellow, R.color.red);
        swipeRefresh.setOnRefreshListener(this);

        edSearch = view.findViewById(R.id.ed_search);
        tvNoData = view.findViewById(R.id.tv_no_data);

        edSearch.addTextChangedListener(this);
        // Set in code, replacing any hint from the shared layout, because this screen also matches
        // driver names.
        edSearch.setHint("Enter driver name/Vehicle number");

        // Runs only after every view field is bound, since the loader uses the search box, bar,
        // label and swipe layout.
        GetVehicleInfo();
        return view;
    }

    @Override
    public void onRefresh() {
        // The adapter is not cleared here. GetVehicleInfo clears it only once the network is
        // confirmed, so an offline refresh keeps the current rows.
        if (tvNoData.getVisibility() == View.VISIBLE) {
            tvNoData.setVisibility(View.INVISIBLE);
        }
        if (mContext != null) {
            GetVehicleInfo();
        }
    }

    private void GetVehicleInfo() {
        // isInternetAvailable and openSettingDialog come from BaseFragment. Offline, no callback
        // will run, so the spinner is stopped here.
        if (isInternetAvailable()) {
            adapter.clear();
            getVehicleInfoTask();
        } else {
            swipeRefresh.setRefreshing(false);
            openSettingDialog();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Same rule as in the replay list: the label shows only when a non-empty query has zero
        // matches.
        adapter.getFilter().filter(s.toString(), new Filter.FilterListener() {
            @Override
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

    private void highlightNoData(String sTemp, int iStart, int iEnd) {
        Spannable sb = Spannable.Factory.getInstance().newSpannable(sTemp);
        final StyleSpan bss = new StyleSpan(Typeface.BOLD);
        sb.setSpan(new ForegroundColorSpan(Color.RED), iStart, iEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(bss, iStart, iEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        tvNoData.setText(sb, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onRecyclerViewItemClick(int position) {

    }

    @Override
    public void onAttach(Context context) {
        // The cast requires the host to be a FragmentActivity. Calls, dialogs and the soft-input
        // change use this reference.
        mContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        // The cast requires the host to be a MainActivity.
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle("Vehicle Info");
    }

    @Override
    public void onDriverCallClick(VehicleListItem vehicleListItem) {
        // Keeps the keyboard hidden before the dialer or the permission prompt takes the screen.
        mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // An empty driver number only shows a snackbar, with no call and no permission request.
        if (!vehicleListItem.getDriverNo().equals("")) {
            if (Utils.hasPermission(mContext, permissionList)) {
                Utils.makeCall(mContext, vehicleListItem.getDriverNo());
            } else {
                // remembered so the call can be placed once the permission is granted
                vehicleItem = vehicleListItem;
                // The system answers in onRequestPermissionsResult with REQUEST_CALL.
                requestPermissions(permissionList, REQUEST_CALL);
            }
        } else {
            Utils.makeSnackbar(getView(), "No number found.");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CALL) {
            // grantResults can be empty when the request is interrupted, so its length is checked
            // first. On a grant, onDriverCallClick runs again, now finds the permission and places
            // the call.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (vehicleItem != null) {
                    onDriverCallClick(vehicleItem);
                }
            } else {
                Utils.makeSnackbar(getView(), "Permission required for Send notification");
            }
        }
    }

    public void getVehicleInfoTask() {
        // Clearing the text fires onTextChanged with an empty query, which resets the adapter's
        // filter before new rows arrive.
        if (edSearch.getText().length() > 0) {
            edSearch.setText("");
            edSearch.clearFocus();
            tvNoData.setVisibility(View.INVISIBLE);
        }
        if (!swipeRefresh.isRefreshing()) {
            pbList.setVisibility(View.VISIBLE);
        }
        // Disabled until either callback re-enables it, so the user can't filter a list that is
        // being reloaded.
        edSearch.setEnabled(false);

        // Sends the action name and the user id as a string.
        Call<ApiResult> call = getRemote().getGpsDeviceData("getDriverVehicleList", "" + iUserId);
        call.enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                Log.e("getVehicleInfoData", "" + response.body());
                edSearch.setEnabled(true);
                ApiResult result = response.body();
                if (result != null) {
                    try {
                        if (result.result.equals("SUCCESS")) {
                            // A new local list is built for each reply, so rows replace the old
                            // ones instead of appending to them.
                            ArrayList<VehicleListItem> arrayList = new ArrayList<>();
                            if (adapter != null) {
                                adapter.clear();
                            }

                            if (swipeRefresh.isRefreshing()) {
                                swipeRefresh.setRefreshing(false);
                            }
                            pbList.setVisibility(View.INVISIBLE);
                            int iVehicleId;
                            String sVehicleNo;
                            String sDriverNo;
                            String sDriverName;
                            // An empty data array shows the no-data label rather than a blank
                            // list.
                            if (result.data.size() > 0) {
                                tvNoData.setVisibility(View.INVISIBLE);
                                for (int i = 0; i < result.data.size(); i++) {

                                    JsonObject jsonObjectDashboard = result.data.get(i);
                                    // A missing key makes Gson's get return null, and the getAs
                                    // call throws. The catch below handles it, and no rows from
                                    // that reply reach the adapter.
                                    iVehicleId = jsonObjectDashboard.get("VEHICLEID").getAsInt();
                                    sVehicleNo = jsonObjectDashboard.get("VEHICLENO").getAsString();
                                    sDriverNo = jsonObjectDashboard.get("DRIVERNUMBER").getAsString();
                                    sDriverName = jsonObjectDashboard.get("DRIVERNAME").getAsString();

                                    // Uses the four-argument constructor, which stores the driver
                                    // number and name that the call action reads.
                                    VehicleListItem vehicleListItem = new VehicleListItem(iVehicleId,
                                            sVehicleNo, sDriverNo, sDriverName);
                                    arrayList.add(vehicleListItem);
                                }
                                adapter.addVehicleInfoData(arrayList);
                            } else {
                                tvNoData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Reply parsed but its result is not SUCCESS. The spinner and bar stop
                            // here because the reset above runs only on success.
                            swipeRefresh.setRefreshing(false);
                            pbList.setVisibility(View.INVISIBLE);
                            makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        // An exception hides the progress bar and shows a plain "error" toast.
                        pbList.setVisibility(View.INVISIBLE);
                        makeToast("error");
                    }

                } else {
                    // A null body, as Retrofit gives for a non-2xx reply, hides the bar and the
                    // spinner and shows the server error toast.
                    swipeRefresh.setRefreshing(false);
                    pbList.setVisibility(View.INVISIBLE);
                    makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                // A network or conversion failure unlocks the search box and ends both loading
                // indicators before the toast.
                edSearch.setEnabled(true);
                swipeRefresh.setRefreshing(false);
                pbList.setVisibility(View.INVISIBLE);
                makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
            }
        });
    }
}
