/*
 * Runs the settings screen. From it the user can pick a port value that is saved on the server,
 * turn notification, sound and vibrate preferences on or off, toggle a traffic-layer option,
 * change the password, or deactivate the device. onCreate builds every dialog once. The activity
 * itself is the only listener for clicks, check changes and focus changes, and it picks the action
 * by the source view's id. Server actions are Retrofit calls run with enqueue, and only a
 * "SUCCESS" result changes stored state. A successful password change or deactivation clears
 * stored data, finishes both MainActivity's instance and this screen, and opens a login or
 * activation screen.
 */
package com.taltator.mapmygen.vts.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.adapter.PortSettingAdapter;
import com.taltator.mapmygen.vts.extra.Constants;
import com.taltator.mapmygen.vts.extra.Utils;
import com.taltator.mapmygen.vts.remote.ApiResult;
import com.taltator.mapmygen.vts.remote.MyRetrofit;
import com.taltator.mapmygen.vts.widget.BaseActivity;
import com.taltator.mapmygen.vts.widget.PasswordEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements four listener interfaces so one onClick and one onCheckedChanged can serve the
 * activity layout and all three custom dialogs, as long as every view id in those layouts is
 * distinct.
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnFocusChangeListener,RadioGroup.OnCheckedChangeListener{


    // local instance variables
    private SwitchCompat swDeactivate;
    /**
     * Port selection dialog built by portDialog. It holds the ListView bound to adapter, and its
     * Save and Cancel buttons are handled in onClick.
     */
    private Dialog dialogSetting;
    private PortSettingAdapter adapter;
    private Dialog dlChangePass;
    private Dialog dAlert;
    /**
     * Built by DialogDeactivation and shown from onCheckedChanged when swDeactivate is switched
     * on.
     */
    private AlertDialog dialogDeactivate;
    /**
     * These three switches live in dAlert's layout, not the activity layout, so they can only be
     * looked up after dAlert.setContentView.
     */
    private SwitchCompat swSound;
    private SwitchCompat swVibrate;
    private SwitchCompat swNotification;
    /**
     * The three password fields belong to dlChangePass and are reused each time that dialog opens.
     */
    private PasswordEditText edOldPass;
    private PasswordEditText edNewPass;
    private PasswordEditText edReNewPass;
    private int userid;
    private String userName;
    /**
     * Kept as fields because setRights changes their visibility after onCreate has found them.
     */
    private ViewGroup tvChangePass,tvPort,vgMapSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // add toolbar to activity
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            final ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Settings");
        }
        // The adapter must exist before portDialog binds it to the dialog's ListView.
        adapter = new PortSettingAdapter(this);
        userid = getHelper().getUserId();
        userName = getHelper().getUserName();

        swDeactivate = findViewById(R.id.swDeactivate);
        tvChangePass = findViewById(R.id.tvChangePass);
        vgMapSetting = findViewById(R.id.vg_map_Setting);
        vgMapSetting.setOnClickListener(this);
        swDeactivate.setOnCheckedChangeListener(this);
        tvChangePass.setOnClickListener(this);
        ViewGroup tvStartUp = findViewById(R.id.tvStartUp);
        tvStartUp.setOnClickListener(this);
        tvPort = findViewById(R.id.tvPort);
        tvPort.setOnClickListener(this);
        // requestWindowFeature has to run before the dialog's setContentView, because Android
        // rejects window features once content has been added.
        dlChangePass = new Dialog(this);
        dlChangePass.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ViewGroup tvAlert = findViewById(R.id.tvAlert);
        tvAlert.setOnClickListener(this);

        dAlert = new Dialog(this);
        dAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Content is set here so the switch lookups just below return real views. Their check
        // listeners are attached only in the tvAlert branch of onClick.
        dAlert.setContentView(R.layout.dialog_alert);
        swSound = dAlert.findViewById(R.id.swSound);
        swVibrate = dAlert.findViewById(R.id.swVibrate);
        swNotification = dAlert.findViewById(R.id.swNotification);

        // Copies the dialog window's current attributes and overrides only the size, so the
        // change-password dialog spans the screen width while its height fits its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dlChangePass.getWindow();

        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dlChangePass.setContentView(R.layout.dialog_change_password);
        edOldPass = dlChangePass.findViewById(R.id.txtOldPass);
        edNewPass = dlChangePass.findViewById(R.id.txtNewPass);
        edReNewPass = dlChangePass.findViewById(R.id.reyTypeNewPass);

        Button btnSave = dlChangePass.findViewById(R.id.btnSavePass);
        Button btnCancel = dlChangePass.findViewById(R.id.btnCanPass);

        AppCompatCheckBox chShow = dlChangePass.findViewById(R.id.chShowPassword);
        chShow.setOnCheckedChangeListener(this);

        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Only the old-password field gets a focus listener. Moving focus away from it runs the
        // check in onFocusChange.
        edOldPass.setOnFocusChangeListener(this);

        // Runs before any switch listener is attached, so setting the switches here does not write
        // their values back through getHelper().
        setNotificationSwitchState();

        // start-up option is hidden
        tvStartUp.setVisibility(View.GONE);
        findViewById(R.id.line_start_up).setVisibility(View.GONE);

        // dialogSetting and dialogDeactivate are used by onClick and onCheckedChanged, so both are
        // built before the user can touch the screen.
        portDialog();
        DialogDeactivation();
        setRights();
    }

    public void setRights()
    {

        // Rows are shown or hidden by screen ids in Constants.ALL_SCREEN_IDS. Change password is
        // only ever made visible here. The port row stays unless both LIVETRACKINGID and
        // VEHICLESTATUSID are absent.
        if(Constants.ALL_SCREEN_IDS.contains(Constants.USERSCREENID)){
            tvChangePass.setVisibility(View.VISIBLE);
        }
        if(!Constants.ALL_SCREEN_IDS.contains(Constants.LIVETRACKINGID)){
            vgMapSetting.setVisibility(View.GONE);
        }
        if(!Constants.ALL_SCREEN_IDS.contains(Constants.LIVETRACKINGID) && ! Constants.ALL_SCREEN_IDS.contains(Constants.VEHICLESTATUSID)){
            tvPort.setVisibility(View.GONE);
        }
    }



    /**
     * Every menu item, including the toolbar's up arrow, simply finishes this activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {

        // One handler serves the deactivate switch, the show-password checkbox and the three alert
        // switches, chosen by view id.
        switch (compoundButton.getId()) {

            case R.id.swDeactivate:
                // Only switching it on asks for confirmation. The dialog's "no" button turns the
                // switch back off, so it can ask again next time.
                if (isCheck) {
                    dialogDeactivate.show();
                }
                break;

            case R.id.chShowPassword:
                // Unchecked masks all three fields with PasswordTransformationMethod. Checked uses
                // HideReturnsTransformationMethod, which shows the typed characters as they are.
                if (!isCheck) {
                    edOldPass.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    edNewPass
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    edReNewPass
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                } else {
                    edOldPass
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                    edNewPass
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                    edReNewPass
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                }
                break;

            case R.id.swNotification:
                // Master switch. While the alert listeners are attached, each setChecked below
                // that changes a switch's state also fires the swSound or swVibrate case. For
                // example, turning notifications on with sound off checks sound, and that stores
                // setSound(true).
                if (isCheck) {
                    swSound.setEnabled(true);
                    swVibrate.setEnabled(true);
                    swSound.setChecked(true);
                    swVibrate.setChecked(true);
                    // Stores the master state that setNotificationSwitchState reads back through
                    // getSwitchState.
                    getHelper().notificationSwitchState(true);
                } else {
                    swSound.setEnabled(false);
                    swVibrate.setEnabled(false);
                    swSound.setChecked(false);
                    swVibrate.setChecked(false);
                    getHelper().notificationSwitchState(false);
                }
                break;

            case R.id.swSound:
                if (isCheck) {
                    getHelper().setSound(true);
                } else {
                    getHelper().setSound(false);
                }
                break;

            case R.id.swVibrate:
                if (isCheck) {
                    getHelper().setVibrate(true);
                } else {
                    getHelper().setVibrate(false);
                }
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnSaveSetting:
                // With a network connection, sends the adapter's current selection under the key
                // "port_info". Without one, openSettingDialog is called and nothing is sent.
                if (isInternetAvailable()) {
                    updateUserSetting("port_info", adapter.getSelectedValue());
                }else {
                    openSettingDialog();
                }
                break;

            case R.id.btnCancelSetting:
                dialogSetting.dismiss();
                break;

            case R.id.btnSavePass:
                btnSaveChangePassword();
                break;

            case R.id.btnCanPass:
                dlChangePass.dismiss();
                break;

            case R.id.tvPort:
                // Reloads the adapter from the stored port info each time, so the dialog opens on
                // the last saved value rather than an unsaved earlier pick.
                adapter.addData(getHelper().getPortInfo());
                showProgressDialog(false);
                dialogSetting.show();
                break;

            case R.id.vg_map_Setting:
                // A one-item multi-choice dialog. Its check state starts from the stored
                // traffic-layer flag. Example: with the flag true the item shows checked, and
                // tapping it gives isChecked false, which stores false and closes the dialog at
                // once.
                final CharSequence[] items = {getString(R.string.traffic_layer)};

                boolean isEnable = getHelper().isTrafficLayerEnable();
                final boolean[] checked = {isEnable};

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            getHelper().setTrafficLayerSetting(true);
                        } else {
                            getHelper().setTrafficLayerSetting(false);
                        }
                        dialog.dismiss();

                    }
                });
                builder.create().show();
                break;

            case R.id.tvAlert:
                // Listeners are detached while setNotificationSwitchState resets the switches from
                // stored values. Otherwise the reset would fire onCheckedChanged and overwrite the
                // stored values; for example, a stored master-off state would call
                // setSound(false). They are reattached afterwards so the user's own changes are
                // saved.
                swSound.setOnCheckedChangeListener(null);
                swVibrate.setOnCheckedChangeListener(null);
                swNotification.setOnCheckedChangeListener(null);
                dAlert.show();
                setNotificationSwitchState();
                swSound.setOnCheckedChangeListener(this);
                swVibrate.setOnCheckedChangeListener(this);
                swNotification.setOnCheckedChangeListener(this);
                break;

            case R.id.tvChangePass:
                // Clears leftovers from an earlier attempt so the dialog always opens with empty
                // fields.
                if (edOldPass.length() > 0 || edReNewPass.length() > 0 || edNewPass.length() > 0) {
                    edOldPass.setCursorVisible(true);
                    edOldPass.setText("");
                    edNewPass.setText("");
                    edReNewPass.setText("");
                }
                dlChangePass.show();
                break;
        }
    }

    /**
     * Sends one key/value setting for the current user, with the user id as a string. The value
     * stored on success is read again from adapter at response time rather than taken from val.
     * Only the "port_info" key also stores that value and closes the port dialog.
     */
    private void updateUserSetting(final String key, String val) {
        try {
            showProgressDialog(true);
            final Call<ApiResult> responseCall = getRemote().addMobileSetting("setMobilesetting", getHelper().getUserId() + "", key, val);
            responseCall.enqueue(new Callback<ApiResult>() {
                @Override
                public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                    // Progress is hidden first in both callbacks, so any result, including a
                    // failure, clears the spinner.
                    showProgressDialog(false);
                    try {
                        ApiResult result = response.body();
                        if (result != null) {
                            if (result.result.equals("SUCCESS")) {
                                Log.e("Success : ", "Success port update");
                                if (key.equalsIgnoreCase("port_info")){
                                    getHelper().setPortInfo(adapter.getSelectedValue());
                                    dialogSetting.dismiss();
                                }
                                makeToast(getString(R.string.success));
                            } else {
                                makeToast(getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            makeToast(getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ApiResult> call, Throwable t) {
                    showProgressDialog(false);
                    makeToast(getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the port dialog once. Its buttons report to onClick through the btnSaveSetting and
     * btnCancelSetting ids.
     */
    public void portDialog() {
        dialogSetting = new Dialog(this);
        dialogSetting
                .requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSetting.setContentView(R.layout.dialog_port_setting);
        ListView lvSetting = dialogSetting
                .findViewById(R.id.lvSetting);
        lvSetting.setAdapter(adapter);
        Button btnSave = dialogSetting
                .findViewById(R.id.btnSaveSetting);
        Button btnCancel = dialogSetting
                .findViewById(R.id.btnCancelSetting);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

    }

    public void btnSaveChangePassword() {
        // Checks run in a fixed order and only the first failure is shown. The new and retyped
        // fields are tested for emptiness untrimmed, so a value of only spaces passes those two
        // checks and goes on to the later ones. The match check trims both values, so "abc " and
        // "abc" count as equal at that step.
        if (edOldPass.getText().toString().trim().equals("")) {
            makeToast(getString(R.string.please_enter_old_password));
        } else if (edNewPass.getText().toString().equals("")) {
            makeToast(getString(R.string.please_enter_new_password));
        } else if (edReNewPass.getText().toString().equals("")) {
            makeToast(getString(R.string.please_retype_new_password));
        } else if (!edNewPass.getText().toString().trim()
                .equals(edReNewPass.getText().toString().trim())) {
            makeToast(getString(R.string.retype_password_doesn_match));
        } else if (Utils.hasBlankSpace(edNewPass) || Utils.hasBlankSpace(edReNewPass)) {
            makeToast(getString(R.string.space_not_allowed_in_password));
        } else {
            try {
                // Wrapped separately so that a failure to hide the keyboard does not stop the
                // password from being sent.
                Utils.hideKeyboard(this, edOldPass);
            } catch (Exception ex) {
                ex.printStackTrace();

            }

            if (isInternetAvailable()) {
                // The trimmed retyped value is sent as the new password. By the match check above
                // it equals the trimmed new value.
                changePasswordTask(edOldPass.getText().toString().trim(),
                        edReNewPass.getText().toString().trim());
            } else {
                openSettingDialog();
            }

        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String oldPassword = getHelper().getPassword();
            if (edOldPass.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(),
                        "Please Enter old password", Toast.LENGTH_SHORT).show();
            } else if (!oldPassword.equals(edOldPass.getText().toString()
                    .trim())) {
                Toast.makeText(getApplicationContext(),
                        "Old password does'n match.!", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Method to set the notification, sound and vibrate switches according to
     * currently saved or default preferences.
     */
    private void setNotificationSwitchState() {

        // Sound and vibrate first follow their stored flags, then a stored master-off state
        // overrides both to unchecked and disabled. Example: sound stored true with the master off
        // leaves swSound unchecked and disabled. When the master is on, only swNotification is
        // checked and the enabled state is left as it was.
        if (getHelper().isSound()) {
            swSound.setChecked(true);
        } else {
            swSound.setChecked(false);
        }

        if (getHelper().isVibrate()) {
            swVibrate.setChecked(true);
        } else {
            swVibrate.setChecked(false);
        }

        if (!getHelper().getSwitchState()) {
            swSound.setEnabled(false);
            swVibrate.setEnabled(false);
            swSound.setChecked(false);
            swVibrate.setChecked(false);
            swNotification.setChecked(false);
        } else {
            swNotification.setChecked(true);
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. "Yes" starts callLogout, and
     * "no" dismisses the dialog and turns swDeactivate off.
     */
    public void DialogDeactivation() {

        dialogDeactivate = new AlertDialog.Builder(SettingActivity.this)
                .setCancelable(false)
                .setTitle(R.string.deactiveTitle)
                .setMessage(R.string.deactiveMsg)
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                callLogout();

                            }
                        })
                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                swDeactivate.setChecked(false);
                            }
                        }).create();

    }

    /**
     * Logs the device out using its stored IMEI and the fixed "VTS" value. On "SUCCESS" it clears
     * all stored details, resets Retrofit to its default URL, finishes MainActivity's instance and
     * this screen, and opens Activation. Any other result shows a toast, and swDeactivate stays
     * checked.
     */
    private void callLogout() {
        showProgressDialog(true);
        try {
            Call<ApiResult> call = getRemote().doLogout(
                    "doLogout", getHelper().getImeiNo(), "VTS");
            call.enqueue(new Callback<ApiResult>() {
                @Override
                public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                    showProgressDialog(false);
                    Log.e("Logout", "" + response.body());
                    try {
                        ApiResult result = response.body();
                        if (result != null) {
                            if (result.result.equals("SUCCESS")) {
                                if (dialogDeactivate != null && dialogDeactivate.isShowing()) {
                                    dialogDeactivate.dismiss();
                                }
                                getHelper().clearAllDetail();
                                MyRetrofit.setDefaultUrl(SettingActivity.this);
                                // MainActivity is reached through its static instance and finished
                                // before Activation starts, so the new screen is not left on top
                                // of the old main screen.
                                MainActivity.getInstance().finish();
                                startActivity(new Intent(SettingActivity.this, Activation.class));
                                finish();
                            } else {
                                makeToast(getString(R.string.try_again));
                            }
                        } else {
                            makeToast(getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        showProgressDialog(false);
                        e.printStackTrace();
                        makeToast("error");
                    }
                }

                @Override
                public void onFailure(Call<ApiResult> call, Throwable t) {
                    showProgressDialog(false);
                    makeToast(getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the user id, user name, old and new passwords. On "SUCCESS" it clears the user
     * session, finishes this screen and MainActivity's instance, and opens LoginActivity.
     * Otherwise it shows the server's own message from result.message.
     */
    private void changePasswordTask(final String oldPass, String newPass) {
        try {
            showProgressDialog(true);
            Call<ApiResult> call = getRemote().changePassword("changePassword", getHelper().getUserId() + "", getHelper().getUserName(), oldPass, newPass);

            call.enqueue(new Callback<ApiResult>() {
                @Override
                public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                    showProgressDialog(false);
                    try {
                        ApiResult result = response.body();
                        if (result != null) {
                            if (result.result.equals("SUCCESS")) {
                                if (dlChangePass != null && dlChangePass.isShowing()) {
                                    dlChangePass.dismiss();
                                }
                                getHelper().clearUserSession();
                                finish();
                                MainActivity.getInstance().finish();
                                openNewActivity(LoginActivity.class);
                                makeToast(getString(R.string.password_change_successfully));

                            } else {

                                // The server's message is shown as it arrives, so the user sees
                                // the server's reason for the rejection.
                                makeToast(result.message);
                            }
                        } else {
                            showProgressDialog(false);
                            makeToast(getString(R.string.oops_something_wrong_server));
                        }

                    } catch (Exception e) {
                        showProgressDialog(false);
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

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
