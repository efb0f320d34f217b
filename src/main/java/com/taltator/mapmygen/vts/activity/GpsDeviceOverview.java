/*
 * Shows the current user's GPS devices in an expandable list, with a search box that filters it
 * and a button that adds devices. Each onResume clears the search text and, when the device is
 * online, empties the adapter and requests the device list for the user id. The response callback
 * turns each JSON row into a GpsDeviceItem, gathers them in arrayList and hands the whole list to
 * the adapter. Typing runs the adapter's filter. Expanding a group collapses the one expanded
 * before it, and the add and edit actions open other screens only when online.
 */
package com.taltator.mapmygen.vts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.adapter.GpsDeviceOverviewAdapter;
import com.taltator.mapmygen.vts.model.GpsDeviceItem;
import com.taltator.mapmygen.vts.remote.ApiResult;
import com.taltator.mapmygen.vts.widget.BaseActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GpsDeviceOverview extends BaseActivity implements ExpandableListView.OnGroupExpandListener, GpsDeviceOverviewAdapter.EditCLickIntegration, TextWatcher {

    @BindView(R.id.expandable_list_view)
    ExpandableListView exLvGpsDevice;
    @BindView(R.id.fab_add_device)
    FloatingActionButton fabAddDevice;
    @BindView(R.id.ed_search_vehicle)
    EditText edSearchVehicle;
    @BindView(R.id.tvNoDataAvailableDevice)
    TextView tvNoDataAvailableDevice;
    @BindView(R.id.pb_report)
    ProgressBar pbReport;
    /**
     * The activity itself, kept as a BaseActivity so the adapter, intents and system-service
     * lookups share one context.
     */
    private BaseActivity mContext;
    /**
     * Collects the parsed rows of a response. It persists between loads and is emptied only when a
     * later successful, non-empty response arrives while it still holds items.
     */
    private ArrayList<GpsDeviceItem> arrayList;
    private GpsDeviceOverviewAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_device);
        ButterKnife.bind(this);
        // Must be set before the adapter is created on the next lines, because the adapter
        // receives it.
        mContext = this;
        bindToolBar();
        setToolbarTitle(getString(R.string.gps_device));
        displayHomeButton();
        // The activity passes itself as the callback, so edit taps on a row land in onClickEdit.
        adapter = new GpsDeviceOverviewAdapter(mContext, this);
        arrayList = new ArrayList<>();
        exLvGpsDevice.setAdapter(adapter);
        exLvGpsDevice.setOnGroupExpandListener(this);
        // From here on, every text change, including the setText(null) in onResume, runs the
        // filter in onTextChanged.
        edSearchVehicle.addTextChangedListener(this);
    }

    /**
     * Offline, the adapter is not cleared, so rows from an earlier load stay visible behind the
     * settings dialog. Online, it is emptied first so stale rows vanish while the request runs.
     */
    private void callAsynkTask() {
        if (isInternetAvailable()) {
            pbReport.setVisibility(View.VISIBLE);
            adapter.clear();
            getGpsDeviceData();
        } else {
            openSettingDialog();
        }
    }


    @OnClick(R.id.fab_add_device)
    public void onClickAddDevice() {
        if (isInternetAvailable()) {
            startActivity(new Intent(mContext, AddDeviceActivity.class));
        } else {
            openSettingDialog();
        }


    }
    /**
     * Holds the currently expanded group, or -1 before any expansion. Example: expanding 2 and
     * then 5 collapses 2 and stores 5; re-expanding 5 collapses nothing.
     */
    int previousGroup=-1;
    @Override
    public void onGroupExpand(int groupPosition) {
        if(previousGroup != -1 && groupPosition != previousGroup)
            exLvGpsDevice.collapseGroup(previousGroup);
        previousGroup = groupPosition;
        // A failure to hide the keyboard is only printed, so expansion still completes.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(edSearchVehicle.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClickEdit(GpsDeviceItem item) {
        // The network check comes before the edit screen opens; offline, the settings dialog
        // appears instead.
        if (isInternetAvailable()) {
            Intent intent=new Intent(mContext,EditGpsDevice.class);
            intent.putExtra("GpsDeviceItem",item);
            startActivity(intent);
        } else {
            openSettingDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the query first resets the filter and hides the no-match label, so the freshly
        // loaded list is not shown through an old search.
        edSearchVehicle.setText(null);
        // Reloads on every resume, so returning from the add or edit screens shows the current
        // server data.
        callAsynkTask();
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(final CharSequence s, int i, int i1, int i2) {
        // The filter runs asynchronously; the listener receives the number of matching rows once
        // it finishes.
        adapter.getFilter().filter(s.toString(), new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int i) {
                // The label appears only for a non-empty query with zero matches. Example: "xy"
                // with 0 matches shows it; an empty query over an empty list hides it.
                if (i == 0 && !s.toString().equals("")) {
                    tvNoDataAvailableDevice.setVisibility(View.VISIBLE);
                } else {
                    tvNoDataAvailableDevice.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Loads the GPS device list of the current user.
     */
    private void getGpsDeviceData() {
        pbReport.setVisibility(View.VISIBLE);
        // The user id is sent as a string, with the literal action name as the first argument.
        getRemote().getGpsDeviceData("getGpsDeviceData", "" + getHelper().getUserId()).enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(@NonNull Call<ApiResult> call, @NonNull Response<ApiResult> response) {

                // Hidden before parsing, so the spinner disappears whatever the outcome below.
                pbReport.setVisibility(View.INVISIBLE);

                try {
                    ApiResult result = response.body();

                    if (result != null) {
                        if (result.result.equals("SUCCESS")) {
                            // An empty data list adds nothing, leaving the adapter as cleared by
                            // callAsynkTask.
                            if (result.data.size() > 0) {
                                // On reloads, arrayList still holds the previous rows, including
                                // any partial rows left by a failed parse. Clearing both here
                                // prevents those rows from being handed to the adapter again
                                // alongside the new ones.
                                if (arrayList.size() > 0) {
                                    tvNoDataAvailableDevice.setVisibility(View.GONE);
                                    arrayList.clear();
                                    adapter.clear();
                                }
                                for (int i = 0; i < result.data.size(); i++) {
                                    JsonObject json = result.data.get(i);
                                    // Every key except EXPIREDATE must be present. A missing key
                                    // throws, the error toast is shown, and no item from this
                                    // response reaches the adapter.
                                    String gpsDeviceId = json.get("GPSDEVICEID").getAsString();
                                    String deviceName = json.get("DEVICENAME").getAsString();
                                    String companyId = json.get("COMPANYID").getAsString();
                                    String company = json.get("COMPANY").getAsString();
                                    String locationId = json.get("LOCATIONID").getAsString();
                                    String location = json.get("LOCATION").getAsString();
                                    String deviceModel = json.get("DEVICEMODEL").getAsString();
                                    String deviceModelId = json.get("DEVICEMODELID").getAsString();
                                    String imeiNumber = json.get("IMEINUMBER").getAsString();
                                    String vehicleId = json.get("VEHICLEID").getAsString();
                                    String vehicleNumber = json.get("VEHICLENUMBER").getAsString();
                                    String vehicleName = json.get("VEHICLENAME").getAsString();
                                    String simNumber = json.get("SIMNUMBER").getAsString();
                                    String createdDate = json.get("CREATEDDATE").getAsString();
                                    String createActivationDate = json.get("ACTIVATIONDATE").getAsString();
                                    String status = json.get("STATUS").getAsString();
                                    String totalPort = json.get("TOTALPORT").getAsString();
                                    // toString keeps the value in its JSON text form, quotes or
                                    // nested structure included, instead of reading it as a plain
                                    // string.
                                    String portSpecification = json.get("PORTSPECIFICATION").toString();
                                    // EXPIREDATE is optional and defaults to an empty string.
                                    String expireDate="";
                                    if(json.has("EXPIREDATE")){
                                         expireDate = json.get("EXPIREDATE").getAsString();
                                    }

                                    arrayList.add(new GpsDeviceItem(gpsDeviceId, deviceName, companyId, company,
                                            locationId, location, deviceModel, deviceModelId, imeiNumber, vehicleId,
                                            vehicleNumber, vehicleName, simNumber, createdDate, createActivationDate, status,
                                            totalPort, portSpecification,expireDate));
                                }
                                // Passed once, after every row has parsed, so a throw mid-loop
                                // leaves the adapter empty.
                                adapter.addGpsDeviceData(arrayList);
                            }

                        } else {
                            makeToast(getString(R.string.oops_something_wrong_server));
                        }
                    } else {
                        makeToast(getString(R.string.oops_something_wrong_server));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    makeToast(getString(R.string.oops_something_wrong_server));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResult> call, @NonNull Throwable t) {
                // On a transport failure, the adapter stays as cleared by callAsynkTask, so the
                // list shows empty.
                pbReport.setVisibility(View.INVISIBLE);
                makeToast(getString(R.string.oops_something_wrong_server));
            }
        });
    }
}
