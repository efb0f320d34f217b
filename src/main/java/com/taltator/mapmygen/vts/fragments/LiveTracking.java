/*
 * Shows the signed-in user's vehicles as clustered markers on a Google map and keeps them fresh by
 * polling. It also offers a status filter, a search box, a map-type picker and a details window
 * for one vehicle. onCreateView wires the views and starts a Timer whose task moves to the UI
 * thread every 30 s and calls getLiveTrackingData; getMapAsync supplies the map later in
 * onMapReady, and until then polling skips the fetch. Each poll rebuilds the cluster items, bounds
 * and search list, and when a vehicle is selected in oldModel it calls getToolTipTask, which fills
 * the info window, centres the camera and sets the immobilizer fields. Marker clicks, search picks
 * and map clicks change that shared selection; onStop and onDestroy cancel the timer and onResume
 * restarts it.
 */
package com.taltator.mapmygen.vts.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.activity.ImmobilizeActivity;
import com.taltator.mapmygen.vts.activity.MainActivity;
import com.taltator.mapmygen.vts.adapter.MapSearchAdapter;
import com.taltator.mapmygen.vts.adapter.MapTypeAdapter;
import com.taltator.mapmygen.vts.adapter.MyClusterRender;
import com.taltator.mapmygen.vts.adapter.MyInfoWindow;
import com.taltator.mapmygen.vts.extra.Utils;
import com.taltator.mapmygen.vts.model.LiveTrackingModel;
import com.taltator.mapmygen.vts.remote.ApiResult;
import com.taltator.mapmygen.vts.widget.BaseFragment;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for map readiness, cluster and item clicks, button clicks, the cluster
 * checkbox, search suggestions, the map-type spinner and map clicks, so every UI event reads and
 * writes the same instance fields below.
 */
public class LiveTracking extends BaseFragment implements OnMapReadyCallback,ClusterManager.OnClusterItemClickListener<LiveTrackingModel>, View.OnClickListener, CompoundButton.OnCheckedChangeListener,ClusterManager.OnClusterClickListener<LiveTrackingModel>, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, GoogleMap.OnMapClickListener {

