/*
 * Shows the user's vehicles as a searchable, pull-to-refresh list and opens the playback screen
 * for a tapped vehicle. Loading starts in onCreateView and again on each swipe refresh.
 * GetReplayData checks the network, then getDashboardDetailData clears old rows and search text
 * and asks the dashboard endpoint for every vehicle. In the Retrofit callback, each JSON row
 * becomes a VehicleListItem that goes into the adapter. Typing in the search box filters the
 * adapter and toggles the no-data label. The loader and the callback share the list field and the
 * adapter, so each reply's rows replace the previous ones.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.activity.AdvancePlayBack;
import com.taltator.mapmygen.vts.activity.MainActivity;
import com.taltator.mapmygen.vts.adapter.ReplayAdapter;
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
 * One instance serves as the swipe layout's refresh listener, the search box's text watcher and
 * the adapter's row-click target.
 */
public class Replay extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TextWatcher,
        RecyclerViewClickIntegration {

    private SwipeRefreshLayout swipeRefresh;
    private EditText edSearch;
    /**
     * Holds the rows parsed from a reply before they are handed to the adapter. A load empties it
     * first when it still holds rows, so a reload does not append to older rows.
     */
    private ArrayList<VehicleListItem> arrayList;
    /**
     * Host activity captured in onAttach. Network checks and dialogs use it, and a refresh starts
     * no load while it is null.
     */
    private FragmentActivity mContext;
    private ProgressBar pbList;
    private int iUserId;
    /**
     * Status filter sent with every dashboard request. onCreateView sets it to TOTAL.
     */
    private String sVehicleStatus = "";

    private ReplayAdapter adapter;
    private TextView tvNoData;
    private static String TAG = "REPLAY";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vehicle_list, container, false);

        arrayList = new ArrayList<>();

        // Passing this as the click target is what routes row taps to onRecyclerViewItemClick.
        adapter = new ReplayAdapter(getActivity(), this);

        RecyclerView rv_vehicle_list = view.findViewById(R.id.rv_list);
        rv_vehicle_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_vehicle_list.setAdapter(adapter);

        this.sVehicleStatus = "TOTAL";
        this.iUserId = getHelper().getUserId();
        this.pbList = view.findViewById(R.id.pbList);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.blue, R.color.green,
                R.color.yellow, R.color.red);
        swipeRefresh.setOnRefreshListener(this);

        edSearch = view.findViewById(R.id.ed_search);
        tvNoData = view.findViewById(R.id.tv_no_data);

        edSearch.addTextChangedListener(this);
        // Runs only after every view field is bound, because the loader touches the search box,
        // progress bar, label and swipe layout.
        GetReplayData();
        return view;
    }

    @Override
    public void onRefresh() {
        // Empties the visible list at once, so old rows don't sit under the spinner while the new
        // request runs.
        adapter.clear();
        if (tvNoData.getVisibility() == View.VISIBLE) {
            tvNoData.setVisibility(View.INVISIBLE);
        }
        if (mContext != null) {
            GetReplayData();
        }
    }

    private void GetReplayData() {

        // When offline, no callback will run, so the swipe spinner is stopped here before the
        // internet dialog opens.
        if (Utils.isNetworkAvailable(mContext)) {
            getDashboardDetailData();

        } else {
            swipeRefresh.setRefreshing(false);
            Utils.openInternetDialog(mContext);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering runs asynchronously, and the listener receives the number of matches. Typing
        // "ZZ" with no match gives count 0 with a non-empty query, so the label shows. Deleting
        // the text gives an empty query, so the label hides even when the list is empty.
        adapter.getFilter().filter(s, new Filter.FilterListener() {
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

        // The item is looked up through the adapter with the position it reported, so it comes
        // from whatever list the adapter currently holds.
        VehicleListItem vehicleListItem = adapter.getItemAtPosition(position);
        Log.e(TAG, position + "" + vehicleListItem.getVehicleNumber());
        Bundle bundle = new Bundle();
        bundle.putInt("vehicleId", vehicleListItem.getVehicleId());
        new LiveTracking().setArguments(bundle);

        if (mContext != null) {
            if (Utils.isNetworkAvailable(mContext)) {

                // Intent extra keys are matched exactly, including the mixed case of veHicleName.
                Intent intent = new Intent(mContext, AdvancePlayBack.class);
                intent.putExtra("vehicletype", vehicleListItem.getVehicleType());
                intent.putExtra("vehicleId", vehicleListItem.getVehicleId());
                intent.putExtra("veHicleName", vehicleListItem.getVehicleNumber());
                mContext.startActivity(intent);
            } else {
                Utils.openInternetDialog(mContext);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // Stored before the super call. The host must be a FragmentActivity, or the cast throws
        // ClassCastException.
        mContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        // Sets the title every time the screen comes back to the front. The cast requires the host
        // to be a MainActivity.
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle("Replay");
    }

    private void getDashboardDetailData() {

        // Runs only when an earlier load left rows. It drops them and blanks the search box, which
        // also refilters the adapter with an empty query.
        if (arrayList.size() > 0) {
            arrayList.clear();
            adapter.clear();
            edSearch.setText("");
        }

        // Covers text typed while the list was empty, which the block above would not clear.
        if (edSearch.getText().length() > 0) {
            edSearch.setText("");
            edSearch.clearFocus();
            tvNoData.setVisibility(View.INVISIBLE);
        }

        // The progress bar is skipped during a swipe refresh, so only one loading indicator shows.
        if (!swipeRefresh.isRefreshing()) {
            pbList.setVisibility(View.VISIBLE);
        }
        // The user id is read fresh from the helper and sent as a string, together with the action
        // name, the status filter and the fixed "mapgen" value.
        Call<ApiResult> call = getRemote().getDashboardData("getDashboardData",
                "" + getHelper().getUserId(), sVehicleStatus, "mapgen");

        call.enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                // Any exception lands in the catch and shows the server toast. For example, a row
                // missing a key makes Gson's get return null, and the getAs call then throws. Rows
                // parsed before the failure stay in arrayList but never reach the adapter.
                try {
                    if (adapter != null) {
                        // The adapter and indicators are reset before the body is examined, so a
                        // good or bad reply ends the loading state.
                        adapter.clear();
                    }

                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    if (tvNoData.getVisibility() == View.VISIBLE) {
                        tvNoData.setVisibility(View.INVISIBLE);
                    }
                    pbList.setVisibility(View.INVISIBLE);
                    ApiResult result = response.body();
                    if (result != null) {
                        if (result.result.equals("SUCCESS")) {
                            // The label is set to GONE, and an empty data array adds nothing, so a
                            // zero-vehicle reply shows an empty list without the label.
                            tvNoData.setVisibility(View.GONE);

                            if (result.data.size() > 0) {
                                int iVehicleId;
                                String sVehicleNo;
                                String sStatus;
                                String sLocation;
                                String sVehicleType;
                                for (int i = 0; i < result.data.size(); i++) {

                                    JsonObject jsonObjectDashboard = result.data.get(i);
                                    iVehicleId = jsonObjectDashboard.get("VEHICLE_ID").getAsInt();
                                    sVehicleNo = jsonObjectDashboard.get("VEHICLE_NUMBER").getAsString();
                                    sStatus = jsonObjectDashboard.get("VEHICLESTATUS").getAsString();
                                    sLocation = jsonObjectDashboard.get("LOCATION").getAsString();
                                    sVehicleType = jsonObjectDashboard.get("VEHICLETYPE").getAsString();

                                    // vehicles reporting NODATA are left out of the replay list
                                    if (!sStatus.equalsIgnoreCase("NODATA")) {
                                        VehicleListItem vehicleListItem = new
                                                VehicleListItem(iVehicleId, sVehicleNo, sStatus, sLocation,
                                                sVehicleType);
                                        arrayList.add(vehicleListItem);
                                    }
                                }

                                // Hands the whole filtered list to the adapter once, after the
                                // loop.
                                adapter.addDataReplayData(arrayList);
                            }
                        } else {
                            // Reply parsed but its result is not SUCCESS.
                            makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
                        }
                    } else {
                        // Null body, as Retrofit gives for a non-2xx reply.
                        makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                // Network or conversion failure hides the progress bar, stops the refresh spinner
                // and shows the server error toast.
                pbList.setVisibility(View.INVISIBLE);
                swipeRefresh.setRefreshing(false);
                makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
            }
        });
    }
}
