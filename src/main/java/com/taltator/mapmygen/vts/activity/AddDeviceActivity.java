/*
 * Collects the details of a tracking device and registers it with the server in one save request.
 * On start a single combined call loads device models, vehicle models, resellers and companies.
 * Its reply attaches the selection listeners. From then on each spinner choice fetches the next
 * level: a reseller loads companies, device models and themes; a company loads branches and users;
 * an "Add New" user loads user groups. Picking a device model suggestion fetches its port
 * specifications into a bottom sheet list, and the selections made there are sent with the device.
 * The int id fields and the text fields are the shared state that the save handler checks and
 * posts.
 */
package com.taltator.mapmygen.vts.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.adapter.AddDeviceSpinnerAdapter;
import com.taltator.mapmygen.vts.adapter.DeviceModelACTAdapter;
import com.taltator.mapmygen.vts.adapter.PortAllocationAdapter;
import com.taltator.mapmygen.vts.extra.InternetCheck;
import com.taltator.mapmygen.vts.extra.Utils;
import com.taltator.mapmygen.vts.model.AddDeviceSpinnerItem;
import com.taltator.mapmygen.vts.model.PortAllocationItem;
import com.taltator.mapmygen.vts.remote.ApiResult;
import com.taltator.mapmygen.vts.widget.BaseActivity;
import com.taltator.mapmygen.vts.widget.LockableBottomSheetBehavior;
import com.taltator.mapmygen.vts.widget.PasswordEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance is the item-selected listener for all seven spinners and the click listener for the
 * save button. It is also the item-click, text and focus listener for the device model field, so
 * the spinner and click callbacks branch on the view id.
 */
@SuppressWarnings("ALL")
public class AddDeviceActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher, View.OnFocusChangeListener {

    private static final String TAG = "AddDevice";
    /* Panels */
    @BindView(R.id.panel_reseller)
    ViewGroup panelReseller;
    /**
     * The initial load makes the reseller panel and this company panel visible depending on the
     * user type. The save handler checks their spinners only while they are visible.
     */
    @BindView(R.id.panel_company)
    ViewGroup panelCompany;
    @BindView(R.id.panel_branch_name)
    ViewGroup panelBranchName;
    /**
     * Shown only while the company spinner is on "Add New"; the text typed here is sent as the
     * company name.
     */
    @BindView(R.id.panel_company_name)
    ViewGroup panelCompanyName;
    /**
     * Visible only while the vehicle licence box is checked.
     */
    @BindView(R.id.panel_expire_date)
    ViewGroup panelExpireDate;
    /**
     * Shown for an "Add New" user. It holds the login, password, mobile and user group inputs that
     * the save handler checks only in that case.
     */
    @BindView(R.id.panel_add_user)
    ViewGroup panelAddUser;

    @BindView(R.id.ch_vehicle_licence)
    AppCompatCheckBox chVehicleLicence;

    @BindView(R.id.sp_reseller)
    AppCompatSpinner spReseller;
    @BindView(R.id.sp_company)
    AppCompatSpinner spCompany;
    @BindView(R.id.sp_branch)
    AppCompatSpinner spBranch;
    @BindView(R.id.sp_user)
    AppCompatSpinner spUser;
    @BindView(R.id.sp_theme)
    AppCompatSpinner spTheme;
    @BindView(R.id.sp_user_group)
    AppCompatSpinner spUserGroup;
    @BindView(R.id.sp_vehicle_model)
    AppCompatSpinner spVehicleModel;

    /**
     * Free text with suggestions. A model counts as chosen only when the trimmed text equals the
     * last suggestion picked, which is kept in sSelectedDeviceModel.
     */
    @BindView(R.id.act_device_model)
    AppCompatAutoCompleteTextView actDeviceModel;

    @BindView(R.id.ed_company)
    PasswordEditText edCompany;
    @BindView(R.id.ed_branch)
    PasswordEditText edBranch;
    @BindView(R.id.ed_login_id)
    PasswordEditText edLoginId;
    @BindView(R.id.ed_password)
    PasswordEditText edPassword;
    @BindView(R.id.ed_retype_password)
    PasswordEditText edReTypePassword;