    private static String TAG = "LiveTracking";
    private GoogleMap mGoogleMap;
    /**
     * Vehicle id passed in the arguments under vehicleId, or 0. It is compared on marker clicks
     * and preferred by the immobilizer button, and any filter button resets it to 0.
     */
    private int iVehicleId;
    /**
     * Counts timer ticks that found network; getLiveTrackingData shows the main progress bar only
     * while this is 0, so later refreshes stay silent, and a filter change sets it back to 0.
     */
    private int iRefreshCount;
    private ProgressBar pb;
    private boolean isToolTip;
    /**
     * Collects the plotted positions of the latest response; each fetch starts a fresh builder,
     * and the camera is fitted to it.
     */
    private LatLngBounds.Builder bounds;
    /**
     * Rows handed to the search adapter; getLiveTrackingData appends each plotted vehicle and
     * passes the list on.
     */
    private ArrayList<LiveTrackingModel> alSearch;
    /**
     * Currently selected vehicle, or null. It is set by a marker click, a search pick or a
     * one-vehicle response, swapped on each poll for the fresh model with the same id, and cleared
     * by filter changes, cluster clicks and map clicks.
     */
    private LiveTrackingModel oldModel;
    /**
     * isZoom becomes true once the camera has been fitted for the current filter, so later polls
     * leave the camera alone; isNoVehicle arms a one-time zoom nudge for a filter that returns no
     * vehicles.
     */
    private boolean isZoom, isNoVehicle;
    private Spinner spMapType;
    private AutoCompleteTextView search;
    private ViewGroup panelOverlay, panelSearch;
    private ProgressBar pbTooltip;
    private FragmentActivity mContext;
    private String imeiNo = "";
    /**
     * Flags from the last tooltip response, compared case-insensitively with TRUE to show the
     * immobilizer button and passed on to ImmobilizeActivity.
     */
    private String isImmobilize = "FALSE", sIsSecurity = "FALSE";
    private String immobilizeStatus = "FAIL";
    private String immobilizeAction = "Off";
    private String sVehicleNumber = "";
    private CheckBox chkCluster;
    private MyInfoWindow infoWindow;
    private ImageView btnImmobilizer;
    private boolean isSearch = false;
    /**
     * Set by a marker click so that the next tooltip response opens the info window at once
     * instead of after the 2 s delay.
     */
    private boolean forShowInfoWindow;
    private ProgressDialog pdCommand;
    /**
     * Position of the selected vehicle, updated with each selection and refresh.
     */
    private LatLng latLngLastPoly;
    private ClusterManager<LiveTrackingModel> clusterManager;
    private MyClusterRender render;
    private MapSearchAdapter adapter;
    /**
     * Timer and task are created and dropped together; startTimer treats both being null as not
     * running.
     */
    private Timer timer;
    private TimerTask timerTask;
    private int iLength;
    private int clusterItemCount = 0;
    /**
     * Status filter sent with each fetch: TOTAL, RUNNING, STOP or INACTIVE.
     */
    private String sStatus = "TOTAL";
    private int tempCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Any exception during setup is printed and swallowed; if inflation itself fails, the
        // method returns a null view.
        View v = null;
        try {
            v = inflater.inflate(R.layout.live_tracking_fragment, container, false);
            // Only requests the map; onMapReady may run later, so nothing else in this method
            // touches the map.
            initializeMap();
            pb = v.findViewById(R.id.pb_liveTracking);
            search = v.findViewById(R.id.search);
            panelSearch = v.findViewById(R.id.panel_search);
            alSearch = new ArrayList<>();
            adapter = new MapSearchAdapter(getActivity());
            search.setAdapter(adapter);
            pdCommand = new ProgressDialog(getActivity());
            // Suggestions appear after one typed character.
            search.setThreshold(1);
            search.setOnItemClickListener(this);

            // All four filter buttons share onClick, which tells them apart by view id.
            v.findViewById(R.id.btn_all).setOnClickListener(this);
            v.findViewById(R.id.btn_running).setOnClickListener(this);
            v.findViewById(R.id.btn_stop).setOnClickListener(this);
            v.findViewById(R.id.btn_no_data).setOnClickListener(this);
            btnImmobilizer = v.findViewById(R.id.btnImmobilizer);
            pbTooltip = v.findViewById(R.id.pb_tooltip);
            // The tooltip spinner stays hidden until getToolTipTask starts a request.
            pbTooltip.setVisibility(View.INVISIBLE);
            v.findViewById(R.id.btnImmobilizer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isInternetAvailable()) {
                        // Requests the device's command state for the IMEI stored by the last
                        // tooltip response; the extras below are also taken from the fields filled
                        // by that response.
                        getSwitchStateData(imeiNo);
                        Intent intent = new Intent(getMyContext(), ImmobilizeActivity.class);
                        intent.putExtra("vehicleNumber", sVehicleNumber);
                        intent.putExtra("imeiNo", imeiNo);
                        intent.putExtra("isImmobilize", isImmobilize);
                        intent.putExtra("isSecurity", sIsSecurity);
                        // The fragment argument takes priority; otherwise the id comes from the
                        // selected vehicle in oldModel.
                        if (iVehicleId != 0) {
                            intent.putExtra("vehicleId", String.valueOf(iVehicleId));
                        } else {
                            intent.putExtra("vehicleId", String.valueOf(oldModel.getVehicleId()));
                        }
                        startActivity(intent);
                    } else {
                        openSettingDialog();
                    }
                }
            });
            chkCluster = v.findViewById(R.id.chk_cluster);
            // Hidden until a response arrives; getLiveTrackingData decides whether the cluster
            // switch is offered.
            chkCluster.setVisibility(View.GONE);
            panelOverlay = v.findViewById(R.id.panel_overlay);
            chkCluster.setOnCheckedChangeListener(this);
            // Gives 0 when there are no arguments; getInt also returns 0 when the key is absent.
            iVehicleId = getArguments() != null ? getArguments().getInt("vehicleId") : 0;
            spMapType = v.findViewById(R.id.sp_map_type);
            spMapType.setAdapter(new MapTypeAdapter(getActivity()));
            spMapType.setOnItemSelectedListener(this);

            // Starts polling at once, with the first fetch after 1 s; the startTimer call in
            // onResume then finds the timer running and does nothing.
            startTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Looks the map up in the child fragment manager because it is nested in this fragment's
     * layout; if that fragment is missing, mGoogleMap stays null and the timer never fetches.
     */
    private void initializeMap() {
        if (mGoogleMap == null) {
            SupportMapFragment supportMapFragment = (SupportMapFragment)
                    getChildFragmentManager().findFragmentById(R.id.map);
            if (supportMapFragment != null) {
                supportMapFragment.getMapAsync(this);
            }
        }
    }

    /**
     * Runs once the map is available. It restores the saved map type, then routes marker clicks
     * and camera-idle events to the ClusterManager; that routing is what calls onClusterItemClick
     * and onClusterClick and reclusters after zooming. The renderer, the info-window adapter and a
     * fresh bounds builder are created here, so they are null before the map exists.
     */
    @Override
    public void onMapReady(final GoogleMap mGoogleMap) {
        this.mGoogleMap = mGoogleMap;

        // Selecting the stored position in the spinner lets onItemSelected apply the map type.
        setMapType();
        this.mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mGoogleMap.getUiSettings().setTiltGesturesEnabled(true);
        // The renderer is built around this ClusterManager and installed with setRenderer only
        // when the first list arrives.
        clusterManager = new ClusterManager<>(getActivity(), this.mGoogleMap);
        render = new MyClusterRender(getActivity(), this.mGoogleMap, clusterManager);
        bounds = new LatLngBounds.Builder();
        infoWindow = new MyInfoWindow(getActivity());
        this.mGoogleMap.setOnMarkerClickListener(clusterManager);
        this.mGoogleMap.setOnCameraIdleListener(clusterManager);
        clusterManager.setOnClusterItemClickListener(this);
        clusterManager.setOnClusterClickListener(this);
        this.mGoogleMap.setInfoWindowAdapter(infoWindow);
        this.mGoogleMap.setOnMapClickListener(this);
        // The traffic overlay follows a stored setting.
        if (getHelper().isTrafficLayerEnable())
            mGoogleMap.setTrafficEnabled(true);
        this.mGoogleMap.setOnCameraMoveListener(null);
    }

    /**
     * Filter buttons pick the status and clear the selection, the camera-fit flag and the search
     * text, then clear the markers and fetch the new list. Without network, only the internet
     * dialog appears and no state changes.
     */
    @Override
    public void onClick(View v) {
        if (Utils.isNetworkAvailable(mContext)) {
            switch (v.getId()) {
                case R.id.btn_all:
                    sStatus = "TOTAL";
                    break;
                case R.id.btn_running:
                    sStatus = "RUNNING";
                    break;
                case R.id.btn_stop:
                    sStatus = "STOP";
                    break;
                case R.id.btn_no_data:
                    sStatus = "INACTIVE";
                    break;
            }
            // Arms the zoom nudge in case the new filter returns no vehicles.
            isNoVehicle = true;
            setRefreshStatus();
            // Resetting these makes the next response show the progress bar and fit the camera to
            // the new set once.
            iRefreshCount = 0;
            isZoom = false;
            latLngLastPoly = null;
            iVehicleId = 0;
            oldModel = null;
            isToolTip = false;
            search.setText(null);
            try {
                // bounds still holds the previous response's points; the catch covers an empty
                // builder, for which build() throws IllegalStateException.
                if (alSearch.size() > 0)
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Markers are cleared at once so the old filter's vehicles vanish before the new list
            // arrives. Before the map is ready there are none.
            if (clusterManager != null)
                clusterManager.clearItems();
            try {
                getLiveTrackingData(sStatus);
                Utils.hideKeyboard(mContext, search);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utils.openInternetDialog(mContext);
        }

    }

    /**
     * Cluster switch: checking it zooms out one level and turns clustering on in the renderer, and
     * unchecking it zooms in and turns clustering off. It also fires when getLiveTrackingData
     * calls setChecked(true) on an unchecked box, and it is ignored until onMapReady has created
     * render.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.chk_cluster) {
            if (render != null) {
                if (isChecked) {
                    mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut());
                    render.setCluster(true);
                } else {
                    mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
                    render.setCluster(false);
                }
            }
        }
    }

    /**
     * Tap on a single vehicle marker: selects the vehicle, requests its tooltip and centres it
     * below the search panel. Returning true marks the click as handled, so the map's default
     * marker behaviour is skipped. Without network, the tap is consumed and only isSearch and
     * forShowInfoWindow change.
     */
    @Override
    public boolean onClusterItemClick(LiveTrackingModel markerData) {
        Log.e("NUMBER", markerData.getVehicleNumber());
        isSearch = false;
        forShowInfoWindow = true;
        if (Utils.isNetworkAvailable(mContext)) {
            oldModel = markerData;
            if (iVehicleId != oldModel.getVehicleId())
                isToolTip = true;
            try {
                getToolTipTask(oldModel.getVehicleId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            latLngLastPoly = oldModel.getPosition();

            // A top padding of the search panel height plus 150 px moves the visual centre down,
            // so the marker lands below the panel; the zoom level is kept.
            mGoogleMap.setPadding(0, panelSearch.getHeight() + 150, 0, 0);
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(
                    latLngLastPoly, mGoogleMap.getCameraPosition().zoom);
            // Padding is reset whether the animation ends or is interrupted; otherwise later
            // camera moves would keep the offset.
            mGoogleMap.animateCamera(center, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    mGoogleMap.setPadding(0, 0, 0, 0);
                }

                @Override
                public void onCancel() {
                    mGoogleMap.setPadding(0, 0, 0, 0);
                }
            });

        }
        return true;
    }

    /**
     * Cluster tap: zooms to fit all of the cluster's members with 150 px padding and drops the
     * current selection; returning true stops the default behaviour.
     */
    @Override
    public boolean onClusterClick(Cluster<LiveTrackingModel> cluster) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LiveTrackingModel item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 150);
        mGoogleMap.animateCamera(cu);
        setRefreshStatus();
        return true;
    }

    /**
     * Drops the selection and the search text, so later polls have no vehicle to fetch a tooltip
     * for.
     */
    private void setRefreshStatus() {
        isToolTip = false;
        oldModel = null;
        search.setText(null);

    }

    /**
     * Search suggestion picked: selects that vehicle and zooms to level 19 on it. Once the
     * animation ends or is cut short, it shows the progress bar and makes sure polling runs. The
     * tooltip arrives with the next poll because oldModel is now set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isInternetAvailable()) {
            final LiveTrackingModel model = (LiveTrackingModel) adapter.getItem(position);
            search.setText(model.getVehicleNumber());
            oldModel = model;
            Utils.hideKeyboard(mContext, search);
            isToolTip = true;
            isSearch = true;

            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(model.getPosition(), 19f)
                    , new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            latLngLastPoly = model.getPosition();
                            pb.setVisibility(View.VISIBLE);
                            startTimer();
                        }

                        @Override
                        public void onCancel() {
                            latLngLastPoly = model.getPosition();
                            pb.setVisibility(View.VISIBLE);
                            startTimer();
                        }
                    });

        }
    }

    /**
     * Map-type spinner: positions 0 to 3 map to normal, hybrid, satellite and terrain, and any
     * other position is ignored. A selection made before onMapReady is neither applied nor saved
     * to the helper.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mGoogleMap != null) {
            getHelper().setMapTypePosition(position);
            switch (position) {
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
                default:
                    break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Runs only after the map is set, so the spinner change it causes can reach the map.
     */
    private void setMapType() {
        if (mGoogleMap != null) {
            spMapType.setSelection(getHelper().getMapTypePosition());
        }
    }

    /**
     * Tap on an empty part of the map: drops the selection and hides the immobilizer button until
     * a new tooltip response shows it again.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        oldModel = null;
        isSearch = false;
        btnImmobilizer.setVisibility(View.GONE);
        setRefreshStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle("Map");
        // Polling stops in onStop and starts again here.
        startTimer();
    }

    /**
     * Schedules MyTimer at a fixed rate, first after 1000 ms and then every 30000 ms. The null
     * check stops the calls from onCreateView, onResume and search picks from stacking several
     * timers.
     */
    private void startTimer() {
        try {
            if (timerTask == null && timer == null) {
                timer = new Timer();
                timerTask = new MyTimer();
                timer.scheduleAtFixedRate(timerTask, 1000, 30000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the host as a FragmentActivity for runOnUiThread and dialogs; a host of any other
     * type throws ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        mContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    /**
     * Polling ends whenever the fragment stops, so no fetch updates views while it is not visible.
     */
    @Override
    public void onStop() {
        stopTimer();
        super.onStop();
    }

    /**
     * purge drops cancelled tasks and cancel ends the timer thread. Both fields are then nulled so
     * that startTimer builds a new pair, since a cancelled Timer cannot schedule again.
     */
    private void stopTimer() {
        if (timer != null && timerTask != null) {
            timer.purge();
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }
    }

    /**
     * stopTimer does nothing if onStop has already stopped the timer.
     */
    @Override
    public void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    /**
     * Runs on the Timer's background thread, so the work is posted to the UI thread, where views
     * and the map may be touched. It fetches only when there is network and the map is ready, but
     * the refresh count grows on every tick with network, even before the map is ready.
     */
    private class MyTimer extends TimerTask {
        @Override
        public void run() {
            if (mContext != null) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (Utils.isNetworkAvailable(mContext)) {
                                if (mGoogleMap != null) {
                                    getLiveTrackingData(sStatus);
                                }
                                iRefreshCount++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the info window on the selected vehicle's marker. When the renderer reports one marker
     * and Utils.isNeedAngleReset is false for the vehicle type, the anchor is first moved around
     * the icon to follow its heading.
     */
    private void showInfoWindow() {
        if (oldModel != null) {
            try {
                if (render.getMarkerCount() == 1) {
                    if (!Utils.isNeedAngleReset(oldModel.getVehicleType())) {
                        // place the info window anchor according to the marker's rotation
                        double angle = -oldModel.getAngle();
                        // With a = -angle in degrees, U = (1 + sin a)/2 and V = (1 - cos a)/2
                        // trace a circle of radius 0.5 around the icon centre. Angle 0 gives (0.5,
                        // 0), the top centre; angle 90 gives a = -90 and so (0, 0.5), the left
                        // middle.
                        double anchorU = (1.0 + Math.sin(angle * Math.PI / 180.0)) / 2.0;
                        angle = -oldModel.getAngle();
                        double anchorV = (1.0 - Math.cos(angle * Math.PI / 180.0)) / 2.0;
                        render.getMarker(oldModel).setInfoWindowAnchor((float) anchorU, (float) anchorV);
                    }
                }
            } catch (Exception e) {
                // A failure here only skips the anchor change; the window is still shown below.
                Log.e(TAG, "" + e.getMessage());
            }

            // A vehicle inside a cluster, or not rendered yet, has no marker of its own.
            Marker marker = render.getMarker(oldModel);
            if (marker != null)
                marker.showInfoWindow();
            search.dismissDropDown();
        }
    }

    /**
     * Points the camera at markerPos facing toward secondPos, adds 20 degrees to the bearing, asks
     * for tilt 90 and animates over 5 s. Zoom is 16 unless the map is already at 16 or closer: at
     * zoom 18 it stays 18, and at zoom 12 it becomes 16.
     */
    private void setupCameraPositionForMovement(LatLng markerPos, LatLng secondPos) {
        float bearing = 0;
        float zoom = 16.0f;
        CameraPosition.Builder cameraPosition = null;
        try {
            bearing = setTheBearingForLatLng(markerPos, secondPos);
            cameraPosition = new CameraPosition.Builder()
                    .target(markerPos)
                    .bearing(bearing + 20)
                    .tilt(90);
            if (mGoogleMap.getCameraPosition().zoom >= 16.0f)
                zoom = mGoogleMap.getCameraPosition().zoom;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition.zoom(zoom).build()), 5000, null);
    }

    /**
     * Location.bearingTo returns the initial bearing in degrees east of true north, in the range
     * -180 to 180.
     */
    private float setTheBearingForLatLng(LatLng markerPos, LatLng secondPos) {

        return convertLatLngToLocation(markerPos).bearingTo(convertLatLngToLocation(secondPos));

    }

    private Location convertLatLngToLocation(LatLng latLng) {

        // Only the coordinates matter to bearingTo; the provider string is just a label.
        Location loc = new Location("axesLoc");

        loc.setLatitude(latLng.latitude);

        loc.setLongitude(latLng.longitude);

        return loc;

    }

    /**
     * Fetches the vehicle list for a status and redraws the map from it. When rows arrive, all
     * cluster items are replaced, the selection moves to the fresh row with the same id and its
     * tooltip is refreshed, clustering is set, and the camera is fitted once. An empty list gives
     * a toast and a one-time zoom nudge; a failed call or a parsing exception hides the bar and
     * shows an error toast.
     */
    public void getLiveTrackingData(final String sStatus) {
        if (iRefreshCount == 0 && pb.getVisibility() == View.INVISIBLE)
            pb.setVisibility(View.VISIBLE);
        // A new builder for each request, so the fit covers only this response's positions.
        bounds = new LatLngBounds.Builder();
        // Request parameters are the action name, the user id as text, the status filter and a
        // fixed client string.
        getRemote().getLiveTrackingData("getLiveTrackingData", getHelper().getUserId() + "", sStatus,"mapgen").enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                ApiResult result = response.body();
                // A null body, which Retrofit gives for an error status, is ignored, and the
                // progress bar keeps its state.
                if (result != null) {
                    try {
                        tempCount = 0;
                        clusterItemCount = 0;
                        if (result.result.equals("SUCCESS")) {
                            adapter.clear();
                            LiveTrackingModel model = null;
                            iLength = result.data.size();
                            if (iLength > 0) {
                                // Items are cleared only when rows arrive, so an empty poll leaves
                                // the markers already on the map.
                                clusterManager.clearItems();
                                pb.setVisibility(View.VISIBLE);
                                for (int i = 0; i < iLength; i++) {
                                    JsonObject object = result.data.get(i);
                                    // VEHICLE_ID, VEHICLESTATUS, VEHICLETYPE and VEHICLE_NUMBER
                                    // must be present; if one is missing, the call throws and the
                                    // catch below ends the whole refresh with an error toast.
                                    int id = object.get("VEHICLE_ID").getAsInt();
                                    String lat = "";
                                    String lng = "";
                                    String angle = "";

                                    if (object.has("LAT"))
                                        lat = object.get("LAT").getAsString();
                                    if (object.has("LON"))
                                        lng = object.get("LON").getAsString();
                                    String status = object.get("VEHICLESTATUS").getAsString();
                                    String type = object.get("VEHICLETYPE").getAsString();
                                    String number = object.get("VEHICLE_NUMBER").getAsString();
                                    if (object.has("ANGLE"))
                                        angle = object.get("ANGLE").getAsString();

                                    // A LAT of -- marks a vehicle without a position; it is left
                                    // off the map, the bounds and the search list. Any other LAT,
                                    // LON or ANGLE must parse as a number, and one that is absent
                                    // stays empty, fails to parse and ends the refresh through the
                                    // catch.
                                    if (!lat.equals("--")) {
                                        double latDouble = Double.valueOf(lat);
                                        double lngDouble = Double.valueOf(lng);
                                        float angleValue = Float.valueOf(angle);

                                        LatLng latLng = new LatLng(latDouble, lngDouble);
                                        model = new LiveTrackingModel(id, number, status, type, latLng, angleValue);
                                        clusterManager.addItem(model);
                                        // Replacing oldModel with the fresh row keeps the
                                        // selection on the vehicle's new position and angle; the
                                        // ids are compared as text.
                                        if (oldModel != null && String.valueOf(id).equalsIgnoreCase("" + oldModel.getVehicleId())) {
                                            Log.e("update model", "upadte model");
                                            oldModel = model;
                                        }
                                        bounds.include(latLng);
                                        // for search
                                        alSearch.add(model);
                                    }
                                }
                                // tempCount was reset to 0 above, so both counters take the full
                                // row count, skipped rows included.
                                if (tempCount == 0) {
                                    tempCount = iLength;
                                    clusterItemCount = iLength;
                                }
                                // When the helper's stored count is below 100, the user chooses
                                // clustering with the checkbox; otherwise clustering is forced on,
                                // and setChecked fires onCheckedChanged, which zooms out one level
                                // if the box was unchecked.
                                if (getHelper().getMarkerCount() < 100) {
                                    chkCluster.setVisibility(View.VISIBLE);
                                    if (chkCluster.isChecked())
                                        render.setCluster(true);
                                    else
                                        render.setCluster(false);
                                } else {
                                    render.setCluster(true);
                                    chkCluster.setChecked(true);
                                }
                                // The renderer gets the new count and is installed again before
                                // cluster() redraws the markers.
                                render.setMarkerCount(iLength);
                                clusterManager.setRenderer(render);
                                clusterManager.cluster();

                                // Refreshes the details of the selected vehicle on every poll.
                                if (oldModel != null) {
                                    getToolTipTask(oldModel.getVehicleId());
                                    latLngLastPoly = oldModel.getPosition();
                                }
                                if (panelOverlay.getVisibility() != View.GONE)
                                    panelOverlay.setVisibility(View.GONE);
                                // With one row, the last built model becomes the selection, so a
                                // single vehicle is followed automatically; if that row was
                                // skipped for a -- position, model and oldModel are null. The
                                // first time, the camera zooms to 18.5 over 5 s and then fetches
                                // the tooltip.
                                if (iLength == 1) {
                                    chkCluster.setVisibility(View.GONE);
                                    oldModel = model;
                                    if (!isZoom && oldModel != null) {
                                        isZoom = true;
                                        CameraPosition cp = new CameraPosition.Builder()
                                                .target(oldModel.getLatLng())
                                                .zoom(18.5F)
                                                .build();
                                        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                                                cp), 5000, new GoogleMap.CancelableCallback() {
                                            @Override
                                            public void onFinish() {
                                                // oldModel is checked again because a map tap or a
                                                // filter change during the 5 s animation can clear
                                                // it.
                                                if (oldModel != null) {
                                                    latLngLastPoly = oldModel.getPosition();
                                                    getToolTipTask(oldModel.getVehicleId());
                                                }
                                            }

                                            @Override
                                            public void onCancel() {
                                                if (oldModel != null) {
                                                    latLngLastPoly = oldModel.getPosition();
                                                    getToolTipTask(oldModel.getVehicleId());
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // Several vehicles: fits all of them with 100 px padding, once
                                    // per filter.
                                    if (!isZoom) {
                                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
                                        isZoom = true;
                                    }
                                }
                                if (pb.getVisibility() == View.VISIBLE)
                                    pb.setVisibility(View.INVISIBLE);
                                adapter.addSearchData(alSearch);
                                // Running the filter again with the current text keeps an open
                                // suggestion list in step with the new data.
                                String search = LiveTracking.this.search.getText().toString().trim();
                                if (!search.equals("")) {
                                    LiveTracking.this.adapter.getFilter().filter(search);
                                }
                            } else {
                                // Runs once per filter change: zooms in half a level and then out
                                // a full level, a net move of half a level out.
                                if (isNoVehicle) {
                                    isNoVehicle = false;
                                    mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(mGoogleMap.getCameraPosition().zoom + 0.5f), new GoogleMap.CancelableCallback() {
                                        @Override
                                        public void onFinish() {
                                            mGoogleMap.moveCamera(CameraUpdateFactory.zoomOut());
                                        }

                                        @Override
                                        public void onCancel() {
                                            mGoogleMap.moveCamera(CameraUpdateFactory.zoomOut());
                                        }
                                    });
                                }
                                if (pb.getVisibility() == View.VISIBLE)
                                    pb.setVisibility(View.INVISIBLE);
                                // Shows, for example, No RUNNING Vehicle!!! on every poll that
                                // returns nothing.
                                Toast.makeText(getActivity(), "No " + sStatus + " Vehicle!!!", Toast.LENGTH_SHORT).show();

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        pb.setVisibility(View.INVISIBLE);
                        Toast.makeText(getActivity(), getMyContext().getString(R.string.oops_something_wrong_server_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                pb.setVisibility(View.INVISIBLE);
                Toast.makeText(getActivity(), getMyContext().getString(R.string.oops_something_wrong_server_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The button becomes visible when either flag reads TRUE in any letter case and is invisible
     * otherwise; on booleans, | evaluates both sides and gives the same result as ||.
     */
    private void setSecurityUI() {
        try {
            // show hide based on is_immboilize and is_securty
            btnImmobilizer.setVisibility(View.INVISIBLE);
            if (isImmobilize.equalsIgnoreCase("TRUE") | sIsSecurity.equalsIgnoreCase("TRUE"))
                btnImmobilizer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the details of one vehicle and loads them into the info-window adapter. It also
     * stores the IMEI and immobilizer flags, centres the camera on the reported position below the
     * search panel and updates the immobilizer button. The window opens at once after a marker tap
     * and after 2 s otherwise. It is called from marker taps, from each poll that has a selection
     * and from the single-vehicle zoom.
     */
    public void getToolTipTask(final int id) {
        // getToolTipData
        Log.e("tooltip call", "tooltip call");
        pbTooltip.setVisibility(View.VISIBLE);
        getRemote().getTooltipData("getToolTipData", id, getHelper().getUserId(),"mapgen").enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                ApiResult result = response.body();
                if (result != null) {
                    if (pbTooltip.getVisibility() == View.VISIBLE)
                        pbTooltip.setVisibility(View.INVISIBLE);
                    try {
                        if (result.result.equals("SUCCESS") && result.data.size() > 0) {

                            JsonObject jsonObject = result.data.get(0);
                            sVehicleNumber = jsonObject.get("VEHICLE_NUMBER").getAsString();
                            // Each optional field keeps a placeholder when absent: -- for
                            // location, na for ports, an empty time, speed 0 in km/h and 00:00 for
                            // durations.
                            String location = "--", powerPort = "na", gpsPort = "na", acPort ="na", doorPort="na", fuelPort = "na", ignitionPort="na",
                                    datetime = "";
                            if(jsonObject.has("LOCATION"))
                                location = jsonObject.get("LOCATION").getAsString();
                            if(jsonObject.has("IGNITIONPORT"))
                                ignitionPort = jsonObject.get("IGNITIONPORT").getAsString();
                            if(jsonObject.has("POWERPORT"))
                                powerPort = jsonObject.get("POWERPORT").getAsString();
                            if(jsonObject.has("GPSPORT"))
                                gpsPort = jsonObject.get("GPSPORT").getAsString();
                            if(jsonObject.has("ACPORT"))
                                acPort = jsonObject.get("ACPORT").getAsString();
                            if(jsonObject.has("DOORPORT"))
                                doorPort = jsonObject.get("DOORPORT").getAsString();
                            if(jsonObject.has("FUELPORT"))
                                fuelPort = jsonObject.get("FUELPORT").getAsString();
                            if(jsonObject.has("DATA_RECEIVED_TIME"))
                                datetime = jsonObject.get("DATA_RECEIVED_TIME").getAsString();
                            String speed = "0", speedUnit = "km/h", stopDuration = "00:00", travelDistance = "0", travelDuration = "00:00";
                            if (jsonObject.has("SPEED"))
                                speed = jsonObject.get("SPEED").getAsString();
                            if (jsonObject.has("SPEEDUNIT"))
                                speedUnit = jsonObject.get("SPEEDUNIT").getAsString();
                            if (jsonObject.has("STOPDURATION"))
                                stopDuration = jsonObject.get("STOPDURATION").getAsString();
                            if (jsonObject.has("TRAVELDISTANCE"))
                                travelDistance = jsonObject.get("TRAVELDISTANCE").getAsString();
                            if (jsonObject.has("TRAVELDURATION"))
                                travelDuration = jsonObject.get("TRAVELDURATION").getAsString();

                            // These fields outlive the response and feed the immobilizer button
                            // and ImmobilizeActivity; an absent key leaves the earlier value in
                            // place.
                            if (jsonObject.has("IMEINO"))
                                imeiNo = jsonObject.get("IMEINO").getAsString();
                            if (jsonObject.has("ISIMMOBILIZE"))
                                isImmobilize = jsonObject.get("ISIMMOBILIZE").getAsString();
                            if (jsonObject.has("ISSECURITY"))
                                sIsSecurity = jsonObject.get("ISSECURITY").getAsString();
                            if (jsonObject.has("IMMOBILIZESTATUS"))
                                immobilizeStatus = jsonObject.get("IMMOBILIZESTATUS").getAsString();
                            if (jsonObject.has("IMMOBILIZE"))
                                immobilizeAction = jsonObject.get("IMMOBILIZE").getAsString();
                            // LAT and LON are required here as numbers; a missing or non-numeric
                            // value lands in the catch, which only hides the spinner and logs.
                            double latitude = jsonObject.get("LAT").getAsDouble();
                            double longitude = jsonObject.get("LON").getAsDouble();

                            infoWindow.setToolTipData(sVehicleNumber, datetime, location, powerPort, ignitionPort, gpsPort, acPort, doorPort, fuelPort,
                                    speed, speedUnit, stopDuration, travelDistance, travelDuration);
                            // Uses the same offset as a marker tap, so the vehicle sits below the
                            // search panel.
                            mGoogleMap.setPadding(0, panelSearch.getHeight() + 150, 0, 0);
                            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), mGoogleMap.getCameraPosition().zoom);
                            mGoogleMap.animateCamera(center, new GoogleMap.CancelableCallback() {
                                @Override
                                public void onFinish() {
                                    mGoogleMap.setPadding(0, 0, 0, 0);
                                }

                                @Override
                                public void onCancel() {
                                    mGoogleMap.setPadding(0, 0, 0, 0);
                                }
                            });
                            setSecurityUI();
                            // The delayed path serves polls and searches, where the markers have
                            // just been re-clustered; in either case showInfoWindow skips a marker
                            // that is missing.
                            if (forShowInfoWindow) {
                                forShowInfoWindow = false;
                                showInfoWindow();
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showInfoWindow();
                                    }
                                }, 2000);
                            }

                            Utils.hideKeyboard(mContext, search);
                        }

                    } catch (Exception e) {
                        pbTooltip.setVisibility(View.INVISIBLE);
                        Log.e("error", "error", e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                pbTooltip.setVisibility(View.INVISIBLE);
                makeToast(getMyContext().getString(R.string.oops_something_wrong_server));
            }
        });
    }

    /**
     * Asks the server for the device's command state by IMEI and updates immobilizeAction and
     * immobilizeStatus. A progress dialog covers the call and is closed on both response and
     * failure.
     */
    private void getSwitchStateData(String sImeiNo) {
        showProgressDialog(true);
        try {
            getRemote().getCommand("getCommand", sImeiNo).enqueue(new Callback<ApiResult>() {
                @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                    showProgressDialog(false);
                    try {
                        ApiResult result = response.body();
                        if (result != null) {
                            if (result.result.equals("SUCCESS")) {
                                if (result.data.size() > 0) {
                                    // Each row with IMMOBILIZE or SECURITY sets the action to On
                                    // only for an exact On and to Off otherwise; a later key or
                                    // row overwrites an earlier one. A row that fails to parse is
                                    // logged and skipped.
                                    for (int i = 0; i < result.data.size(); i++) {
                                        JsonObject jsonObject = result.data.get(i);
                                        try {
                                            if (jsonObject.has("IMMOBILIZE")) {
                                                if (jsonObject.get("IMMOBILIZE").getAsString().equals("On")) {
                                                    immobilizeAction = "On";
                                                } else
                                                    immobilizeAction = "Off";
                                            }
                                            if (jsonObject.has("SECURITY")) {
                                                if (jsonObject.get("SECURITY").getAsString().equals("On")) {
                                                    immobilizeAction = "On";
                                                } else
                                                    immobilizeAction = "Off";
                                            }
                                            if (jsonObject.has("sImmobilizeStatus")) {
                                                immobilizeStatus = jsonObject.get("sImmobilizeStatus").getAsString();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // An empty list sets the action to Off.
                                    immobilizeAction = "Off";
                                }
                            } else {
                                makeToast(mContext.getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            makeToast(mContext.getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        makeToast("error");
                        e.printStackTrace();
                    }
                }

                @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                    showProgressDialog(false);
                    makeToast(mContext.getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
