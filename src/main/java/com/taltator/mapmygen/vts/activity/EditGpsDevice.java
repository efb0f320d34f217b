/*
 * Lets the user edit an existing GPS device. onCreate reads the device passed in the launching
 * Intent and fills the form with its current values. It then parses the device's saved port
 * specification into htOldData, keyed by property name, and requests the port properties of the
 * device's model. Each returned property becomes a PortAllocationItem, which carries the saved
 * allocation and device port specification id when its property name matches an htOldData key; the
 * adapter shows these rows in a bottom sheet. Save checks the IMEI and SIM fields, then sends the
 * edited fields with the adapter's selected port data through the remote API, and a SUCCESS result
 * closes the screen.
 */
package com.taltator.mapmygen.vts.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.adapter.PortAllocationAdapter;
import com.taltator.mapmygen.vts.extra.Utils;
import com.taltator.mapmygen.vts.intarfase.AsynkTaskCallBack;
import com.taltator.mapmygen.vts.model.AddDeviceSpinnerItem;
import com.taltator.mapmygen.vts.model.GpsDeviceItem;
import com.taltator.mapmygen.vts.model.PortAllocationItem;
import com.taltator.mapmygen.vts.remote.ApiResult;
import com.taltator.mapmygen.vts.widget.BaseActivity;
import com.taltator.mapmygen.vts.widget.LockableBottomSheetBehavior;
import com.taltator.mapmygen.vts.widget.MyProgressDialog;
import com.taltator.mapmygen.vts.widget.PasswordEditText;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state lives in the bound views plus the fields below, and gpsDeviceItem must be set
 * before setOldData or either request reads it.
 */
