/*
 * Shows one vehicle's live position on a Google map by polling the server every 10 seconds while
 * the screen is visible. onCreate reads the vehicle id and requests the map asynchronously, and
 * onMapReady stores it and applies the saved map type and traffic setting. onResume starts a Timer
 * whose task hops to the UI thread and calls getToolTipTask, which does nothing until the map has
 * arrived. Each reply replaces the marker, draws a blue segment from the previous point, moves the
 * camera and fills the info window. onStop and onDestroy cancel the timer, and the immobilizer
 * button opens ImmobilizeActivity with values kept from the last reply.
 */
package com.taltator.mapmygen.vts.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemSelected;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonObject;
import com.google.maps.android.SphericalUtil;
import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.adapter.MapTypeAdapter;
import com.taltator.mapmygen.vts.adapter.MyInfoWindow;
import com.taltator.mapmygen.vts.extra.ImageHelper;
import com.taltator.mapmygen.vts.extra.Utils;
import com.taltator.mapmygen.vts.fcm.Notification;
import com.taltator.mapmygen.vts.remote.ApiResult;
import com.taltator.mapmygen.vts.widget.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SingleVehicleTracking extends BaseActivity implements OnMapReadyCallback, View.OnClickListener {

    private String TAG = "SingleVehicleMap";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.pb_single_vehicle)
    ProgressBar pbSingleVehicle;

    @BindView(R.id.sp_map_type)
    Spinner spMapType;

    /**
     * Null until onMapReady runs; the timer task and the map type listener both test it before
     * touching the map.
     */
    private GoogleMap mGoogleMap;
    /**
     * The timer and its task are created and cleared together, and startTimer and stopTimer test
     * both, so at most one polling timer runs at a time.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Taken from the "vehicleId" extra; a missing extra gives 0, which is still sent in every
     * request.
     */
    private int iVehicleId;

    /**
     * The marker for the latest position; each successful reply removes it and adds a new one.
     */
    private Marker mMarker;

    /**
     * The position from the previous successful reply, null until the first one, so the first
     * reply draws no line and sets no heading.
     */
    private LatLng latLngLastPoly;
    private int iRefreshCount;

    private ImageHelper imageHelper;

    /**
     * False until showInfoWindow first runs; it decides between the initial zoom-in and follow
     * mode, and limits the info window anchor to one computation.
     */
    private boolean isZoom;

    private MyInfoWindow infoWindow;

    private ProgressDialog pdCommand;

    /**
     * These keep their defaults until a reply carries the matching keys, and they are what onClick
     * passes to ImmobilizeActivity.
     */
    private String imeiNo = "";
    private String isImmobilize = "FALSE";
    private String sIsSecurity = "FALSE";
    private String immobilizeStatus = "FAIL";
    private String immobilizeAction = "Off";
    private ImageView btnImmobilizer;
    private String sVehicleNumber = "";
    /**
     * The ANGLE from the last reply, used as the initial marker rotation and as the camera
     * bearing; it is set to 0 for vehicle types that Utils.isNeedAngleReset selects.
     */
    private float angle = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_map);
        ButterKnife.bind(this);
        bindToolBar();
        displayHomeButton();
        setToolbarTitle("Map");

        imageHelper = new ImageHelper(this);
        pdCommand = new ProgressDialog(this);

        iVehicleId = getIntent().getIntExtra("vehicleId", 0);

        btnImmobilizer = findViewById(R.id.btnImmobilizer);
        btnImmobilizer.setOnClickListener(this);

        spMapType.setAdapter(new MapTypeAdapter(this));
        // The map comes back later through onMapReady, so nothing here may use mGoogleMap yet.
        initializeMap();
    }

    private synchronized void initializeMap() {
        // Once the map is set it is not requested again; if the fragment is missing, the map never
        // loads and polling never sends a request.
        if (mGoogleMap == null) {
            SupportMapFragment mapFragment =
                    (SupportMapFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.map);
            if (mapFragment != null) {
                mapFragment.getMapAsync(this);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mGoogleMap = googleMap;

        // This selects the saved position in the spinner, and the selection listener only applies
        // a map type when mGoogleMap is set, so this call has to come after the assignment above.
        setMapType();

        infoWindow = new MyInfoWindow(this.getApplicationContext());

        this.mGoogleMap.setInfoWindowAdapter(infoWindow);

        this.mGoogleMap.getUiSettings().setZoomControlsEnabled(true);

        // The traffic layer follows a stored preference and is only ever switched on here.
        if (getHelper().isTrafficLayerEnable()) {
            mGoogleMap.setTrafficEnabled(true);
        }

        this.mGoogleMap.getUiSettings().setCompassEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopTimer in onStop, so the server is polled only while the screen is
        // visible.
        startTimer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_notification:
                openNewActivity(Notification.class);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void startTimer() {
        try {
            if (timerTask == null && timer == null) {
                timer = new Timer();
                timerTask = new MyTimer();
                // A delay of 0 sends the first request at once, then one every 10,000 ms at a
                // fixed rate.
                timer.scheduleAtFixedRate(timerTask, 0, 10000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        stopTimer();
        super.onStop();
    }

    private class MyTimer extends TimerTask {
        @Override
        public void run() {
            // Timer tasks run on a background thread, while the request callbacks touch views and
            // the map, so the work is posted to the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // A tick that finds no connection or no map yet is skipped, not queued,
                        // and the next tick tries again.
                        if (isInternetAvailable()) {
                            if (mGoogleMap != null) {
                                getToolTipTask(iVehicleId);
                                iRefreshCount++;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void stopTimer() {
        if (timer != null && timerTask != null) {
            timer.purge();
            timer.cancel();
            timerTask.cancel();
            // A cancelled Timer cannot be scheduled again, so the fields are cleared to let
            // startTimer build a new one on the next onResume.
            timer = null;
            timerTask = null;
        }
    }

    @Override
    public void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    //region MAP TYPE
    @OnItemSelected(R.id.sp_map_type)
    void onMapTypeSelect(int pos) {
        if (mGoogleMap != null) {
            // The position is stored before it is mapped; positions 0 to 3 select normal, hybrid,
            // satellite and terrain, and any other position is stored but leaves the map as it is.
            getHelper().setMapTypePosition(pos);
            switch (pos) {
                case 0:
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    break;

                case 1:
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    break;

                case 2:
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    break;

                case 3:
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    break;
            }
        }
    }

    private void setMapType() {
        if (mGoogleMap != null) {
            spMapType.setSelection(getHelper().getMapTypePosition());
        }
    }

    //endregion

    //region Animate Marker

    private void setupCameraPositionForMovement(LatLng newLatLng, LatLng previousLatLng) {
        CameraPosition.Builder builder = null;
        float zoom = 16.0f;
        try {
            // The marker is turned to the compass heading from the previous point to the new one.
            if (mMarker != null && latLngLastPoly != null) {
                // Heading in degrees from the previous point toward the new point.
                mMarker.setRotation((float) SphericalUtil.computeHeading(latLngLastPoly, newLatLng));
            }

            // The camera points at the new position with the server's angle as bearing and a full
            // tilt request.
            builder = new CameraPosition.Builder()
                    .target(newLatLng)
                    .bearing(angle)
                    .tilt(90);

            // A zoom the user has already set to 16 or more is kept, and anything lower is raised
            // to 16; for example 18.5 stays at 18.5, and 12 becomes 16.
            if (mGoogleMap.getCameraPosition().zoom >= 16.0f) {
                zoom = mGoogleMap.getCameraPosition().zoom;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(builder.zoom(zoom).build()), 1500, null);
    }

    private float setTheBearingForLatLng(LatLng latLngOne, LatLng latLngTwo) {
        // Location.bearingTo gives the initial bearing from the first point to the second, in
        // degrees east of true north.
        return convertLatLngToLocation(latLngOne).bearingTo(convertLatLngToLocation(latLngTwo));
    }

    private Location convertLatLngToLocation(LatLng latLng) {
        // The provider string is only a label here; just the latitude and longitude are set.
        Location location = new Location("axesLoc");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }

    //endregion


    private void showInfoWindow() {
        try {
            // The anchor is computed once, from the rotation at the first call, which the first
            // zoom makes whether it finishes or is cancelled.
            if (!isZoom) {
                isZoom = true;
                // The anchor is a point on the unit square, with u = 0.5 + 0.5·sin(-rotation) and
                // v = 0.5 - 0.5·cos(-rotation), which puts it on the icon's rotated top edge. For
                // rotation 0 this gives (0.5, 0), top centre; for 90 it gives (0, 0.5), middle
                // left; for 180 it gives (0.5, 1), bottom centre.
                double angle = mMarker.getRotation();
                double rads = -angle * Math.PI / 180;
                double u = Math.sin(rads);
                u = 0.5 * u + 0.5;

                angle = mMarker.getRotation();
                rads = -angle * Math.PI / 180;
                double v = Math.cos(rads);
                v = 0.5 * v - 0.5;
                v = -v;

                mMarker.setInfoWindowAnchor((float) u, (float) v);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
        }
        // This runs after the anchor step on every call, even when that step threw.
        mMarker.showInfoWindow();
    }

    @Override
    public void onClick(View v) {
        if (isInternetAvailable()) {
            // The request is asynchronous, so its results in immobilizeAction and immobilizeStatus
            // arrive after the intent below has been built, and they are not put on the intent.
            getSwitchStateData(imeiNo);
            if (isInternetAvailable()) {
                getSwitchStateData(imeiNo);
                // The extras carry the vehicle number, IMEI and the two feature flags as the last
                // tooltip reply left them, with the vehicle id sent as a string.
                Intent intent = new Intent(this, ImmobilizeActivity.class);
                intent.putExtra("vehicleNumber", sVehicleNumber);
                intent.putExtra("imeiNo", imeiNo);
                intent.putExtra("isImmobilize", isImmobilize);
                intent.putExtra("isSecurity", sIsSecurity);
                if (iVehicleId != 0) {
                    intent.putExtra("vehicleId", String.valueOf(iVehicleId));
                } else {
                    intent.putExtra("vehicleId", String.valueOf(iVehicleId));
                }
                startActivity(intent);
            } else {
                openSettingDialog();
            }
        }
    }

    private void getSwitchStateData(String uniqueId) {
        // The dialog is shown before the call and hidden in both onResponse and onFailure.
        showProgressDialog(true);
        try {
            Call<ApiResult> getCommand = getRemote().getCommand("getCommand", uniqueId);
            getCommand.enqueue(new Callback<ApiResult>() {
                @Override
                public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                    showProgressDialog(false);
                    try {
                        ApiResult result = response.body();
                        if (result != null) {
                            // Only a result of exactly "SUCCESS" is read; any other result, or an
                            // empty body, shows the server error toast.
                            if (result.result.equals("SUCCESS")) {
                                if (result.data.size() > 0) {
                                    // Rows are read in order, so later rows overwrite earlier
                                    // ones, and within a row SECURITY is checked after IMMOBILIZE
                                    // and wins; any value other than "On" counts as Off.
                                    for (int i = 0; i < result.data.size(); i++) {
                                        JsonObject object = result.data.get(i);
                                        try {
                                            if (object.has("IMMOBILIZE")) {
                                                if (object.get("IMMOBILIZE").getAsString().equals("On")) {
                                                    immobilizeAction = "On";
                                                } else {
                                                    immobilizeAction = "Off";
                                                }
                                            }
                                            if (object.has("SECURITY")) {
                                                if (object.get("SECURITY").getAsString().equals("On")) {
                                                    immobilizeAction = "On";
                                                } else {
                                                    immobilizeAction = "Off";
                                                }
                                            }
                                            if (object.has("sImmobilizeStatus")) {
                                                immobilizeStatus = object.get("sImmobilizeStatus").getAsString();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // An empty data list resets the action to Off.
                                    immobilizeAction = "Off";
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
                public void onFailure(Call<ApiResult> call, Throwable throwable) {
                    showProgressDialog(false);
                    makeToast(getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSecurityUI() {
        try {
            // The button is hidden first, then shown if either flag equals "TRUE" in any case; the
            // non-short-circuit | always evaluates both tests.
            btnImmobilizer.setVisibility(View.INVISIBLE);
            if (isImmobilize.equalsIgnoreCase("TRUE") | sIsSecurity.equalsIgnoreCase("TRUE")) {
                btnImmobilizer.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getToolTipTask(int iId) {

        // The request sends the vehicle id, the stored user id and the fixed string "mapgen".
        getRemote().getTooltipData("getToolTipData",
                iId, getHelper().getUserId(), "mapgen").enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                ApiResult result = response.body();

                // A null body is ignored without a message, so the loading bar stays up; Retrofit
                // returns a null body for unsuccessful HTTP responses.
                if (result != null) {
                    // The loading bar is hidden by the first reply that has a body.
                    if (pbSingleVehicle.getVisibility() == View.VISIBLE) {
                        pbSingleVehicle.setVisibility(View.INVISIBLE);
                    }
                    try {
                        if (result.result.equals("SUCCESS")) {
                            if (result.data.size() > 0) {
                                // Only the first row is used.
                                JsonObject object = result.data.get(0);

                                // VEHICLE_NUMBER and LOCATION are required here: if either is
                                // missing, the read throws and the catch below shows "error", and
                                // the map is not updated on that tick.
                                sVehicleNumber = object.get("VEHICLE_NUMBER").getAsString();
                                String location = object.get("LOCATION").getAsString();
                                // Optional fields fall back to fixed defaults, such as "na" for
                                // port states, "0" for speed and "00:00" for durations.
                                String ignitionStatus = object.has("IGNITIONPORT") ? object.get("IGNITIONPORT").getAsString() : "na";
                                String powerStatus = object.has("POWERPORT") ? object.get("POWERPORT").getAsString() : "na";
                                String gpsStatus = object.has("GPSPORT") ? object.get("GPSPORT").getAsString() : "na";
                                String acStatus = object.has("ACPORT") ? object.get("ACPORT").getAsString() : "na";
                                String doorStatus = object.has("DOORPORT") ? object.get("DOORPORT").getAsString() : "na";
                                String fuelStatus = object.has("FUELPORT") ? object.get("FUELPORT").getAsString() : "na";
                                String dataReceivedTime = object.has("DATA_RECEIVED_TIME") ? object.get("DATA_RECEIVED_TIME").getAsString() : "";
                                String speed = object.has("SPEED") ? object.get("SPEED").getAsString() : "0";
                                String speedUnit = object.has("SPEEDUNIT") ? object.get("SPEEDUNIT").getAsString() : "km/h";
                                String stopDuration = object.has("STOPDURATION") ? object.get("STOPDURATION").getAsString() : "00:00";
                                String travelDistance = object.has("TRAVELDISTANCE") ? object.get("TRAVELDISTANCE").getAsString() : "0";
                                String travelDuration = object.has("TRAVELDURATION") ? object.get("TRAVELDURATION").getAsString() : "00:00";

                                // Immobilizer fields keep their previous value when a reply omits
                                // them, so they hold the last value that was sent.
                                imeiNo = object.has("IMEINO") ? object.get("IMEINO").getAsString() : imeiNo;
                                isImmobilize = object.has("ISIMMOBILIZE") ? object.get("ISIMMOBILIZE").getAsString() : isImmobilize;
                                sIsSecurity = object.has("ISSECURITY") ? object.get("ISSECURITY").getAsString() : sIsSecurity;
                                immobilizeStatus = object.has("IMMOBILIZESTATUS") ? object.get("IMMOBILIZESTATUS").getAsString() : immobilizeStatus;
                                immobilizeAction = object.has("IMMOBILIZE") ? object.get("IMMOBILIZE").getAsString() : immobilizeAction;

                                // VEHICLETYPE, VEHICLESTATUS, ANGLE, LAT and LON are required in
                                // the same way as the fields above.
                                String vehicleType = object.get("VEHICLETYPE").getAsString();
                                String vehicleStatus = object.get("VEHICLESTATUS").getAsString();
                                angle = object.get("ANGLE").getAsFloat();
                                LatLng latLng = new LatLng(object.get("LAT").getAsDouble(), object.get("LON").getAsDouble());

                                infoWindow.setToolTipData(sVehicleNumber, dataReceivedTime,
                                        location,
                                        powerStatus,
                                        ignitionStatus,
                                        gpsStatus, acStatus, doorStatus, fuelStatus, speed, speedUnit, stopDuration, travelDistance, travelDuration);

                                // The old marker is removed so that only one vehicle marker is on
                                // the map.
                                if (mMarker != null) {
                                    mMarker.remove();
                                }

                                // The reset comes before the marker is built, so it affects both
                                // the first rotation below and the camera bearing used while the
                                // vehicle moves.
                                if (Utils.isNeedAngleReset(vehicleType)) {
                                    angle = 0;
                                }

                                mMarker = mGoogleMap.addMarker(new MarkerOptions()
                                        .position(latLng)
                                        .zIndex(30f)
                                        .icon(BitmapDescriptorFactory.fromResource(imageHelper.getMapVehicleImage(vehicleType, vehicleStatus))));

                                // First update: zoom in on the vehicle position
                                if (!isZoom) {
                                    // The first reply has no previous point to take a heading
                                    // from, so the server angle is used instead.
                                    mMarker.setRotation(angle);
                                    CameraPosition position = new CameraPosition.Builder()
                                            .target(latLng)
                                            .zoom(18.5f).build();

                                    // A zoom of 18.5 is animated over 1500 ms, and the info window
                                    // is opened when it ends either way.
                                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), 1500, new GoogleMap.CancelableCallback() {
                                        @Override
                                        public void onFinish() {
                                            showInfoWindow();
                                        }

                                        @Override
                                        public void onCancel() {
                                            showInfoWindow();
                                        }
                                    });
                                } else {
                                    // Later replies turn the marker to face from the last point
                                    // toward the new one.
                                    if (mMarker != null && latLngLastPoly != null) {
                                        mMarker.setRotation((float) SphericalUtil
                                                .computeHeading(latLngLastPoly, latLng));
                                    }
                                    showInfoWindow();
                                }


                                // draw line in the map
                                if (latLngLastPoly != null) {
                                    // Call this method while vehicle move
                                    setupCameraPositionForMovement(latLng, latLngLastPoly);
                                    // Each segment joins the previous point to the new one, 5 px
                                    // wide in blue; segments are never removed, so the track
                                    // builds up for as long as the screen lives.
                                    mGoogleMap.addPolyline(new PolylineOptions()
                                            .add(latLngLastPoly, latLng)
                                            .width(5)
                                            .zIndex(30f)
                                            .color(Color.BLUE));
                                }
                                // This is stored only after the segment is drawn, so the next
                                // reply continues the line from this point.
                                latLngLastPoly = latLng;

                                // Button visibility is refreshed from the flags this reply may
                                // have changed.
                                setSecurityUI();
                            }
                        }
                    } catch (Exception ex) {
                        // Any parse or map error hides the loading bar and shows a generic toast;
                        // the stored fields keep whatever was assigned before the error.
                        pbSingleVehicle.setVisibility(View.INVISIBLE);
                        makeToast("error");
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable throwable) {
                pbSingleVehicle.setVisibility(View.INVISIBLE);
                makeToast(getString(R.string.oops_something_wrong_server));
            }
        });
    }
}
