/*
 * Shows and changes the immobilizer and security switches of one vehicle, identified by the IMEI
 * and vehicle id in the launching intent. A 10-second RxJava interval polls the command-status
 * API. Each usable reply replaces the cached stImmo and stSec, and updateUI renders both sections.
 * Pressing a switch button sends that status's next command through a separate Retrofit client,
 * then disables the button and polls again. The history icons load a per-type list into a bottom
 * sheet, which the back key collapses before it leaves the screen. Network work runs on background
 * threads, and the results are handled on the main thread.
 */
package com.taltator.mapmygen.vts.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.adapter.HistoryAdapter;
import com.taltator.mapmygen.vts.extra.Utils;
import com.taltator.mapmygen.vts.model.HistoryBean;
import com.taltator.mapmygen.vts.model.StatusCommandBean;
import com.taltator.mapmygen.vts.remote.ApiResponse;
import com.taltator.mapmygen.vts.remote.VtsService;
import com.taltator.mapmygen.vts.widget.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ImmobilizeActivity extends BaseActivity {

    /**
     * Polling period in seconds. The first tick fires at once, so status is requested at 0, 10, 20
     * seconds and so on.
     */
    private static final int REFRESH_INTERVAL = 10;

    // If last activity status is this:
    private static final String INACTIVE = "inactive";
    /**
     * Each of these is compared case-insensitively with Status.getStatus() in updateUI to pick
     * which views show. A status matching none of them keeps the visibility set by the INACTIVE
     * check.
     */
    private static final String OK = "ok";
    private static final String SUCCESS = "success";
    private static final String FAIL = "fail";
    private static final String SEND = "send";
    /**
     * The literal "--" status hides the last-activity panel and the message but keeps the switch
     * button visible.
     */
    private static final String NONE = "--";


    /**
     * The label and enabled state come from the cached status. The button is disabled right after
     * a command is accepted, and stays so until a later poll enables it again through
     * isSwitchEnable().
     */
    @BindView(R.id.btn_imb)
    Button btnImb;
    @BindView(R.id.btn_sec)
    Button btnSec;

    @BindView(R.id.tv_imb_inactive)
    TextView tvImbInactive;
    @BindView(R.id.tv_sec_inactive)
    TextView tvSecInactive;


    @BindView(R.id.tv_immobilize)
    TextView tvImmobilize;
    @BindView(R.id.tv_imb_last_send_command)
    TextView tvImbLastSendCommand;
    @BindView(R.id.tv_imb_msg)
    TextView tvImbMsg;

    @BindView(R.id.tv_security)
    TextView tvSecurity;
    @BindView(R.id.tv_sec_last_send_command)
    TextView tvSecLastSendCommand;
    @BindView(R.id.tv_sec_msg)
    TextView tvSecMsg;


    @BindView(R.id.panel_imb_last_activity)
    ViewGroup panelImbLastActivity;
    @BindView(R.id.panel_sec_last_activity)
    ViewGroup panelSecLastActivity;

    /**
     * Whole-section containers, hidden in onCreate when the intent says that switch is not
     * offered. updateUI still writes into their child views.
     */
    @BindView(R.id.panel_IMB)
    ViewGroup panelIMB;
    @BindView(R.id.panel_SEC)
    ViewGroup panelSEC;

    /**
     * Its layout params carry the bottom-sheet behaviour that bsHistory wraps, so expanding and
     * collapsing the sheet moves this panel.
     */
    @BindView(R.id.panel_history)
    ViewGroup panelHistory;
    @BindView(R.id.rv_history)
    RecyclerView rvHistory;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;


    private BottomSheetBehavior bsHistory;
    private HistoryAdapter adHistory;

    /**
     * Type codes. The history API receives them, and they are embedded in the command string.
     * updateUI and applyLockUnlockCommand use them to choose between stImmo and stSec.
     */
    private static final String S = "S";
    private static final String I = "I";

    private static String TAG = "IMB";

    // Imei No.
    private String sImeiNo;
    /**
     * Used by the status and history API calls, while sImeiNo is used only inside the command
     * string.
     */
    private String sVehicleId;

    // Immobilize status...
    private StatusCommandBean.Status stImmo;
    // Security status...
    private StatusCommandBean.Status stSec;

    private Context mContext;
    private Disposable disposableTimer;

    /**
     * Built lazily by getInstance and then reused, so the base URL read on first use stays fixed
     * for this activity instance.
     */
    private Retrofit retrofit;
    /**
     * Static, so one lenient Gson is shared by every instance of this activity.
     */
    private static Gson gson;

    // First will always show Progress dialog
    private boolean bFirstCall = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activation_immobilize);
        // Must follow setContentView, because the binding looks up each view in the window's decor
        // view. The fields used below, such as panelHistory, are null before this call.
        ButterKnife.bind(this);
        mContext = this;
        bindToolBar();
        displayHomeButton();
        // The IMEI and vehicle id are read once here and used by every later request.
        sImeiNo = getIntent().getStringExtra("imeiNo");
        sVehicleId = getIntent().getStringExtra("vehicleId");
        String vehicleNumber = getIntent().getStringExtra("vehicleNumber");

        // Getting Immobilizer & Security need to show
        String isImmobilize = getIntent().getStringExtra("isImmobilize");
        String isSecurity = getIntent().getStringExtra("isSecurity");


        // BottomSheetBehavior.from needs panelHistory to be a child of a CoordinatorLayout that
        // has a bottom-sheet behaviour. Without that the call throws.
        bsHistory = BottomSheetBehavior.from(panelHistory);

        // Init Adapter
        adHistory = new HistoryAdapter(ImmobilizeActivity.this);
        rvHistory.setLayoutManager(new LinearLayoutManager(ImmobilizeActivity.this));
        rvHistory.setAdapter(adHistory);

        // The pull spinner is dismissed at once. Only the progress dialog, shown while bFirstCall
        // is true, marks the request. The gesture adds an extra poll on top of the timer.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            getStatusCommand();
        });

        setToolbarTitle(vehicleNumber);


        // Only the text FALSE, in any letter case, hides a section. Any other value keeps it
        // visible.
        if (isImmobilize.equalsIgnoreCase("FALSE")) {
            panelIMB.setVisibility(View.GONE);
        }

        if (isSecurity.equalsIgnoreCase("FALSE")) {
            panelSEC.setVisibility(View.GONE);
        }

        // Polling starts here. The first tick fires immediately, so status loads as soon as the
        // screen opens.
        startTimer();
    }


    /**
     * Emits ticks 0, 1, 2 and so on every REFRESH_INTERVAL seconds, starting at once. Each tick is
     * delivered on the main thread and starts its own status request.
     */
    private void startTimer() {
        Observable.interval(0, REFRESH_INTERVAL, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable is kept so that onDestroy can stop the interval.
                        disposableTimer = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        Log.e("TIME", "Call : " + aLong);
                        getStatusCommand();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("TIME", "Call : " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.e("TIME", "Call : onComplete");
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops further ticks, so no new status polls start after the activity is
        // destroyed.
        if (disposableTimer != null)
            disposableTimer.dispose();
    }

    /**
     * API calling
     * Based on I - Immobilizer
     * S - Security
     */
    private void getHistoryData(String apiFor) {
        if (isInternetAvailable()) {
            showProgressDialog(true);
            getRemote()
                    .getImmobilizeAndSecurityHistory("getImmobilizeAndSecurityHistory", String.valueOf(getHelper().getUserId()), sVehicleId, apiFor)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<ApiResponse<ArrayList<HistoryBean>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(ApiResponse<ArrayList<HistoryBean>> response) {
                            showProgressDialog(false);
                            if (response.isSuccess()) {
                                // The no-data text is shown only when the adapter's item count
                                // after addData is 0.
                                adHistory.addData(response.getData());
                                if (adHistory.getItemCount() == 0) {
                                    tvNoData.setVisibility(View.VISIBLE);
                                } else {
                                    tvNoData.setVisibility(View.INVISIBLE);
                                }

                                // The sheet expands even when the list is empty, so the no-data
                                // text can be seen.
                                bsHistory.setState(BottomSheetBehavior.STATE_EXPANDED);

                                // Scroll to the top
                                rvHistory.smoothScrollToPosition(0);
                            } else {
                                // On a failed response the sheet keeps its current state and only
                                // a toast appears.
                                makeServerErrorToast();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            makeServerErrorToast();
                            showProgressDialog(false);
                        }
                    });
        } else {
            openSettingDialog();
        }
    }

    /**
     * Immobilizer and Security
     * API - for send command to Gps
     */
    private void applyLockUnlockCommand(final String type) {
        // Type : I for Immob and S for Security
        StatusCommandBean.Status status = (type.equalsIgnoreCase(I)) ? stImmo : stSec;
        // A command can be sent only after a poll has filled the status for that type. Before the
        // first successful poll the user gets a try-again toast.
        if (status != null) {
            showProgressDialog(true);

            // The same sendNewCommandStatus value labels the button in updateUI, so the value sent
            // always matches the button text.
            String currentStatus = status.sendNewCommandStatus();

            String url = sImeiNo + "," + type + "," + currentStatus + ",M," + getHelper().getUserId();
            Log.e(TAG, url);

            // Goes through getInstance, a separate Retrofit on the stored IP at port 2131, not
            // through getRemote(). The reply is read as a plain string.
            getInstance().create(VtsService.class)
                    .applyLockUnlockCommand(url)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(String result) {
                            showProgressDialog(false);
                            Log.e(TAG, "" + result);
                            if (result != null) {
                                // Only a reply of ok, in any case, counts as accepted. The pressed
                                // button is then disabled and a poll starts at once to show the
                                // new state. A null reply only dismisses the dialog.
                                if (result.equalsIgnoreCase("ok")) {
                                    if (type.equals(I)) {
                                        btnImb.setEnabled(false);
                                    } else {
                                        btnSec.setEnabled(false);
                                    }
                                    getStatusCommand();
                                } else {
                                    makeToast(getString(R.string.try_again));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            showProgressDialog(false);
                            makeToast(getString(R.string.try_again));
                            Log.e(TAG, "Error : " + e.getMessage());
                        }
                    });
        } else {
            makeToast(getString(R.string.try_again));
        }
    }


    /**
     * Routes the two history icons, the close icon and the two switch buttons. The connectivity
     * check for the switches happens here, because applyLockUnlockCommand does not check it.
     */
    @OnClick({R.id.img_imb_history, R.id.img_sec_history,
            R.id.img_close_history, R.id.btn_imb, R.id.btn_sec})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_imb_history:
                getHistoryData(I);
                break;
            case R.id.img_sec_history:
                getHistoryData(S);
                break;
            case R.id.img_close_history:
                bsHistory.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case R.id.btn_imb:
                if (!isInternetAvailable()) {
                    openSettingDialog();
                    return;
                }
                applyLockUnlockCommand(I);
                break;

            case R.id.btn_sec:
                if (!isInternetAvailable()) {
                    openSettingDialog();
                    return;
                }
                applyLockUnlockCommand(S);
                break;
        }
    }


    private Retrofit getInstance() {
        // The URL is rebuilt from getHelper() on every call, but only the first build uses it,
        // because the instance is then cached in retrofit.
        String url = "http://" + getHelper().getIpAddress() + ":2131";
        if (retrofit == null) {
            if (gson == null) {
                // A lenient Gson lets the converter accept JSON that is not strictly well formed.
                gson = new GsonBuilder().setLenient().create();
            }
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Both timeouts are 60 seconds, so a command request can wait up to a minute before
            // onError runs.
            builder.readTimeout(60, TimeUnit.SECONDS);
            builder.connectTimeout(60, TimeUnit.SECONDS);
            retrofit = new Retrofit.Builder().baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())

                    .client(builder.build())
                    .build();
        }
        return retrofit;
    }

    /**
     * Get Immobilize & Security status
     */
    private void getStatusCommand() {
        // Without connectivity the poll is skipped with no message, and the next tick tries again.
        if (isInternetAvailable()) {
            // The dialog shows only until a successful reply clears bFirstCall, so routine polls
            // update quietly. Any failure sets the flag back to true, so the next poll shows the
            // dialog again.
            if (bFirstCall) {
                showProgressDialog(true);
            }

            getRemote()
                    .getStatusCommand("getCommandStatus", String.valueOf(getHelper().getUserId()), sVehicleId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<ApiResponse<StatusCommandBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(ApiResponse<StatusCommandBean> response) {
                            bFirstCall = false;
                            showProgressDialog(false);
                            if (response.isSuccess()) {
                                // The statuses are replaced only when at least one of the two is
                                // present. Both are then assigned, so a missing one becomes null,
                                // and updateUI leaves that section's views as they were.
                                if (response.getData() != null &&
                                        (response.getData().getStatusImmobilize() != null ||
                                                response.getData().getStatusSecurity() != null)) {
                                    stImmo = response.getData().getStatusImmobilize();
                                    stSec = response.getData().getStatusSecurity();
                                    updateUI(I);
                                    updateUI(S);
                                } else {
                                    // Shown on every poll whose reply carries neither status, so
                                    // at most once per interval.
                                    makeLongToast("No Data");
                                }
                            } else {
                                bFirstCall = true;
                                makeServerErrorToast();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            bFirstCall = true;
                            showProgressDialog(false);
                            makeServerErrorToast();
                        }
                    });
        }
    }


    /**
     * Renders one section from its cached status: the message, current state, last command sent
     * and button label, then the view visibility chosen by the status string. A null status leaves
     * the section untouched. The INACTIVE check runs before the chain below, and because INACTIVE
     * matches none of the chain's values, the panel it hides stays hidden.
     */
    @SuppressLint("SetTextI18n")
    private void updateUI(final String type) {
        // Type : I for Immob and S for Security
        if (type.equals(I)) {
            if (stImmo != null) {
                tvImbMsg.setText(getString(R.string.status) + " - " + stImmo.getMessage());
                tvImmobilize.setText(getString(R.string.immobilize) + " " +
                        Utils.getOnOffFromLanguage(mContext, stImmo.getCurrentStatus()));
                tvImbLastSendCommand.setText(getString(R.string.command_sent) + " - " + getString(R.string.immobilize) + " " +
                        Utils.getOnOffFromLanguage(mContext, stImmo.getLastAction()));

                btnImb.setText(getString(R.string.turn) + " " +
                        Utils.getOnOffFromLanguage(mContext, stImmo.sendNewCommandStatus()) + " " +
                        getString(R.string.immobilize));
                // Enabled state always comes from the server flag, which is how a button disabled
                // after a command becomes usable again.
                btnImb.setEnabled(stImmo.isSwitchEnable());

                // Based on last activity
                if (stImmo.getStatus().equalsIgnoreCase(INACTIVE)) {

                    // An inactive section shows its message in the inactive label instead of the
                    // status line, and hides the last-activity panel.
                    tvImbInactive.setVisibility(View.VISIBLE);
                    tvImbInactive.setText(stImmo.getMessage());
                    tvImbMsg.setVisibility(View.GONE);
                    panelImbLastActivity.setVisibility(View.GONE);
                } else {
                    tvImbMsg.setVisibility(View.VISIBLE);
                    tvImbInactive.setVisibility(View.GONE);
                }

                // OK removes the immobilize button with GONE. SUCCESS, FAIL and SEND show the
                // panel, the message and the button. NONE shows only the button.
                if (stImmo.getStatus().equalsIgnoreCase(OK)) {
                    panelImbLastActivity.setVisibility(View.VISIBLE);
                    tvImbMsg.setVisibility(View.VISIBLE);
                    btnImb.setVisibility(View.GONE);
                } else if (stImmo.getStatus().equalsIgnoreCase(SUCCESS)) {
                    panelImbLastActivity.setVisibility(View.VISIBLE);
                    tvImbMsg.setVisibility(View.VISIBLE);
                    btnImb.setVisibility(View.VISIBLE);
                } else if (stImmo.getStatus().equalsIgnoreCase(FAIL)) {
                    panelImbLastActivity.setVisibility(View.VISIBLE);
                    tvImbMsg.setVisibility(View.VISIBLE);

                    btnImb.setVisibility(View.VISIBLE);
                } else if (stImmo.getStatus().equalsIgnoreCase(SEND)) {
                    panelImbLastActivity.setVisibility(View.VISIBLE);
                    tvImbMsg.setVisibility(View.VISIBLE);
                    btnImb.setVisibility(View.VISIBLE);
                } else if (stImmo.getStatus().equalsIgnoreCase(NONE)) {
                    panelImbLastActivity.setVisibility(View.GONE);
                    tvImbMsg.setVisibility(View.GONE);
                    btnImb.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // For Security :
            if (stSec != null) {
                tvSecMsg.setText(getString(R.string.status) + " - " + stSec.getMessage());
                tvSecurity.setText(getString(R.string.security) + " " +
                        Utils.getOnOffFromLanguage(mContext, stSec.getCurrentStatus()));
                tvSecLastSendCommand.setText(getString(R.string.command_sent) + " - " + getString(R.string.security) + " " +
                        Utils.getOnOffFromLanguage(mContext, stSec.getLastAction()));

                btnSec.setText(getString(R.string.turn) + " " +
                        Utils.getOnOffFromLanguage(mContext, stSec.sendNewCommandStatus()) + " " +
                        getString(R.string.security));
                btnSec.setEnabled(stSec.isSwitchEnable());

                // Same rules as the immobilize branch, applied to the security views and stSec.
                if (stSec.getStatus().equalsIgnoreCase(INACTIVE)) {
                    tvSecInactive.setVisibility(View.VISIBLE);
                    tvSecInactive.setText(stSec.getMessage());
                    tvSecMsg.setVisibility(View.GONE);
                    panelSecLastActivity.setVisibility(View.GONE);
                } else {
                    tvSecMsg.setVisibility(View.VISIBLE);
                    tvSecInactive.setVisibility(View.GONE);
                }

                if (stSec.getStatus().equalsIgnoreCase(OK)) {
                    panelSecLastActivity.setVisibility(View.VISIBLE);
                    tvSecMsg.setVisibility(View.VISIBLE);
                    // Security uses INVISIBLE here, which keeps the button's space in the layout,
                    // whereas immobilize uses GONE.
                    btnSec.setVisibility(View.INVISIBLE);
                } else if (stSec.getStatus().equalsIgnoreCase(SUCCESS)) {
                    panelSecLastActivity.setVisibility(View.VISIBLE);
                    tvSecMsg.setVisibility(View.VISIBLE);
                    btnSec.setVisibility(View.VISIBLE);
                } else if (stSec.getStatus().equalsIgnoreCase(FAIL)) {
                    panelSecLastActivity.setVisibility(View.VISIBLE);
                    tvSecMsg.setVisibility(View.VISIBLE);
                    btnSec.setVisibility(View.VISIBLE);
                } else if (stSec.getStatus().equalsIgnoreCase(SEND)) {
                    panelSecLastActivity.setVisibility(View.VISIBLE);
                    tvSecMsg.setVisibility(View.VISIBLE);
                    btnSec.setVisibility(View.VISIBLE);
                } else if (stSec.getStatus().equalsIgnoreCase(NONE)) {
                    panelSecLastActivity.setVisibility(View.GONE);
                    tvSecMsg.setVisibility(View.GONE);
                    btnSec.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Check history sheet is showing or not
        // If yes : then goto close mode
        // otherwise : goto parent
        if (bsHistory.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bsHistory.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }
}
