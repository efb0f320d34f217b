/*
 * Sends an activation key to the remote getActivationKey call with the action getToConnectStatus.
 * On a SUCCESS reply it stores the returned server details, points MyRetrofit at the returned
 * SERVERURL and opens LoginActivity. onCreate sets the default URL first. Then, if the helper
 * reports a stored server name, it resends the stored key unprompted, or closes the screen when
 * offline. Clicks send the trimmed field text through the same lookup.
 */
package com.taltator.mapmygen.vts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.extra.Utils;
import com.taltator.mapmygen.vts.remote.ApiResult;
import com.taltator.mapmygen.vts.remote.MyRetrofit;
import com.taltator.mapmygen.vts.widget.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activation extends BaseActivity implements View.OnClickListener {

    private String TAG = Activation.class.getSimpleName();
    private EditText edActivationKey;
    private static Activation mActivation;
    private String sActivationKey;

    /**
     * Drops an inserted piece of text only when it is a substring of "#&". Typing # or & alone, or
     * pasting "#&", inserts nothing, while pasting "a#" is kept whole because "a#" is not a
     * substring. Returning null keeps the input as typed.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source != null && "#&".contains("" + source)) {
                return "";
            }
            return null;
        }
    };

    public static Activation getInstance() {
        return mActivation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation_page);
        mActivation = this;
        edActivationKey = findViewById(R.id.edActivationKey);
        // Input passes the character filter first, then is capped at 25 characters.
        edActivationKey.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(25)});
        Button btnActive= findViewById(R.id.btnActive);
        btnActive.setOnClickListener(this);
        MyRetrofit.setDefaultUrl(this);
        // When no server name is stored, the screen waits for the user to type a key.
        if (getHelper().isServerName()) {
            if (Utils.isNetworkAvailable(Activation.this)) {
                sActivationKey = getHelper().getActivationKey();
                if (sActivationKey != null) {
                    edActivationKey.setText(sActivationKey);
                    GetActivationKeyTask(sActivationKey);
                }
            } else {
                Toast.makeText(getApplicationContext(), "No Internet available.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Blank input counts as empty, as the key is sent trimmed.
        if (edActivationKey.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Please enter Server name ", Toast.LENGTH_SHORT).show();
        } else {
            if (isInternetAvailable()) {
                sActivationKey = edActivationKey.getText().toString().trim();
                GetActivationKeyTask(sActivationKey);
            } else {
                // Offline clicks send nothing; the user is offered the settings dialog instead.
                openSettingDialog();
            }

        }
    }

    // Looks up the server details for the activation key
    private void GetActivationKeyTask(final String sActivationKey) {
        showProgressDialog(true);
        Call<ApiResult> call = getRemote().getActivationKey("getToConnectStatus", sActivationKey);
        call.enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                // The dialog is hidden first in both callbacks so it closes on every outcome.
                showProgressDialog(false);
                String sDefaultSMSServer = "";
                Log.e(TAG, String.valueOf(response.body()));
                ApiResult mApiResult = response.body();
                // A null body, as Retrofit gives for a non-2xx reply, gets the generic server
                // error rather than the invalid-key message.
                if (mApiResult != null) {
                    if (mApiResult.result.equals("SUCCESS")) {
                        // Only the first object in data is read, so a SUCCESS reply must carry at
                        // least one.
                        JsonObject mJsonObject = mApiResult.data.get(0);
                        String mServerName = mJsonObject.get("SERVERNAME").getAsString();
                        String mIpAddress = mJsonObject.get("IPADDRESS").getAsString();
                        // The new base URL is set for this run and also saved through the helper.
                        MyRetrofit.BASE_URL = mJsonObject.get("SERVERURL").getAsString();
                        getHelper().setBaseUrl(mJsonObject.get("SERVERURL").getAsString());
                        if (mJsonObject.has("SENDERID")) {
                            sDefaultSMSServer = mJsonObject.get("SENDERID").getAsString();
                        } else  {
                            sDefaultSMSServer = "YOUR_SENDER_ID";
                        }
                        MyRetrofit.retrofit = null;
                        getHelper().addServerDetail(sActivationKey.trim(), mServerName, mIpAddress, sDefaultSMSServer);
                        startActivity(new Intent(Activation.this, LoginActivity.class));
                        finish();
                    } else {
                        makeToast(getString(R.string.invalid_activation_key));
                    }
                } else {
                    makeToast(getString(R.string.oops_something_wrong_server));
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                showProgressDialog(false);
                // Appending an empty string turns a null message into the text null, since Log
                // needs a non-null message.
                Log.e(TAG, t.getMessage() + "");
                makeToast(getString(R.string.oops_something_wrong_server));
            }

        });
    }

}