public class EditGpsDevice extends BaseActivity {
    @BindView(R.id.tb_port_allocation)
    Toolbar tbPortAllocation;
    @BindView(R.id.rv_port_allocation)
    RecyclerView rvPortAllocation;
    @BindView(R.id.img_select_port)
    ImageView imgSelectPort;
    @BindView(R.id.img_blur)
    ImageView imgBlur;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.btn_port_allocation)
    Button btnPort;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.btn_cancel)
    Button btnCancel;

    @BindView(R.id.ed_device_name)
    PasswordEditText edDeviceName;
    @BindView(R.id.ed_imei_number)
    AppCompatEditText edImei;
    @BindView(R.id.ed_sim_number)
    AppCompatEditText edSimNumber;
    @BindView(R.id.tv_vehicle_number)
    TextView tvVehicleNumber;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_device_model)
    TextView tvDeviceModel;
    @BindView(R.id.tv_created_date)
    TextView tvCreatedDate;
    @BindView(R.id.panel_expire_date)
    ViewGroup panelExpireDate;
    @BindView(R.id.tv_expire_date)
    TextView tvExpireDate;

    /**
     * Used only by displayProgressBar; the Retrofit callbacks use showProgressDialog from
     * BaseActivity instead.
     */
    private MyProgressDialog progressDialog;
    /**
     * Drives the port specification sheet; with a peek height of 0 the collapsed state leaves
     * nothing of the sheet visible.
     */
    private BottomSheetBehavior bsPort;
    private PortAllocationAdapter adPortAllocation;
    /**
     * Rebuilt from each successful port specification response and handed to the adapter as a
     * whole.
     */
    private ArrayList<PortAllocationItem> alPortData;
    private GpsDeviceItem gpsDeviceItem;
    /**
     * Maps PROPERTYNAME to {PORTALLOCATION, DEVICEPORTSPECIFICATIONID} from the device's saved
     * specification; a repeated property name keeps only its last entry, because put replaces the
     * earlier value.
     */
    private Hashtable<String, String[]> htOldData;
    private String sUserLanguageCode = "en";

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_gps_device);
        ButterKnife.bind(this);
        bindToolBar();
        displayHomeButton();
        setToolbarTitle(getString(R.string.edit_device));
        // The launching Intent must carry a GpsDeviceItem under this key, since every later step
        // reads it.
        gpsDeviceItem = (GpsDeviceItem) getIntent().getSerializableExtra("GpsDeviceItem");
        bsPort = BottomSheetBehavior.from(findViewById(R.id.view_port_specification));
        // Peek height 0 hides the sheet while collapsed, so it only shows once the port button
        // expands it.
        bsPort.setPeekHeight(0);
        bsPort.setBottomSheetCallback(new MyBottomSheetCallBack());
        tbPortAllocation.setTitle(getString(R.string.port_specification));
        progressDialog = new MyProgressDialog(this);
        adPortAllocation = new PortAllocationAdapter(this, true);
        alPortData = new ArrayList<>();
        htOldData = new Hashtable<>();
        rvPortAllocation.setAdapter(adPortAllocation);
        // The form is filled first, then the saved specification is parsed, then the model's ports
        // are fetched; the response handler needs htOldData to be complete to match saved values.
        setOldData();
        // A parse failure is caught and printed, which leaves any entries added before the bad one
        // in htOldData and leaves the button label unset.
        try {
            JSONArray jArray = new JSONArray(gpsDeviceItem.getPortSpecification());
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject = jArray.getJSONObject(i);
                String sOldPropertyName = jsonObject.getString("PROPERTYNAME");
                String sOldPortAllocation = jsonObject.getString("PORTALLOCATION");
                String sOldDevicePortId = jsonObject.getString("DEVICEPORTSPECIFICATIONID");
                htOldData.put(sOldPropertyName, new String[]{sOldPortAllocation, sOldDevicePortId});
            }
            // The label starts from the saved entry count; for example, three saved entries give
            // the port specification text followed by (3).
            setPortSpecificationButtonText(jArray.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without connectivity, the port list is not requested and the settings dialog opens
        // instead, so the adapter keeps no rows.
        if (isInternetAvailable()) {
            getPortSpecification(gpsDeviceItem.getDeviceModelId());
        } else {
            openSettingDialog();
        }
    }

    /**
     * Toggles rather than sets, so each call flips the dialog between shown and dismissed and
     * calls have to come in pairs. Posting through runOnUiThread lets a background callback call
     * it.
     */
    private void displayProgressBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                } else {
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Copies the device's current values into the form; only name, IMEI and SIM are edit fields,
     * and the rest are plain TextViews.
     */
    private void setOldData() {
        edDeviceName.setText(gpsDeviceItem.getGpsDeviceName());
        edImei.setText(gpsDeviceItem.getImeiNumber());
        edSimNumber.setText(gpsDeviceItem.getSimNumber());
        tvVehicleNumber.setText(gpsDeviceItem.getVehicleNo());
        tvLocation.setText(gpsDeviceItem.getLocation());
        tvDeviceModel.setText(gpsDeviceItem.getDeviceModel());
        tvCreatedDate.setText(gpsDeviceItem.getCreatedDate());
        // An empty expiry string hides the whole expiry panel; getExpireDate is expected to return
        // a non-null string here.
        if (gpsDeviceItem.getExpireDate().equals(""))
            panelExpireDate.setVisibility(View.GONE);
        else {
            panelExpireDate.setVisibility(View.VISIBLE);
            tvExpireDate.setText(gpsDeviceItem.getExpireDate());
        }
    }

    /**
     * One handler serves all five clickable views and dispatches on view id.
     */
    @OnClick({R.id.img_blur, R.id.btn_save, R.id.btn_port_allocation, R.id.btn_cancel, R.id.img_select_port})
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the dim overlay or the close image collapses the sheet and refreshes the
            // label with the adapter's current selection count.
            case R.id.img_blur:
            case R.id.img_select_port:
                bsPort.setState(BottomSheetBehavior.STATE_COLLAPSED);
                setPortSpecificationButtonText(adPortAllocation.getSelectedItemCount());
                break;
            case R.id.btn_port_allocation:
                bsPort.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            case R.id.btn_save:
                // A false result from Utils.isEditTextEmpty stops the save before any request;
                // each check gets its own message string and the clicked view, and IMEI is checked
                // before SIM.
                if (!Utils.isEditTextEmpty(edImei, getString(R.string.enter_imei_number), view)) {
                    return;
                } else if (!Utils.isEditTextEmpty(edSimNumber, getString(R.string.enter_valid_sim_number), view)) {
                    return;
                } else {
                    // Values are trimmed before they are sent; the device name is not checked and
                    // may be empty.
                    String sDeviceName = edDeviceName.getText().toString().trim();
                    String sSimNumber = edSimNumber.getText().toString().trim();
                    String sImeiNumber = edImei.getText().toString().trim();

                    if (isInternetAvailable())
                        updateGpsDevice(sSimNumber, sImeiNumber, sDeviceName);
                    else openSettingDialog();
                }
                break;
            case R.id.btn_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the three edited values with the ids carried over from gpsDeviceItem, the user details
     * from getHelper and the adapter's selected port data. Only a SUCCESS result closes the
     * screen; any other result shows the server message, or a generic error when that message is
     * null.
     */
    private void updateGpsDevice(String sSimNumber, String sImeiNumber, String sDeviceName) {

        showProgressDialog(true);
        // The first argument names the API action, and the user id is turned into a String by
        // concatenating it with an empty string.
        getRemote().editGPSDevice("editGPSDevice", getHelper().getResellerId(), getHelper().getUserId() + "",
                gpsDeviceItem.getGpsDeviceId(), gpsDeviceItem.getCompanyId(), gpsDeviceItem.getLocationId(), sDeviceName,
                sSimNumber, sImeiNumber, gpsDeviceItem.getDeviceModelId(), gpsDeviceItem.getVehicleId(),
                getHelper().getUserName(), adPortAllocation.getSelectedData()).enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(retrofit2.Call<ApiResult> call, Response<ApiResult> response) {
                try {

                    // Progress is cleared before the body is read, so an exception later in this
                    // block still leaves it hidden.
                    showProgressDialog(false);
                    ApiResult apiResult = response.body();
                    if (apiResult != null) {
                        // Exact, case-sensitive match on SUCCESS; any other value counts as a
                        // failure.
                        if (apiResult.result.equals("SUCCESS")) {
                            makeToast(getString(R.string.device_data_updated_successfully));
                            finish();
                        } else {
                            if (apiResult.message == null) {
                                makeToast(getString(R.string.oops_something_wrong_server));
                            } else {
                                makeLongToast(apiResult.message);
                            }
                        }
                    } else {
                        makeToast(getString(R.string.oops_something_wrong_server));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ApiResult> call, Throwable t) {
                showProgressDialog(false);
                makeToast(getString(R.string.oops_something_wrong_server));
            }
        });
    }

    /**
     * Back first collapses a sheet that is open or moving, and only leaves the screen once the
     * sheet is already collapsed.
     */
    @Override
    public void onBackPressed() {
        if (bsPort.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            bsPort.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else
            super.onBackPressed();
    }

    /**
     * Keeps the sheet either fully open or closed and keeps the toolbar, the overlay and the
     * button label in step with it.
     */
    private class MyBottomSheetCallBack extends BottomSheetBehavior.BottomSheetCallback {

        @Override
        public void onStateChanged(@NonNull View view, int i) {
            switch (i) {
                // Any drag snaps the sheet back open, so it cannot be swiped closed; it closes
                // through the overlay, the close image or Back.
                case BottomSheetBehavior.STATE_DRAGGING:
                    bsPort.setState(BottomSheetBehavior.STATE_EXPANDED);
                    break;
                case BottomSheetBehavior.STATE_COLLAPSED:
                    // When the sheet closes, the toolbar comes back, the overlay is hidden and the
                    // label shows the current selection count.
                    hideToolBar(false);
                    imgBlur.animate().alpha(0.4f).setDuration(250).start();
                    imgBlur.setVisibility(View.GONE);
                    setPortSpecificationButtonText(adPortAllocation.getSelectedItemCount());
                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    hideToolBar(true);
                    imgBlur.animate().alpha(0.4f).setDuration(250).start();
                    imgBlur.setVisibility(View.VISIBLE);
                    // The lock applies only when the layout declares LockableBottomSheetBehavior,
                    // because BottomSheetBehavior.from returns whatever behavior the layout
                    // attaches.
                    if (bsPort instanceof LockableBottomSheetBehavior) {
                        ((LockableBottomSheetBehavior) bsPort).setLocked(true);
                    }
                    break;
            }
        }

        @Override
        public void onSlide(@NonNull View view, float v) {

        }
    }

    private class PortAllocationDataCallBack implements AsynkTaskCallBack {

        @Override
        public void onResult(String jsonString) {
            displayProgressBar();
            if (jsonString != null) {
                try {
                    if (alPortData.size() > 0) {
                        alPortData.clear();
                        adPortAllocation.clear();
                    }
                    // Expects a JSON array of objects with MODELPORTSPECIFICATIONID, PROPERTYNAME,
                    // PROPERTYCATEGORY and PORTALLOCATIONDATA, where the last is itself a JSON
                    // array encoded as a string.
                    JSONArray jArray = new JSONArray(jsonString);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = jArray.getJSONObject(i);
                        int iModelPortSpecificationId = jObject.getInt("MODELPORTSPECIFICATIONID");
                        String sPropertyName = jObject.getString("PROPERTYNAME");
                        String sPropertyCategory = jObject.getString("PROPERTYCATEGORY");
                        String oldPortAllocation;
                        if (htOldData.containsKey(sPropertyName)) {
                            oldPortAllocation = htOldData.get(sPropertyName)[0];
                            Log.e("YESSSSSSSSS", oldPortAllocation);
                        }
                        ArrayList<AddDeviceSpinnerItem> portAllocationIds = new ArrayList<>();
                        portAllocationIds.add(new AddDeviceSpinnerItem(0, "--Select--"));
                        String sPortAllocationData = jObject.getString("PORTALLOCATIONDATA");
                        JSONArray jPortAllocationArray = new JSONArray(sPortAllocationData);
                        for (int k = 0; k < jPortAllocationArray.length(); k++) {
                            JSONObject jObject1 = jPortAllocationArray.getJSONObject(k);
                            int iPortAllocationId = jObject1.getInt("PORTALLOCATIONID");
                            String sPortName = jObject1.getString("PORTNAME");
                            portAllocationIds.add(new AddDeviceSpinnerItem(iPortAllocationId, sPortName));
                        }
                    }
                    adPortAllocation.addPortData(alPortData);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads a raw JSON response with a RESULT field: SUCCESS closes the screen, any other value
     * becomes the toast text, and a null response asks the user to try again.
     */
    private class UpdateGpsDeviceModelTask implements AsynkTaskCallBack {

        @Override
        public void onResult(String jsonString) {
            displayProgressBar();
            if (jsonString != null) {
                try {
                    JSONObject jObj = new JSONObject(jsonString);
                    String sResult = jObj.getString("RESULT");
                    if (sResult.equals("SUCCESS")) {
                        makeToast(getString(R.string.device_data_updated_successfully));
                        finish();
                    } else {
                        makeToast(sResult);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                makeToast(getString(R.string.try_again));
            }
        }
    }

    /**
     * For example, a count of 2 gives the port specification string followed by (2).
     */
    private void setPortSpecificationButtonText(int size) {
        btnPort.setText(getString(R.string.port_specification) + "(" + size + ")");
    }

    /**
     * Loads the port properties of the given device model and rebuilds alPortData and the adapter
     * from them; an empty data list leaves the current rows as they are.
     */
    private void getPortSpecification(String deviceModelId) {
        showProgressDialog(true);
        getRemote().getPortSpecification("getPortSpecification", deviceModelId).enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(retrofit2.Call<ApiResult> call, Response<ApiResult> response) {
                showProgressDialog(false);
                try {
                    ApiResult apiResult = response.body();
                    if (apiResult != null) {
                        if (apiResult.result.equals("SUCCESS")) {
                            if (apiResult.data.size() > 0) {
                                // Old rows are cleared first so that a repeated load does not add
                                // duplicates.
                                if (alPortData.size() > 0) {
                                    alPortData.clear();
                                    adPortAllocation.clear();
                                }
                                for (int i = 0; i < apiResult.data.size(); i++) {
                                    JsonObject jsonObject = apiResult.data.get(i);
                                    int iModelPortSpecificationId = jsonObject.get("MODELPORTSPECIFICATIONID").getAsInt();
                                    String sPropertyName = jsonObject.get("PROPERTYNAME").getAsString();
                                    String sPropertyCategory = jsonObject.get("PROPERTYCATEGORY").getAsString();
                                    String oldPortAllocation = "";
                                    String devicePortSpecId = "";
                                    boolean isPortChange = false;
                                    // Matching uses the exact PROPERTYNAME: a match carries over
                                    // the saved allocation and device port specification id and
                                    // sets isPortChange, while no match gives empty strings and
                                    // false.
                                    if (htOldData.containsKey(sPropertyName)) {
                                        oldPortAllocation = htOldData.get(sPropertyName)[0];
                                        devicePortSpecId = htOldData.get(sPropertyName)[1];
                                        Log.e("YESSSSSSSSS", oldPortAllocation);
                                        Log.e("YESS>devicePorSpId : ", devicePortSpecId);
                                        isPortChange = true;
                                    } else {
                                        isPortChange = false;
                                        oldPortAllocation = "";
                                        devicePortSpecId = "";
                                    }
                                    ArrayList<AddDeviceSpinnerItem> portAllocationIds = new ArrayList<>();
                                    // Every option list starts with a placeholder whose id is 0,
                                    // so real ports begin at position 1 in server order.
                                    portAllocationIds.add(new AddDeviceSpinnerItem(0, "--Select--"));
                                    JsonArray jPortAllocationArray = jsonObject.get("PORTALLOCATIONDATA").getAsJsonArray();
                                    for (int k = 0; k < jPortAllocationArray.size(); k++) {
                                        JsonObject jObject1 = jPortAllocationArray.get(k).getAsJsonObject();
                                        int iPortAllocationId = jObject1.get("PORTALLOCATIONID").getAsInt();
                                        String sPortName = jObject1.get("PORTNAME").getAsString();
                                        portAllocationIds.add(new AddDeviceSpinnerItem(iPortAllocationId, sPortName));
                                    }
                                    // The saved allocation string is passed on unchanged next to
                                    // the option list built above.
                                    alPortData.add(new PortAllocationItem(isPortChange, devicePortSpecId, iModelPortSpecificationId, sPropertyName, sPropertyCategory, portAllocationIds, oldPortAllocation));
                                }
                                // The adapter gets the list once, after every item has been built.
                                adPortAllocation.addPortData(alPortData);
                            }
                        } else {
                            makeToast(getString(R.string.oops_something_wrong_server));
                        }
                    } else {
                        makeToast(getString(R.string.oops_something_wrong_server));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ApiResult> call, Throwable t) {
                showProgressDialog(false);
                makeToast(getString(R.string.oops_something_wrong_server));
            }
        });
    }
}
