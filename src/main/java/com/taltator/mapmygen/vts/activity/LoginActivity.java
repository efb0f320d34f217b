/*
 * Signs a user in against the remote API and, on success, stores the session, screen rights and
 * tags before moving to MainActivity. On create, stored credentials trigger an automatic
 * doLogin(false) when online. Otherwise a tap on the login button checks permissions and non-empty
 * fields, then sendLoginTaskToServer and doLoginFromUserTap fetch a fresh FCM token on an IO
 * thread, store it and call doLogin(true). doLogin parses the first data object of the response,
 * writes user details through getHelper(), fills the static screen collections in Constants and
 * the tags in Constraint, then shows a licence dialog or opens MainActivity and finishes.
 */
package com.taltator.mapmygen.vts.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.taltator.mapmygen.vts.BuildConfig;
import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.database.DatabaseHelper;
import com.taltator.mapmygen.vts.extra.Constants;
import com.taltator.mapmygen.vts.extra.Constraint;
import com.taltator.mapmygen.vts.extra.Utils;
import com.taltator.mapmygen.vts.remote.ApiResult;
import com.taltator.mapmygen.vts.widget.BaseActivity;
import com.taltator.mapmygen.vts.widget.PasswordEditText;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Context mContext;
    private EditText edName;
    private PasswordEditText edPass;

 /**
  * Both entries must be granted; onClick and onRequestPermissionsResult check the whole array with
  * Utils.hasPermission.
  */
 private String[] permissionList = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Request code matched in onRequestPermissionsResult so that only this request replays the
     * login click.
     */
    private static final int REQUEST_IMEI_LOCATION = 1;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String TAG_LOGIN = "login";
    /**
     * Set from stored credentials in onCreate or from the input fields in onClick; doLogin reads
     * both, and sPass is also passed to createLoginSession.
     */
    private String sUserName, sPass;

    private String TAG = MainActivity.class.getSimpleName();
    /**
     * Holds the raw SCREENINFO string from the latest successful response, parsed in doLogin as a
     * JSON array.
     */
    private String screenInfo="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = LoginActivity.this;
        findViewById(R.id.btn_login).setOnClickListener(this);
        edName = findViewById(R.id.ed_user_name);
        edPass = findViewById(R.id.ed_pass);
        ((CheckBox) findViewById(R.id.chk_show_pass)).setOnCheckedChangeListener(this);
        // Auto-login path: the fields are filled for display, but doLogin uses the copies in
        // sUserName and sPass. Any exception is only printed, leaving the screen for a manual
        // login.
        try {
            if (getHelper().isCheckLogin()) {
                edName.setText(getHelper().getUserName());
                edPass.setText(getHelper().getPassword());
                sUserName = getHelper().getUserName();
                sPass = getHelper().getPassword();
                // Offline auto-login opens the settings dialog instead of calling the server.
                if (isInternetAvailable())
                    doLogin(false);
                 else  openSettingDialog();


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            TextView textView = findViewById(R.id.tv_support);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Values are trimmed, so input of only spaces counts as empty below.
        sUserName = edName.getText().toString().trim();
        sPass = edPass.getText().toString().trim();
          // The permission check comes before the field checks, so the first tap may only request
          // permissions; onRequestPermissionsResult then calls onClick again.
          if (!Utils.hasPermission(mContext, permissionList)) {
            ActivityCompat.requestPermissions(LoginActivity.this, permissionList, REQUEST_IMEI_LOCATION);
        } else if (sUserName.equals(""))
            makeToast("Please enter username");
        else if (sPass.equals(""))
            makeToast("Please enter password");
        else
            sendLoginTaskToServer();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked sets TYPE_TEXT_VARIATION_PASSWORD alone; unchecked sets TYPE_CLASS_TEXT combined
        // with the same variation.
        if (isChecked)
            edPass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        else
            edPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checks the whole permission list instead of reading grantResults, so a partial grant
        // still shows the toast.
        if (requestCode == REQUEST_IMEI_LOCATION) {

            // Both permissions are needed; a cancelled request grants neither
            if (!Utils.hasPermission(mContext, permissionList)) {
                Utils.makeToast(mContext, "Permission required for Send notification");
            } else {
                // Replays the button click, which rereads both fields and continues to
                // sendLoginTaskToServer.
                onClick(findViewById(R.id.btn_login));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The refreshed flag goes to the server unchanged: true from the tap path after a new token is
     * stored, false from auto-login. The progress dialog opened here is closed in both Retrofit
     * callbacks.
     */
    private void doLogin(final boolean refreshed) {
        Log.e("fcm", getHelper().getFCMToken());
        try {
                showProgressDialog(true);
                // Arguments in order: action name, credentials, stored FCM token, stored IMEI, app
                // version, a fixed package string, platform, refreshed, false, and the project id.
                getRemote().doLogin("doLogin", sUserName, sPass, getHelper().getFCMToken(), getHelper().getImeiNo(), BuildConfig.VERSION_NAME, "com.taltator.itracking.vts", "android", refreshed, false, Constants.PROJECT_ID).enqueue(new retrofit2.Callback<ApiResult>() {
                    @Override
                    public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                        try {
                            showProgressDialog(false);
                            ApiResult apiResult = response.body();
                            // A null body, such as from a non-2xx response, shows the generic
                            // server error toast.
                            if (apiResult != null) {
                                if (apiResult.result.equals("SUCCESS")) {
                                    // SUCCESS with an empty data list does nothing further; the
                                    // progress dialog is already hidden and the user stays here.
                                    if (apiResult.data.size() > 0) {
                                        setTag();
                                        // Only the first data element is used; it is turned to a
                                        // string and reparsed as a JSONObject.
                                        JSONObject jsonObject = new JSONObject(apiResult.data.get(0).toString());
                                        if (jsonObject.has("PRIVACYPOLICYURL")) {
                                            Constraint.URL_PRIVACY_POLICY = jsonObject.getString("PRIVACYPOLICYURL");
                                        }
                                        // getString throws JSONException when USERID, USERNAME or
                                        // PORTINFO is missing; the outer catch then shows "error",
                                        // though setTag has already run.
                                        String userId = jsonObject.getString("USERID");
                                        String userName = jsonObject.getString("USERNAME");
                                        String portInfo = jsonObject.getString("PORTINFO");
                                        getHelper().setPortInfo(portInfo);

                                        // The key must still be present, because getString throws
                                        // on a missing key.
                                        jsonObject.getString("STARTUPSCREEN");
                                        String userType = null;
                                        int resellerId = 0;
                                        // USERTYPE is optional; when present, RESELLERID is
                                        // required and the type is lowercased, otherwise they stay
                                        // null and 0.
                                        if (jsonObject.has("USERTYPE")) {
                                            userType = jsonObject.getString("USERTYPE").toLowerCase();
                                            resellerId = jsonObject.getInt("RESELLERID");
                                        }
                                        int userGroupId = jsonObject.getInt("USERGROUPID");
                                        try
                                        {
                                            // Compares the new id with the stored one as strings;
                                            // a different user clears all stored notifications. A
                                            // failure here is printed and the login goes on.
                                            if(!userId.equals(String.valueOf(getHelper().getUserId()))){
                                                DatabaseHelper.getInstance(mContext).deleteAllNotification();
                                            }
                                        } catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }

                                        // Integer.valueOf throws NumberFormatException for a
                                        // non-numeric USERID, which also ends in the outer catch.
                                        getHelper().createLoginSession(Integer.valueOf(userId), userGroupId, userName, userType, resellerId, sPass);
                                        ArrayList<String> screenArrayList = new ArrayList<>();
                                        // SCREENINFO is parsed as a JSON array whose elements are
                                        // stored as strings, e.g. ["12","1780"] gives "12" and
                                        // "1780". If the string is not a valid array, the
                                        // constructor throws before any add, leaving the list
                                        // empty.
                                        if (jsonObject.has("SCREENINFO")) {
                                            screenInfo = jsonObject.getString("SCREENINFO");
                                            try {
                                                JSONArray jsonArray = new JSONArray(screenInfo);
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    screenArrayList.add(jsonArray.get(i).toString());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // The same list is stored and assigned to
                                        // Constants.ALL_SCREEN_IDS, which setScreenHashMap reads,
                                        // so this order is required.
                                        getHelper().setScreenRights(screenArrayList);
                                        Constants.ALL_SCREEN_IDS = screenArrayList;
                                        setScreenHashMap();
                                        // A non-null message on success is shown as a licence
                                        // warning, and MainActivity opens only after its OK
                                        // button.
                                        if (apiResult.message != null) {
                                            showExpiryDialog(apiResult.message);
                                        } else {
                                            openNewActivity(MainActivity.class);

                                            finish();
                                        }
                                    }
                                } else {
                                    // On any result other than SUCCESS, the server message is
                                    // shown as a long toast.
                                    makeLongToast(apiResult.message);
                                }
                            } else {
                                makeToast(getString(R.string.oops_something_wrong_server));
                            }
                        } catch (Exception e) {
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
     * Rebuilds the static table from scratch, so entries from an earlier login do not remain.
     */
    private void setScreenHashMap() {
        if (!Constants.ALL_SCREEN_IDS_HASHTABLE.isEmpty()) {
            Constants.ALL_SCREEN_IDS_HASHTABLE.clear();
        }

        // The vehicle list, map and 1780 entries are added whatever the screen rights contain.
        Constants.ALL_SCREEN_IDS_HASHTABLE.put(Constants.VEHICLESTATUSID, getString(R.string.VEHICLE_LIST));

        // Only the first dashboard id found, checked from DASHBOARD1 to DASHBOARD4, gets the
        // Overview label. For rights holding DASHBOARD2 and DASHBOARD4, only DASHBOARD2 is added.
        if (Constants.ALL_SCREEN_IDS.contains(Constants.DASHBOARD1)) {
            Constants.ALL_SCREEN_IDS_HASHTABLE.put(Constants.DASHBOARD1, getString(R.string.OVERVIEW));
        } else if (Constants.ALL_SCREEN_IDS.contains(Constants.DASHBOARD2)) {
            Constants.ALL_SCREEN_IDS_HASHTABLE.put(Constants.DASHBOARD2, getString(R.string.OVERVIEW));
        } else if (Constants.ALL_SCREEN_IDS.contains(Constants.DASHBOARD3)) {
            Constants.ALL_SCREEN_IDS_HASHTABLE.put(Constants.DASHBOARD3, getString(R.string.OVERVIEW));
        } else if (Constants.ALL_SCREEN_IDS.contains(Constants.DASHBOARD4)) {
            Constants.ALL_SCREEN_IDS_HASHTABLE.put(Constants.DASHBOARD4, getString(R.string.OVERVIEW));
        }


        Constants.ALL_SCREEN_IDS_HASHTABLE.put(Constants.LIVETRACKINGID, getString(R.string.MAP));


        Constants.ALL_SCREEN_IDS_HASHTABLE.put("1780", getString(R.string.GPS_DEVICE));
    }

    //Set tag
    public void setTag() {
        // Fills the static tags from string resources; doLogin calls this before parsing the user
        // fields.
        Constraint.TAG_VEHICLE_LIST = getString(R.string.VEHICLE_LIST);
        Constraint.TAG_OVERVIEW = getString(R.string.OVERVIEW);

        Constraint.TAG_LIVE_TRACKING = getString(R.string.MAP);
        Constraint.TAG_REPORT_HOME = getString(R.string.REPORTS);

        Constraint.TAG_SUPPORT = getString(R.string.SUPPORT);

    }


    //Show expiry date Dialog
    private void showExpiryDialog(String message) {
        // Not cancelable, so OK is the only way forward; it opens MainActivity and finishes. If
        // building the dialog throws, the error is only printed and the user stays on this screen.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.licence_warning));
            builder.setIcon(R.drawable.alert_licence);
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openNewActivity(MainActivity.class);

                    finish();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendLoginTaskToServer() {
        // Runs on the UI thread; the internet and base-URL checks are repeated inside
        // doLoginFromUserTap.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.hideKeyboard(mContext, edPass);
                if (isInternetAvailable()) {
                    // A null or empty base URL stops the login with a support toast.
                    if (getHelper().getBaseUrl() != null && !getHelper().getBaseUrl().equals("")) {
                        showProgressDialog(true);
                        doLoginFromUserTap();
                    } else makeToast("Please Contact support team");
                } else
                    openSettingDialog();
            }
        });
    }

    private void doLoginFromUserTap() {
        Utils.hideKeyboard(mContext, edPass);
        if (isInternetAvailable()) {
            if (getHelper().getBaseUrl() != null && !getHelper().getBaseUrl().equals("")) {
                showProgressDialog(true);
                // getToken blocks, so the token is fetched on the io scheduler and the result is
                // observed on the main thread, where doLogin starts the request.
                Single.fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return getFcmToken(getHelper().getFcmSenderId());
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }
                            @Override
                            public void onSuccess(String token) {
                                Log.e("e", "e");
                                // The token is stored before doLogin, which reads it back through
                                // getFCMToken.
                                getHelper().addFCMToken(token);
                                doLogin(true);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("e", "e", e);
                                // Errors from the callable, such as a null sender id failing at
                                // trim, hide the progress dialog and ask the user to try again.
                                showProgressDialog(false);
                                makeToast(getString(R.string.try_again));
                            }

                        });
            } else makeToast("Please Contact support team");
        } else
            openSettingDialog();
    }



    private String getFcmToken(String fcmSenderId) {
        String token = "";
        try {
            Log.d("TAG", "Getting new token");
             // Requests a token for the trimmed sender id with scope "FCM". On IOException, the
             // initial value is returned and onSuccess still runs with it.
             token = FirebaseInstanceId.getInstance().getToken(fcmSenderId.trim(), "FCM");
            Log.d("TAG", "s" + token);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("e", "e", e);
        }
        return token;
    }
}