    @BindView(R.id.ed_mobile_number)
    AppCompatEditText edMobileNumber;
    @BindView(R.id.ed_vehicle_number)
    PasswordEditText edVehicleNumber;
    @BindView(R.id.ed_sim_number)
    AppCompatEditText edSimNumber;
    @BindView(R.id.ed_imei_number)
    AppCompatEditText edImei;
    @BindView(R.id.ed_expire_date)
    PasswordEditText edExpireDate;
    /**
     * Name of the last picked device model suggestion. The save handler and the port button both
     * compare it with the trimmed field text, so editing the text after a pick blocks both until a
     * suggestion is picked again.
     */
    private String sSelectedDeviceModel = "";
    @BindView(R.id.rv_port_allocation)
    RecyclerView rvPortAllocation;
    @BindView(R.id.img_blur)
    ImageView imgBlur;
    @BindView(R.id.btn_port_allocation)
    Button btnPort;
    @BindView(R.id.tb_port_allocation)
    Toolbar tbPortAllocation;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.img_select_port)
    ImageView imgSelectPort;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.btn_cancel)
    Button btnCancel;

    /**
     * Port specifications of the picked device model. It is emptied when the model text becomes
     * empty or a new model is picked. An empty list blocks both opening the sheet and saving.
     */
    private ArrayList<PortAllocationItem> alPortData;
    /**
     * Ids of the current choices, all sent by the save request. They come from the selected
     * spinner item (0 for the placeholder and "Add New" entries), from a device model suggestion,
     * or from the first entry of the initial data for reseller and company admin users.
     */
    private int iCompanyId, iBranchId, iUserId, iUserGroupId, iResellerId, iThemeId, iVehicleModelId, iDeviceModelId;
    private AddDeviceSpinnerAdapter adReseller, adCompany, adBranch, adUser, adTheme, adUserGroup, adVehicleModel;
    private PortAllocationAdapter adPortAllocation;
    /**
     * Behaviour of the port specification sheet, taken from the sheet view's layout parameters in
     * onCreate.
     */
    private BottomSheetBehavior bsPort;
    private Context mContext;
    private DeviceModelACTAdapter adDeviceModel;
    private SimpleDateFormat sdf;
    /**
     * Holds the last picked expiry date so the picker reopens on it. It is reset to now when the
     * licence box is unchecked.
     */
    private Calendar calendar;
    /**
     * sExpireDate is the expiry in sdfMain form. It is null until a date is picked and again after
     * unchecking the licence box, and it is sent as it stands in both cases. sUserLanguageCode
     * starts as "en" and takes lngCode from a save reply that carries one.
     */
    private String sExpireDate,sUserLanguageCode="en";
    /**
     * Digits and colons are not pattern letters, so "00:00:00" is copied as it is and the time
     * part of the sent expiry is always midnight.
     */
    private SimpleDateFormat sdfMain;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_activity);

        mContext = this;
        // Binding must come after setContentView so the annotated views exist; it also wires the
        // @OnClick, @OnTouch and @OnCheckedChanged handlers.
        ButterKnife.bind(this);

        calendar = Calendar.getInstance();
        // Display format for the expiry field. A pick of day 7 in month index 0 shows as "07-01-"
        // followed by the four-digit year.
        sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        // Server format for the same pick: the four-digit year followed by "-01-07 00:00:00".
        sdfMain = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.ENGLISH);


        bsPort = BottomSheetBehavior.from(findViewById(R.id.view_port_specification));
        // A peek height of 0 keeps the collapsed sheet out of sight. It appears only when
        // expanded.
        bsPort.setPeekHeight(0);
        bsPort.setBottomSheetCallback(new MyBottomSheetCallBack());
        tbPortAllocation.setTitle(getString(R.string.port_specification));

        bindToolBar();
        displayHomeButton();
        setToolbarTitle(getString(R.string.add_device));

        // Each spinner gets its own adapter. The id lookups in onItemSelected and getSpinnerValue
        // read the items by position from these fields.
        adReseller = new AddDeviceSpinnerAdapter(this);
        adBranch = new AddDeviceSpinnerAdapter(this);
        adCompany = new AddDeviceSpinnerAdapter(this);
        adTheme = new AddDeviceSpinnerAdapter(this);
        adUser = new AddDeviceSpinnerAdapter(this);
        adUserGroup = new AddDeviceSpinnerAdapter(this);
        adVehicleModel = new AddDeviceSpinnerAdapter(this);
        adDeviceModel = new DeviceModelACTAdapter(this);
        adPortAllocation = new PortAllocationAdapter(this, false);
        alPortData = new ArrayList<>();

        spReseller.setAdapter(adReseller);
        spCompany.setAdapter(adCompany);
        spBranch.setAdapter(adBranch);
        spUser.setAdapter(adUser);
        spTheme.setAdapter(adTheme);
        spUserGroup.setAdapter(adUserGroup);
        spVehicleModel.setAdapter(adVehicleModel);

        // Suggestions start after one typed character.
        actDeviceModel.setThreshold(1);
        actDeviceModel.setAdapter(adDeviceModel);

        rvPortAllocation.setAdapter(adPortAllocation);

        // The save button routes through onClick's btn_save case, not through an annotation.
        View btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        // The text watcher drops port data when the field is emptied. The focus listener opens the
        // suggestion list.
        actDeviceModel.addTextChangedListener(this);
        actDeviceModel.setOnFocusChangeListener(this);

        Log.e("AddDevice", getHelper().getResellerId() + "  : ResellerId");

        // Seeded from the stored login. The initial load replaces it for reseller and company
        // admin users, and a reseller spinner choice replaces it for other users.
        iResellerId = getHelper().getResellerId();

        // The port button starts by showing zero selected ports.
        setPortSpecificationButtonText(0);

        // Without a network at start the activity shows a toast and closes. Otherwise the combined
        // load runs, and only its reply attaches the spinner listeners.
        if (isInternetAvailable()) {
            getGpsDeviceResellerDeviceModelVehicleModel();

        } else {
            makeToast(getString(R.string.no_internet));
            finish();
        }
    }

    @OnTouch(R.id.act_device_model)
    public boolean onTouchDeviceModel() {
        // Posting defers the drop-down until the current touch has been handled. Returning false
        // leaves the touch unconsumed, so the field still handles it.
        actDeviceModel.post(new Runnable() {
            @Override
            public void run() {
                actDeviceModel.showDropDown();
                actDeviceModel.requestFocus();
            }
        });
        return false;
    }

    @OnCheckedChanged(R.id.ch_vehicle_licence)
    void onCheckedVehicleLicence(CompoundButton btn, boolean isChecked) {
        // Checking the box only reveals the date field; no date is set until the picker is used.
        if (isChecked) {
            panelExpireDate.setVisibility(View.VISIBLE);

        } else {
            // Unchecking clears both the value sent to the server and the displayed text. It also
            // resets the calendar so the next picker opens on today.
            sExpireDate = null;
            edExpireDate.setText(null);
            panelExpireDate.setVisibility(View.GONE);
            calendar = Calendar.getInstance();
        }
    }

    @OnClick(R.id.ed_expire_date)
    void onClickExpireDate(View btn) {
        // The picker opens on the calendar's date: the last picked date, or now if none was
        // picked.
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog pickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero-based like Calendar.MONTH, so the value is stored
                // unchanged.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);

                // The same calendar feeds both formats, so the sent value and the displayed text
                // always describe the same day.
                sExpireDate = sdfMain.format(calendar.getTime());
                edExpireDate.setText(sdf.format(calendar.getTime()));
                Log.e("Seeeeee", sExpireDate);
            }
        }, mYear, mMonth, mDay);
        // Days before now cannot be picked, though a previously picked date still sets the
        // starting position.
        pickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        pickerDialog.show();
    }

    @OnClick({R.id.btn_port_allocation, R.id.img_blur, R.id.img_select_port})
    void onMyButtonClick(View v) {
        // Both the dimming image and the select image close the sheet. The button then shows how
        // many port entries the adapter reports as selected.
        switch (v.getId()) {
            case R.id.img_blur:
            case R.id.img_select_port:
                bsPort.setState(BottomSheetBehavior.STATE_COLLAPSED);
                setPortSpecificationButtonText(adPortAllocation.getSelectedItemCount());
                break;
            case R.id.btn_port_allocation:
                // The sheet opens only when the field text matches the picked suggestion and ports
                // were loaded. For example, after picking a model and typing one more character
                // the names differ and a toast is shown instead.
                if (!sSelectedDeviceModel.equals(actDeviceModel.getText().toString().trim())) {
                    Utils.makeToast(mContext, getString(R.string.select_device_model));

                } else {
                    // The list is empty when no model was picked, when the reply held no
                    // specifications or failed, or after the field was emptied.
                    if(alPortData.size()==0)
                    {
                        Utils.makeToast(mContext,getString(R.string.device_model_data_not_available));
                    }
                    else {

                        // Expanding runs the sheet callback, which hides the toolbar, shows the
                        // dimming image and locks the sheet if it is lockable.
                        bsPort.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
        String sSelectedItem;
        switch (adapterView.getId()) {
            case R.id.sp_reseller:
                // The id is stored before the loads below, because the company, device model and
                // theme requests all send iResellerId.
                iResellerId = adReseller.getItem(i).getId();
                sSelectedItem = adReseller.getItem(i).getName();

                // Companies, branches and users depend on the reseller, so the lists from the
                // previous choice are emptied before anything is fetched.
                adBranch.clear();
                adUser.clear();
                adCompany.clear();
                spBranch.setSelection(0);
                spUser.setSelection(0);
                spCompany.setSelection(0);
                adUserGroup.clearUserGroup();
                // The "--Select--" entry carries id 0. It leaves the dependent lists empty and
                // fetches nothing.
                if (!sSelectedItem.equals("--Select--")) {
                    if (InternetCheck.isNetworkAvailable(mContext)) {
                        getCompanyData();
                        getGPSDeviceModel();
                        getVtsTheme();

                    } else {
                        Utils.makeToast(mContext, getString(R.string.internet_connection_not_available));
                        // Offline, the spinner is put back on its first entry, the placeholder.
                        spReseller.setSelection(0);
                    }
                }
                break;
            case R.id.sp_company:
                // For example, with companies A and B from the server at positions 2 and 3,
                // choosing B stores B's id. Choosing "Add New" at position 1 stores 0.
                sSelectedItem = adCompany.getItem(i).getName();
                iCompanyId = adCompany.getItem(i).getId();
                // Branches and users belong to a company, so they are emptied and reloaded only
                // for a real company. The old branch id goes too, as the users are asked for below.
                iBranchId = 0;
                adBranch.clear();
                adUser.clear();
                spBranch.setSelection(0);
                spUser.setSelection(0);
                switch (sSelectedItem) {
                    case "--Select--":
                        // "Add New" keeps id 0 and reveals the name field; the typed name is sent
                        // instead of an id.
                        panelCompanyName.setVisibility(View.GONE);
                        break;
                    case "Add New":
                        panelCompanyName.setVisibility(View.VISIBLE);
                        break;
                    default:
                        panelCompanyName.setVisibility(View.GONE);
                        // The branch request uses the iCompanyId just stored. The user request
                        // also sends the iBranchId reset to 0 above, so it asks for the company's
                        // users without a branch.
                        if (InternetCheck.isNetworkAvailable(mContext)) {
                            getLocation();
                            getUsers();

                        } else {
                            Utils.makeToast(mContext, getString(R.string.internet_connection_not_available));
                            spCompany.setSelection(0);
                        }
                }
                break;
            case R.id.sp_branch:
                // Branches come from getLocation, so their ids are location ids.
                sSelectedItem = adBranch.getItem(i).getName();
                iBranchId = adBranch.getItem(i).getId();
                switch (sSelectedItem) {
                    case "--Select--":
                        panelBranchName.setVisibility(View.GONE);
                        break;
                    case "Add New":
                        panelBranchName.setVisibility(View.VISIBLE);
                        break;
                    default:
                        // A real branch reloads the users narrowed by iBranchId. "Add New" keeps
                        // id 0 and leaves the user list as loaded for the company.
                        if (isInternetAvailable()) {
                            panelBranchName.setVisibility(View.GONE);
                            getUsers();
                        } else {
                            Utils.makeToast(mContext, getString(R.string.internet_connection_not_available));
                            spBranch.setSelection(0);
                        }
                        break;
                }
                break;
            case R.id.sp_user:
                // An existing user only hides the new-user panel; its id is sent as iUserId on
                // save.
                sSelectedItem = adUser.getItem(i).getName();
                iUserId = adUser.getItem(i).getId();
                switch (sSelectedItem) {
                    case "--Select--":
                        panelAddUser.setVisibility(View.GONE);
                        break;
                    case "Add New":
                        panelAddUser.setVisibility(View.VISIBLE);
                        // User groups are fetched only when a reseller id is known, since
                        // getUserGroups sends iResellerId.
                        if(iResellerId!=0)
                        {
                            if (InternetCheck.isNetworkAvailable(mContext)) {
                                adUserGroup.clearUserGroup();
                                getUserGroups();

                            } else {
                                Utils.makeToast(mContext, getString(R.string.internet_connection_not_available));
                                spUser.setSelection(0);
                            }
                        }
                        break;
                    default:
                        panelAddUser.setVisibility(View.GONE);
                        break;
                }
                break;
            case R.id.sp_theme:
                // The theme list has no placeholder entry, and the save handler does not check the
                // theme choice.
                iThemeId = adTheme.getItem(i).getId();
                break;
            case R.id.sp_user_group:
                iUserGroupId = adUserGroup.getItem(i).getId();
                break;
            case R.id.sp_vehicle_model:
                iVehicleModelId = adVehicleModel.getItem(i).getId();
                break;
        }
    }

    /**
     * Finds the adapter for the given spinner and returns the item name at the given position. Any
     * other spinner id, including the theme spinner, falls back to the vehicle model adapter.
     */
    private String getSpinnerValue(Spinner spinner, int selectedItemPosition) {
        AddDeviceSpinnerAdapter adapter;
        switch (spinner.getId()) {
            case R.id.sp_reseller:
                adapter = adReseller;
                break;
            case R.id.sp_company:
                adapter = adCompany;
                break;
            case R.id.sp_branch:
                adapter = adBranch;
                break;
            case R.id.sp_user:
                adapter = adUser;
                break;
            case R.id.sp_user_group:
                adapter = adUserGroup;
                break;
            default:
                adapter = adVehicleModel;
                break;
        }
        return adapter.getItem(selectedItemPosition).getName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // The reseller and company checks apply only when the initial load made those
                // panels visible.
                if (panelReseller.getVisibility() == View.VISIBLE) {
                    if (getSpinnerValue(spReseller, spReseller.getSelectedItemPosition()).equals("--Select--")) {
                        Utils.makeSnackbar(v, getString(R.string.select_reseller));
                        return;
                    }
                }
                if (panelCompany.getVisibility() == View.VISIBLE) {
                    if (getSpinnerValue(spCompany, spCompany.getSelectedItemPosition()).equals("--Select--")) {
                        Utils.makeSnackbar(v, getString(R.string.select_company));
                        return;

                    } else if (getSpinnerValue(spCompany, spCompany.getSelectedItemPosition()).equals("Add New")) {
                        // A false result from Utils.isEditTextEmpty, which is given the message
                        // and the view, ends the save here.
                        if (!Utils.isEditTextEmpty(edCompany, getString(R.string.enter_company_name), v)) {
                            return;
                        }
                    }
                }

                // The branch check has no visibility condition, so a branch must be chosen or
                // named for every user type.
                if (getSpinnerValue(spBranch, spBranch.getSelectedItemPosition()).equals("--Select--")) {
                    Utils.makeSnackbar(v, getString(R.string.select_branch));
                    return;

                } else if (getSpinnerValue(spBranch, spBranch.getSelectedItemPosition()).equals("Add New")) {
                    if (!Utils.isEditTextEmpty(edBranch, getString(R.string.enter_branch_name), v))
                        return;
                }

                // These checks run only for a new user. An existing user, or a user spinner left
                // on "--Select--", skips them, and iUserId goes out as stored.
                if (getSpinnerValue(spUser, spUser.getSelectedItemPosition()).equals("Add New")) {

                    // Read before the checks so the length test further down can use it.
                    String sMobileNumber = edMobileNumber.getText().toString().trim();

                    if (!Utils.isEditTextEmpty(edLoginId, getString(R.string.enter_login_id), v)) {
                        return;

                    } else if (Utils.hasBlankSpace(edLoginId)) {
                        Utils.makeSnackbar(v, getString(R.string.space_not_allowed_in_login_id));
                        return;

                    } else if (edPassword.getText().toString().equals("")) {
                        Utils.makeSnackbar(v, getString(R.string.enter_password));
                        return;

                    } else if (Utils.hasBlankSpace(edPassword)) {
                        Utils.makeSnackbar(v, getString(R.string.space_not_allowed_in_password));
                        return;

                    } else if (edReTypePassword.getText().toString().equals("")) {
                        Utils.makeSnackbar(v, getString(R.string.enter_password));
                        return;

                    } else if (Utils.hasBlankSpace(edReTypePassword)) {
                        Utils.makeSnackbar(v, getString(R.string.space_not_allowed_in_password));
                        return;

                    } else if (!edPassword.getText().toString().trim().equals(edReTypePassword.getText().toString().trim())) {
                        Utils.makeSnackbar(v, getString(R.string.password_miss_match));
                        return;

                    } else if (sMobileNumber.length() > 0 && sMobileNumber.length() != 10) {
                        Utils.makeSnackbar(v, getString(R.string.enter_valid_mobile_number));
                        return;
                    } else if (getSpinnerValue(spUserGroup, spUserGroup.getSelectedItemPosition()).equals("--Select--")) {
                        Utils.makeSnackbar(v, getString(R.string.select_user_group));
                        return;
                    }
                }

                // Each empty branch in this chain ends it when the helper returns false, so
                // nothing is sent. Otherwise the next condition is tried.
                if (!Utils.isEditTextEmpty(edVehicleNumber, getString(R.string.enter_vehicle_number), v)) {
                } else if (getSpinnerValue(spVehicleModel, spVehicleModel.getSelectedItemPosition()).equals("--Select--")) {
                    Utils.makeSnackbar(v, getString(R.string.select_vehicle_model));
                } else if (!Utils.isEditTextEmpty(edSimNumber, getString(R.string.enter_valid_sim_number), v)) {
                } else if (!Utils.isEditTextEmpty(edImei, getString(R.string.enter_imei_number), v)) {
                } else if (!Utils.isEditTextEmpty(actDeviceModel, getString(R.string.select_device_model), v)) {
                } else if (!sSelectedDeviceModel.equals(actDeviceModel.getText().toString().trim())) {
                    Utils.makeToast(mContext, getString(R.string.select_device_model));

                }

                else if(alPortData.size()==0)
                {
                    // A picked model whose port specifications are missing or empty cannot be
                    // saved.
                    makeToast(getString(R.string.device_model_data_not_available));

                }
                else if (chVehicleLicence.isChecked() && edExpireDate.getText().toString().trim().equals("")) {
                    // A checked licence box needs a date. When unchecked, sExpireDate stays null
                    // and is sent as null.
                    makeToast(getString(R.string.select_expire_date));
                } else {
                    // Hidden fields keep whatever was typed, so the company and branch names are
                    // read even when existing entries were chosen. They are empty if nothing was
                    // ever typed.
                    String sBranch = edBranch.getText().toString().trim();
                    String sCompany = edCompany.getText().toString().trim();
                    String sLoginId = edLoginId.getText().toString().trim();
                    String sPassword = edPassword.getText().toString().trim();
                    String sMobileNumber = edMobileNumber.getText().toString().trim();
                    String sVehicleNumber = edVehicleNumber.getText().toString().trim();
                    String sSimNumber = edSimNumber.getText().toString().trim();
                    String sImei = edImei.getText().toString().trim();

                    if (isInternetAvailable()) {
                        showProgressDialog(true);
                        // The request carries every stored id, the trimmed texts, the stored
                        // login's user name, the expiry and the port selections from the adapter.
                        getRemote().setAddDeviceData("setAddDeviceData", iResellerId, iCompanyId, sCompany, iBranchId, sBranch, iUserId, sLoginId, sPassword, sMobileNumber, iThemeId, iUserGroupId, sVehicleNumber, iVehicleModelId, sSimNumber, sImei, iDeviceModelId, getHelper().getUserName(), sExpireDate, adPortAllocation.getSelectedData())
                                .enqueue(new Callback<ApiResult>() {
                                    @Override
                                    public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                                        try {
                                            // The progress dialog is closed first so an exception
                                            // later in this block cannot leave it open.
                                            showProgressDialog(false);
                                            ApiResult apr = response.body();
                                            if (apr != null) {
                                                if(apr.lngCode!=null)
                                                {
                                                    sUserLanguageCode=apr.lngCode;
                                                }
                                                // Success closes the screen. Any other result shows
                                                // the server's own message and keeps the form for
                                                // correction.
                                                if (apr.result.equals("SUCCESS")) {
                                                    makeToast(getString(R.string.success));
                                                    finish();

                                                } else {
                                                    makeToast(apr.message);
                                                }
                                            } else {
                                                // Retrofit gives a null body for non-success HTTP
                                                // responses, which lands here.
                                                makeToast(getString(R.string.oops_something_wrong_server));
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ApiResult> call, Throwable t) {
                                        showProgressDialog(false);
                                        makeToast(getString(R.string.oops_something_wrong_server));
                                    }
                                });
                    } else {
                        openSettingDialog();
                    }
                }
                break;
        }
    }

    @OnClick(R.id.btn_cancel)
    public void onClickCancel() {
        finish();
    }


    //Device Model Function
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking a suggestion fetches its ports, so a network is required. Offline, the text is
        // cleared, which also drops port data through onTextChanged, and the settings dialog
        // opens.
        if (isInternetAvailable()) {
            AddDeviceSpinnerItem item = adDeviceModel.getItem(position);
            // The id and the name are stored before the fetch, so sSelectedDeviceModel equals the
            // text just set and the name checks pass.
            iDeviceModelId = item.getId();
            actDeviceModel.setText(item.getName());
            sSelectedDeviceModel = item.getName();
            // Hides the keyboard before the port sheet opens.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(actDeviceModel.getWindowToken(), 0);
            getPortSpecification(String.valueOf(iDeviceModelId));

        } else {
            actDeviceModel.setText(null);
            openSettingDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an expanded port sheet first. Only a second press reaches the default
        // handling.
        if (bsPort.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bsPort.setState(BottomSheetBehavior.STATE_COLLAPSED);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The port data is dropped only when the field becomes empty, whether the user emptied it
        // or setText(null) did. Partial edits keep it, but then the name check blocks its use.
        if (s.toString().equals("")) {
            adPortAllocation.clear();
            alPortData.clear();
            setPortSpecificationButtonText(0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void setPortSpecificationButtonText(int size) {
        // For example, a size of 3 shows the port_specification text followed by "(3)".
        btnPort.setText(getString(R.string.port_specification) + "(" + size + ")");
    }

    /**
     * Keeps the toolbar, the dimming image and the button count in step with the sheet's state.
     */
    private class MyBottomSheetCallBack extends BottomSheetBehavior.BottomSheetCallback {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            switch (newState) {
                case BottomSheetBehavior.STATE_HIDDEN:
                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    // Once expanded, the toolbar is hidden, the dimming image is faded in, and a
                    // lockable behaviour is locked against dragging.
                    hideToolBar(true);
                    imgBlur.animate().alpha(0.4f).setDuration(250).start();
                    imgBlur.setVisibility(View.VISIBLE);
                    if (bsPort instanceof LockableBottomSheetBehavior) {
                        ((LockableBottomSheetBehavior) bsPort).setLocked(true);
                    }
                    break;
                case BottomSheetBehavior.STATE_COLLAPSED:
                    hideToolBar(false);
                    // Collapsing restores the toolbar, hides the dimming image and refreshes the
                    // selected count on the button.
                    imgBlur.animate().alpha(0.4f).setDuration(250).start();
                    imgBlur.setVisibility(View.GONE);
                    setPortSpecificationButtonText(adPortAllocation.getSelectedItemCount());
                    break;
                case BottomSheetBehavior.STATE_DRAGGING:
                    // A drag is turned back into the expanded state, so the sheet closes only
                    // through the dimming image, the select image or the back key.
                    bsPort.setState(BottomSheetBehavior.STATE_EXPANDED);
                    break;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Replaces the device model suggestions with the models in a JSON array text. Any typed model
     * is cleared, which drops port data through onTextChanged. A parse error is printed and leaves
     * the suggestions empty, because the adapter was cleared first.
     */
    private void setDeviceModelData(String deviceModelData) {
        adDeviceModel.clear();
        ArrayList<AddDeviceSpinnerItem> alDeviceModel = new ArrayList<>();
        try {
            JSONArray jsonDeviceModels = new JSONArray(deviceModelData);
            alDeviceModel.clear();
            if (actDeviceModel.getText().length() > 0)
                actDeviceModel.setText(null);

            for (int index = 0; index < jsonDeviceModels.length(); index++) {
                JSONObject jsonDeviceModel = jsonDeviceModels.getJSONObject(index);
                AddDeviceSpinnerItem deviceSpinnerItem = new AddDeviceSpinnerItem(jsonDeviceModel.getInt("DEVICEMODELID"), jsonDeviceModel.getString("DEVICEMODEL"));
                alDeviceModel.add(deviceSpinnerItem);
            }

            adDeviceModel.addDeviceModelData(alDeviceModel);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the reseller list with the "--Select--" entry at position 0 and the server's
     * resellers after it. A parse error is printed and the adapter is left unchanged.
     */
    private void setResellerData(String resellerData) {
        ArrayList<AddDeviceSpinnerItem> alReseller = new ArrayList<>();
        alReseller.add(new AddDeviceSpinnerItem(0, "--Select--"));
        try {
            JSONArray jsonReseller = new JSONArray(resellerData);
            for (int index = 0; index < jsonReseller.length(); index++) {
                JSONObject jsonResellerObject = jsonReseller.getJSONObject(index);
                AddDeviceSpinnerItem deviceSpinnerItem = new AddDeviceSpinnerItem(jsonResellerObject.getInt("RESELLERID")
                        , jsonResellerObject.getString("RESELLERNAME"));

                alReseller.add(deviceSpinnerItem);
            }
            adReseller.addSpinnerData(alReseller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout as the reseller list, but the adapter is cleared first, so a parse error leaves
     * it empty.
     */
    private void setVehicleModelData(String vehicleModelData) {
        adVehicleModel.clear();
        ArrayList<AddDeviceSpinnerItem> alVehicleModel = new ArrayList<>();
        alVehicleModel.add(new AddDeviceSpinnerItem(0, "--Select--"));
        try {
            JSONArray jsonVehicleModels = new JSONArray(vehicleModelData);
            for (int index = 0; index < jsonVehicleModels.length(); index++) {
                JSONObject jsonVehicleModel = jsonVehicleModels.getJSONObject(index);
                alVehicleModel.add(new AddDeviceSpinnerItem(jsonVehicleModel.getInt("VEHICLEMODELID"), jsonVehicleModel.getString("VEHICLEMODEL")));
            }
            adVehicleModel.addSpinnerData(alVehicleModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions 0 and 1 are always "--Select--" and "Add New", both with id 0, so server companies
     * start at position 2. The onItemSelected and save checks rely on these labels.
     */
    private void setCompanyData(String companyData) {
        ArrayList<AddDeviceSpinnerItem> alCompany = new ArrayList<>();
        alCompany.add(new AddDeviceSpinnerItem(0, "--Select--"));
        alCompany.add(new AddDeviceSpinnerItem(0, "Add New"));
        try {
            JSONArray jsonCompanyArray = new JSONArray(companyData);
            for (int index = 0; index < jsonCompanyArray.length(); index++) {
                JSONObject jsonCompany = jsonCompanyArray.getJSONObject(index);
                AddDeviceSpinnerItem deviceSpinnerItem = new AddDeviceSpinnerItem(jsonCompany.getInt("COMPANYID"), jsonCompany.getString("COMPANYNAME"));
                alCompany.add(deviceSpinnerItem);
            }
            adCompany.addSpinnerData(alCompany);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus opens the full suggestion list without waiting for typed text.
        if (hasFocus) {
            actDeviceModel.showDropDown();
        }
    }

    /**
     * Single start-up request whose first data element holds four arrays: device models,
     * resellers, vehicle models and companies. Each array decides which spinners are filled and
     * which panels appear.
     */
    private void getGpsDeviceResellerDeviceModelVehicleModel() {
        showProgressDialog(true);
        getRemote().getGpsDeviceResellerDeviceModelVehicleModel("getGpsDeviceResellerDeviceModelVehicleModel", getHelper().getUserId() + "", getHelper().getResellerId())
                .enqueue(new Callback<ApiResult>() {
                    @Override
                    public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                        showProgressDialog(false);
                        try {
                            ApiResult apiResult = response.body();
                            if (apiResult != null) {
                                if (apiResult.result.equals("SUCCESS")) {

                                    if (apiResult.data.size() > 0) {
                                        // Only the first element is used, and an empty data list
                                        // leaves every spinner unfilled.
                                        JsonObject joAddDeviceData = apiResult.data.get(0);
                                        // Gson's toString gives the JSON text of each array, which
                                        // org.json parses again in the set methods. A missing key
                                        // makes get return null, and the resulting exception lands
                                        // in the catch below with an "error" toast.
                                        String deviceModelData = joAddDeviceData.get("DEVICEMODELDATA").toString();
                                        String resellerData = joAddDeviceData.get("RESELLERDATA").toString();
                                        String vehicleModelData = joAddDeviceData.get("VEHICLEMODELDATA").toString();
                                        String companyData = joAddDeviceData.get("COMPANYDATA").toString();

                                        if (deviceModelData != null) {
                                            setDeviceModelData(deviceModelData);
                                        }

                                        if (vehicleModelData != null) {
                                            setVehicleModelData(vehicleModelData);
                                        }

                                        if (resellerData != null) {
                                            // Reseller and company admin users get no reseller
                                            // spinner. Their reseller id is the first entry of the
                                            // data, and themes are loaded at once because no
                                            // spinner choice will trigger them.
                                            if (getHelper().getUserType().equals("reseller") || getHelper().getUserType().equals("company admin")) {
                                                JSONArray jResellerArrayNew = new JSONArray(resellerData);
                                                JSONObject jsonResellerObject = jResellerArrayNew.getJSONObject(0);
                                                iResellerId = jsonResellerObject.getInt("RESELLERID");
                                                getVtsTheme();

                                            } else {
                                                // Other users choose a reseller themselves. That
                                                // choice reloads companies, device models and
                                                // themes.
                                                panelReseller.setVisibility(View.VISIBLE);
                                                panelCompany.setVisibility(View.VISIBLE);
                                                setResellerData(resellerData);
                                            }
                                        }

                                        // This block must run after the reseller block, because a
                                        // company admin's getUsers sends the iResellerId set
                                        // there.
                                        if (companyData != null) {
                                            // A company admin gets no company spinner. The first
                                            // company's id is used, and its branches and users
                                            // load directly.
                                            if (getHelper().getUserType().equals("company admin")) {
                                                JSONArray jCompanyArrayNew = new JSONArray(companyData);
                                                JSONObject jCompanyObjectNew = jCompanyArrayNew.getJSONObject(0);
                                                iCompanyId = jCompanyObjectNew.getInt("COMPANYID");
                                                getLocation();
                                                getUsers();

                                            } else {
                                                // For other users the company spinner is filled from
                                                // this data. Choosing a reseller later clears it and
                                                // refills it through getCompanyData.
                                                panelCompany.setVisibility(View.VISIBLE);
                                                setCompanyData(companyData);
                                            }
                                        }
                                    }
                                } else {
                                    makeToast(getString(R.string.oops_something_wrong_server));
                                }
                            } else {
                                makeToast(getString(R.string.oops_something_wrong_server));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            makeToast("error");
                        }

                        // The listeners are attached after the reply is handled, whether it
                        // succeeded or not. A failed call does not attach them.
                        spReseller.setOnItemSelectedListener(AddDeviceActivity.this);
                        spCompany.setOnItemSelectedListener(AddDeviceActivity.this);
                        spBranch.setOnItemSelectedListener(AddDeviceActivity.this);
                        spUser.setOnItemSelectedListener(AddDeviceActivity.this);
                        spTheme.setOnItemSelectedListener(AddDeviceActivity.this);
                        spUserGroup.setOnItemSelectedListener(AddDeviceActivity.this);
                        spVehicleModel.setOnItemSelectedListener(AddDeviceActivity.this);
                        actDeviceModel.setOnItemClickListener(AddDeviceActivity.this);
                        actDeviceModel.setOnClickListener(AddDeviceActivity.this);
                    }

                    @Override
                    public void onFailure(Call<ApiResult> call, Throwable t) {
                        showProgressDialog(false);
                        makeToast(getString(R.string.oops_something_wrong_server));
                    }
                });
    }

    /**
     * Fetches the companies of iResellerId and fills the company spinner through setCompanyData,
     * which adds the two placeholder entries.
     */
    private void getCompanyData() {
            showProgressDialog(true);
            getRemote().getCompany("getCompany", getHelper().getUserId() + "", iResellerId + "")
                    .enqueue(new Callback<ApiResult>() {
                        @Override
                        public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                            try {
                                showProgressDialog(false);
                                ApiResult apiResult = response.body();
                                if (apiResult != null) {
                                    if (apiResult.result.equals("SUCCESS")) {
                                        // The data list's text form is handed over to be parsed as
                                        // a JSON array in setCompanyData.
                                        String companyData = apiResult.data.toString();
                                        setCompanyData(companyData);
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
                        public void onFailure(Call<ApiResult> call, Throwable t) {
                            showProgressDialog(false);
                            makeToast(getString(R.string.oops_something_wrong_server));
                        }
                    });
    }

    /**
     * Fetches the themes of iResellerId without a progress dialog. An empty result leaves the
     * theme spinner unchanged.
     */
    private void getVtsTheme() {
            getRemote().getVTSTheme("getVTSTheme", iResellerId)
                    .enqueue(new Callback<ApiResult>() {
                        @Override
                        public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                            try {
                                ApiResult apiResult = response.body();
                                if (apiResult != null) {
                                    if (apiResult.result.equals("SUCCESS")) {
                                        ArrayList<AddDeviceSpinnerItem> alTheme = new ArrayList<>();
                                        if (apiResult.data.size() > 0) {
                                            for (int index = 0; index < apiResult.data.size(); index++) {
                                                JsonObject jsTheme = apiResult.data.get(index);
                                                // Themes get no placeholder entry, so the first
                                                // theme is at position 0.
                                                alTheme.add(new AddDeviceSpinnerItem(jsTheme.get("THEMEID").getAsInt(), jsTheme.get("THEMENAME").getAsString()));
                                            }
                                            adTheme.addSpinnerData(alTheme);
                                        }

                                    } else {
                                        makeToast(getString(R.string.oops_something_wrong_server));
                                    }
                                } else {
                                    makeToast(getString(R.string.oops_something_wrong_server));
                                }

                            } catch (Exception e) {
                                makeToast("error");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResult> call, Throwable t) {
                            makeToast(getString(R.string.oops_something_wrong_server));
                        }
                    });

    }

    /**
     * Fetches the locations of iCompanyId and fills the branch spinner. The two placeholder
     * entries are installed even when the result is empty.
     */
    private void getLocation() {
            getRemote().getLocation("getLocation", iCompanyId)
                    .enqueue(new Callback<ApiResult>() {
                        @Override
                        public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                            try {
                                ApiResult apiResult = response.body();
                                if (apiResult != null) {
                                    if (apiResult.result.equals("SUCCESS")) {
                                        ArrayList<AddDeviceSpinnerItem> alLocation = new ArrayList<>();
                                        alLocation.add(new AddDeviceSpinnerItem(0, "--Select--"));
                                        alLocation.add(new AddDeviceSpinnerItem(0, "Add New"));
                                        if (apiResult.data.size() > 0) {
                                            for (int index = 0; index < apiResult.data.size(); index++) {
                                                JsonObject jsLocation = apiResult.data.get(index);
                                                alLocation.add(new AddDeviceSpinnerItem(jsLocation.get("LOCATIONID").getAsInt(), jsLocation.get("LOCATIONNAME").getAsString()));
                                            }
                                        }
                                        adBranch.addSpinnerData(alLocation);

                                    } else {
                                        makeToast(getString(R.string.oops_something_wrong_server));
                                    }
                                } else {
                                    makeToast(getString(R.string.oops_something_wrong_server));
                                }
                            } catch (Exception e) {
                                makeToast("error");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResult> call, Throwable t) {
                            makeToast(getString(R.string.oops_something_wrong_server));
                        }
                    });
    }

    /**
     * Reloads the device model suggestions for iResellerId. setDeviceModelData also clears any
     * typed model and, with it, the port data.
     */
    private void getGPSDeviceModel() {
        showProgressDialog(true);
            getRemote().getGPSDeviceModel("getGPSDeviceModel", iResellerId)
                    .enqueue(new Callback<ApiResult>() {
                        @Override
                        public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                            showProgressDialog(false);
                            try {
                                ApiResult apiResult = response.body();
                                if (apiResult != null) {
                                    if (apiResult.result.equals("SUCCESS")) {
                                        String deviceModelData = apiResult.data.toString();
                                        setDeviceModelData(deviceModelData);

                                    } else {
                                        makeToast(getString(R.string.oops_something_wrong_server));
                                    }

                                } else {
                                    makeToast(getString(R.string.oops_something_wrong_server));
                                }

                            } catch (Exception e) {
                                makeToast("error");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResult> call, Throwable t) {
                            showProgressDialog(false);
                            makeToast(getString(R.string.oops_something_wrong_server));
                        }
                    });

    }

    /**
     * Fetches the port specifications of the given device model id, builds one entry per
     * specification with its port choices, and opens the sheet when there is at least one.
     */
    private void getPortSpecification(String iDeviceModelId) {
        // The previous model's ports are dropped first, so an empty or failed reply leaves none.
        alPortData.clear();
        adPortAllocation.clear();
        setPortSpecificationButtonText(0);
        showProgressDialog(true);
            getRemote().getPortSpecification("getPortSpecification", iDeviceModelId)
                    .enqueue(new Callback<ApiResult>() {
                        @Override
                        public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                            showProgressDialog(false);
                            try {
                                ApiResult apiResult = response.body();
                                if (apiResult != null) {
                                    if (apiResult.result.equals("SUCCESS")) {
                                        // An empty result leaves no port data and does not open
                                        // the sheet.
                                        if (apiResult.data.size() > 0) {

                                            if(alPortData.size()>0)
                                            {
                                                alPortData.clear();
                                                adPortAllocation.clear();

                                            }

                                            for (int index = 0; index < apiResult.data.size(); index++) {
                                                JsonObject jsPortSpecification = apiResult.data.get(index);
                                                // Each specification gives an id, a property name, a
                                                // category and a nested PORTALLOCATIONDATA array of
                                                // ports.
                                                int iPortSpecificationId = jsPortSpecification.get("MODELPORTSPECIFICATIONID").getAsInt();
                                                String sPropertyName = jsPortSpecification.get("PROPERTYNAME").getAsString();
                                                String sPropertyCategory = jsPortSpecification.get("PROPERTYCATEGORY").getAsString();

                                                ArrayList<AddDeviceSpinnerItem> alPortAllocation = new ArrayList<>();

                                                // Each port list starts with a "--Select--" entry of
                                                // id 0. For example, a specification with two ports
                                                // offers three choices.
                                                alPortAllocation.add(new AddDeviceSpinnerItem(0, "--Select--"));
                                                JsonArray jArrayPortAllocationData = jsPortSpecification.get("PORTALLOCATIONDATA").getAsJsonArray();

                                                for (int intIndex = 0; intIndex < jArrayPortAllocationData.size(); intIndex++) {
                                                    JsonObject jsoPortAllocationData = jArrayPortAllocationData.get(intIndex).getAsJsonObject();
                                                    int iPortAllocationId = jsoPortAllocationData.get("PORTALLOCATIONID").getAsInt();
                                                    String sPortName = jsoPortAllocationData.get("PORTNAME").getAsString();

                                                    alPortAllocation.add(new AddDeviceSpinnerItem(iPortAllocationId, sPortName));
                                                }
                                                alPortData.add(new PortAllocationItem(iPortSpecificationId, sPropertyName, sPropertyCategory, alPortAllocation));
                                            }

                                            // Showing the data and expanding the sheet also runs
                                            // the expanded callback, which locks the sheet.
                                            hideToolBar(true);
                                            adPortAllocation.addPortData(alPortData);
                                            bsPort.setState(BottomSheetBehavior.STATE_EXPANDED);
                                        }
                                    } else {
                                        makeToast(getString(R.string.oops_something_wrong_server));
                                    }

                                } else {
                                    makeToast(getString(R.string.oops_something_wrong_server));
                                }

                            } catch (Exception e) {
                                makeToast("error");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResult> call, Throwable t) {
                            showProgressDialog(false);
                            makeToast(getString(R.string.oops_something_wrong_server));
                        }
                    });
    }

    /**
     * Fetches the users for iResellerId, iCompanyId and iBranchId into the user spinner, after
     * "--Select--" and "Add New". The branch id is 0 when called right after a company choice. The
     * outer catch covers exceptions raised while building the call.
     */
    private void getUsers() {
        try {
            getRemote().getUsers("getUsers", iResellerId, iCompanyId, iBranchId)
                    .enqueue(new Callback<ApiResult>() {
                        @Override
                        public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                            try {
                                ApiResult apiResult = response.body();
                                if (apiResult != null) {
                                    if (apiResult.result.equals("SUCCESS")) {
                                        ArrayList<AddDeviceSpinnerItem> alUser = new ArrayList<>();
                                        alUser.add(new AddDeviceSpinnerItem(0, "--Select--"));
                                        alUser.add(new AddDeviceSpinnerItem(0, "Add New"));
                                        // An empty data list still installs the two placeholder
                                        // entries.
                                        for (int index = 0; index < apiResult.data.size(); index++) {
                                            JsonObject joUserData = apiResult.data.get(index);
                                            alUser.add(new AddDeviceSpinnerItem(joUserData.get("USERID").getAsInt(), joUserData.get("USERNAME").getAsString()));
                                        }
                                        adUser.addSpinnerData(alUser);
                                    } else {
                                        makeToast(getString(R.string.oops_something_wrong_server));
                                    }
                                } else {
                                    makeToast(getString(R.string.oops_something_wrong_server));
                                }
                            } catch (Exception e) {
                                makeToast("error");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResult> call, Throwable t) {
                            makeToast(getString(R.string.oops_something_wrong_server));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches user groups for the logged-in user and iResellerId. The list gets only a
     * "--Select--" placeholder, which the save handler rejects for a new user.
     */
    private void getUserGroups() {
            getRemote().getUserGroups("getUserGroups", getHelper().getUserId() + "", iResellerId, 16)
                    .enqueue(new Callback<ApiResult>() {
                        @Override
                        public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                            try {
                                ApiResult apiResult = response.body();
                                if (apiResult != null) {
                                    if (apiResult.result.equals("SUCCESS")) {
                                        ArrayList<AddDeviceSpinnerItem> alUserGroup = new ArrayList<>();
                                        alUserGroup.add(new AddDeviceSpinnerItem(0, "--Select--"));
                                        for (int index = 0; index < apiResult.data.size(); index++) {
                                            JsonObject joUserData = apiResult.data.get(index);
                                            alUserGroup.add(new AddDeviceSpinnerItem(joUserData.get("USERGROUPID").getAsInt(), joUserData.get("GROUPNAME").getAsString()));
                                        }
                                        adUserGroup.addSpinnerData(alUserGroup);
                                    } else {
                                        makeToast(getString(R.string.oops_something_wrong_server));
                                    }
                                } else {
                                    makeToast(getString(R.string.oops_something_wrong_server));
                                }
                            } catch (Exception e) {
                                makeToast("error");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResult> call, Throwable t) {
                            makeToast(getString(R.string.oops_something_wrong_server));
                        }
                    });
    }
}
