/*
 * Shows one vehicle's recorded route for a chosen time range and replays it on a Google map.
 * onCreate reads the vehicle from the intent, sets the default range and asks for the map.
 * onMapReady applies the saved map type and traffic setting and then makes the first request.
 * Picking a date makes a new request. Each reply goes through drawRoute, which swaps in a new
 * alPath and redraws all markers. The play toggle then drives a main-thread Handler loop that
 * moves index through alPath, with showPoint updating the vehicle marker and the labels at each
 * step.
 */
package com.taltator.mapmygen.vts.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.adapter.MapTypeAdapter;
import com.taltator.mapmygen.vts.extra.Constraint;
import com.taltator.mapmygen.vts.extra.ImageHelper;
import com.taltator.mapmygen.vts.extra.MapHelper;
import com.taltator.mapmygen.vts.model.PlayPathItem;
import com.taltator.mapmygen.vts.model.PlayStopItem;
import com.taltator.mapmygen.vts.remote.ApiResult;
import com.taltator.mapmygen.vts.widget.BaseActivity;
import com.taltator.mapmygen.vts.widget.slideDatePicker.SlideDateTimeListener;
import com.taltator.mapmygen.vts.widget.slideDatePicker.SlideDateTimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Plays back one vehicle's path between two dates, opened from Replay. getPlayBackData answers one
 * DATA object whose PATH holds the points and STOPS the stops. The path and its stops are drawn,
 * and play moves the vehicle marker point by point, faster as the speed bar rises.
 */
public class AdvancePlayBack extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * Time between two points at speed 1x, in ms.
     */
    private static final int STEP_TIME = 1000;

    /**
     * Checked means playing: onCheckedChanged starts or stops the step loop from this toggle, and
     * step unchecks it when the last point is reached.
     */
    AppCompatCheckBox tgPlay;
    ViewGroup panelTopToolTip;
    /**
     * tvKm, tvDateTime and tvSpeed describe the point currently shown; showPoint writes them and
     * drawRoute blanks them when a reply has no path.
     */
    TextView tvKm;
    TextView tvDateTime;
    TextView tvSpeed;
    Spinner spMapType;
    ViewGroup imgFromDate;
    /**
     * tvFromDate and tvToDate always show calFrom and calTo in sdfDisplay form, and are rewritten
     * after every pick.
     */
    TextView tvFromDate;
    ViewGroup imgToDate;
    TextView tvToDate;
    ImageView imgRoute;
    /**
     * The range 0..4 set in onCreate maps to speed 1..5 in onProgressChanged.
     */
    SeekBar sbSpeed;
    TextView tvSpeedSeek;
    ImageView imgParking;
    ImageView ttPWR;
    TextView ttLocation;
    LinearLayout panelone;
    /**
     * The tt* views are the stop tooltip, filled by onMarkerClick inside rLayoutTooltip; the panel
     * is hidden by a map tap or by a redraw.
     */
    TextView ttVehicleNo;
    TextView ttTime;
    LinearLayout onePlus;
    TextView ttArrTime;
    TextView ttDepTime;
    TextView ttDuration;
    TextView ttDistance;
    TextView ttSpeed;
    TextView ttAlert;
    TextView ttParking;
    RelativeLayout paneltwo;
    RelativeLayout rLayoutTooltip;
    RelativeLayout bottomsheetPlayback;

    /**
     * Released in onDestroy.
     */
    private Unbinder unbinder;
    private GoogleMap mGoogleMap;
    private String sVehicleType;
    private String sVehicleName;
    /**
     * 0 when the extra is absent, and sent to the server as it is.
     */
    private int iVehicleId;
    /**
     * Bounds of the requested range; pickDate edits one of them in place, and calTo starts at the
     * moment the screen is created.
     */
    private final Calendar calFrom = Calendar.getInstance();
    private final Calendar calTo = Calendar.getInstance();
    /**
     * sdf keeps seconds for the request while sdfDisplay drops them for the labels; Locale.ENGLISH
     * keeps the digits and format the same whatever the device locale.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
    private final SimpleDateFormat sdfDisplay = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH);

    /**
     * Replaced as a whole by drawRoute rather than cleared; step, showPoint and showWholeRoute all
     * read it, and it starts empty so showWholeRoute does nothing before the first reply.
     */
    private ArrayList<PlayPathItem> alPath = new ArrayList<>();
    /**
     * Lets onMarkerClick tell stop markers apart from the start, end and vehicle markers, which
     * are not keys here.
     */
    private final HashMap<Marker, PlayStopItem> stopMarkers = new HashMap<>();
    /**
     * Every marker drawn for the current route, the vehicle marker included, so the next drawRoute
     * can remove them all.
     */
    private final List<Marker> routeMarkers = new ArrayList<>();
    private Polyline route;
    /**
     * Null only while drawRoute rebuilds or when there is no path; showPoint relies on it being
     * set.
     */
    private Marker vehicleMarker;
    /**
     * Position in alPath of the point shown; reset to 0 by drawRoute and when playback reaches the
     * end.
     */
    private int index;
    /**
     * Multiplier 1..5 that divides STEP_TIME with integer division: 1000, 500, 333, 250 and 200
     * ms.
     */
    private int speed = 1;
    /**
     * Bound to the main looper so step runs on the UI thread, where markers and views may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run shows one point and posts itself again, so a single pending post carries the whole
     * playback.
     */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // With 3 points: index 0 shows point 1 and reposts, index 1 shows point 2 and reposts,
            // and at index 2 (size - 1) the else branch ends playback.
            if (index < alPath.size() - 1) {
                showPoint(++index);
                // speed is read at each repost, so moving the bar changes the pace from the next
                // step without restarting play.
                handler.postDelayed(this, STEP_TIME / speed);
            } else {
                // At the end the toggle goes back to play, and the next play starts over.
                index = 0;
                // Unchecking fires onCheckedChanged, which removes any pending step and sets the
                // label back to Play.
                tgPlay.setChecked(false);
            }
        }
    };

    /**
     * The extras are read before setToolbarTitle because the title uses sVehicleName.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_playback);
        unbinder = ButterKnife.bind(this);
        // Missing extras leave the type and name null and the id 0.
        sVehicleType = getIntent().getStringExtra(Constraint.VEHICLE_TYPE);
        iVehicleId = getIntent().getIntExtra(Constraint.VEHICLE_ID, 0);
        sVehicleName = getIntent().getStringExtra(Constraint.VEHICLE_NAME);
        bindToolBar();
        displayHomeButton();
        setToolbarTitle(sVehicleName);

        // The range opens on today, from midnight to now.
        calFrom.set(Calendar.HOUR_OF_DAY, 0);
        calFrom.set(Calendar.MINUTE, 0);
        calFrom.set(Calendar.SECOND, 0);
        // calFrom keeps the milliseconds of creation, but neither format prints them, so the
        // request still starts at 00:00:00.
        tvFromDate.setText(sdfDisplay.format(calFrom.getTime()));
        tvToDate.setText(sdfDisplay.format(calTo.getTime()));

        spMapType.setAdapter(new MapTypeAdapter(this));
        spMapType.setOnItemSelectedListener(this);
        // Progress starts at 0 and no change event has fired, so the label is set here from
        // speed's starting value of 1.
        sbSpeed.setMax(4);
        sbSpeed.setOnSeekBarChangeListener(this);
        tvSpeedSeek.setText(speed + "x");
        tgPlay.setOnCheckedChangeListener(this);
        // Stays disabled until drawRoute has a non-empty path to play.
        tgPlay.setEnabled(false);
        rLayoutTooltip.setVisibility(View.GONE);

        // Without this fragment onMapReady never runs, and neither does the first request.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null)
            mapFragment.getMapAsync(this);
    }

    /**
     * The map is stored first because onItemSelected and drawRoute both return early while it is
     * null.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        spMapType.setSelection(getHelper().getMapTypePosition());
        // Called directly so the saved map type is applied now, rather than relying on the
        // spinner's listener.
        onItemSelected(spMapType, null, getHelper().getMapTypePosition(), 0);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mGoogleMap.setOnMarkerClickListener(this);
        mGoogleMap.setOnMapClickListener(this);
        if (getHelper().isTrafficLayerEnable())
            mGoogleMap.setTrafficEnabled(true);
        // The first request waits for the map, so drawRoute can draw the reply.
        getPlayBackData();
    }

    /**
     * A selection made while mGoogleMap is null is neither applied nor saved.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (mGoogleMap != null) {
            getHelper().setMapTypePosition(pos);
            // Positions follow MapTypeAdapter's order.
            int[] types = {GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN};
            // For example, pos 1 gives MAP_TYPE_HYBRID; a position outside 0..3 is saved but
            // leaves the map type unchanged.
            if (pos >= 0 && pos < types.length)
                mGoogleMap.setMapType(types[pos]);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Dispatches on the clicked view's id; any other id does nothing.
     */
    public void onClickPlayBackPanel(View v) {
        switch (v.getId()) {
            case R.id.tv_from_date:
                pickDate(calFrom);
                break;
            case R.id.tv_to_date:
                pickDate(calTo);
                break;
            case R.id.img_route:
                showWholeRoute();
                break;
        }
    }

    /**
     * calendar is calFrom or calTo itself, so the picked date changes the range field in place.
     */
    private void pickDate(final Calendar calendar) {
        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        calendar.setTime(date);
                        // Both labels are rewritten because the caller may have passed either
                        // calendar.
                        tvFromDate.setText(sdfDisplay.format(calFrom.getTime()));
                        tvToDate.setText(sdfDisplay.format(calTo.getTime()));
                        // Equal times are accepted because before is strict; a reversed range only
                        // shows a toast, and the old route stays on the map.
                        if (calTo.before(calFrom))
                            makeToast(Constraint.DATE_MESSAGE);
                        else
                            getPlayBackData();
                    }
                })
                .setInitialDate(calendar.getTime())
                .setTheme(SlideDateTimePicker.HOLO_LIGHT)
                .setIs24HourTime(true)
                .setIndicatorColor(Color.parseColor("#1A7EAD"))
                .build()
                .show();
    }

    /**
     * Without internet the settings dialog opens and no request is made.
     */
    private void getPlayBackData() {
        if (!isInternetAvailable()) {
            openSettingDialog();
            return;
        }
        // Pauses first, so the step loop stops before alPath is replaced by the reply.
        tgPlay.setChecked(false);
        showProgressDialog(true);
        getRemote().getPlayBackData("getPlayBackData", String.valueOf(getHelper().getUserId()), iVehicleId,
                sdf.format(calFrom.getTime()), sdf.format(calTo.getTime())).enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                showProgressDialog(false);
                ApiResult apiResult = response.body();
                // A null body or any result other than SUCCESS shows a server error and keeps the
                // current route.
                if (apiResult == null || !"SUCCESS".equals(apiResult.result)) {
                    makeServerErrorToast();
                    return;
                }
                // Both lists start empty, so a reply without DATA, PATH or STOPS still redraws, as
                // an empty route; only the first DATA element is read.
                ArrayList<PlayPathItem> path = new ArrayList<>();
                ArrayList<PlayStopItem> stops = new ArrayList<>();
                if (apiResult.data != null && !apiResult.data.isEmpty()) {
                    JsonObject data = apiResult.data.get(0);
                    Gson gson = new Gson();
                    if (data.has("PATH"))
                        path = gson.fromJson(data.get("PATH"), new TypeToken<ArrayList<PlayPathItem>>() {
                        }.getType());
                    if (data.has("STOPS"))
                        stops = gson.fromJson(data.get("STOPS"), new TypeToken<ArrayList<PlayStopItem>>() {
                        }.getType());
                }
                drawRoute(path, stops);
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                showProgressDialog(false);
                makeServerErrorToast();
            }
        });
    }

    /**
     * Clears the old route and state before drawing the new one, so stale markers or an index from
     * the previous path never mix with the new alPath.
     */
    private void drawRoute(ArrayList<PlayPathItem> path, ArrayList<PlayStopItem> stops) {
        if (mGoogleMap == null)
            return;
        if (route != null)
            route.remove();
        for (Marker marker : routeMarkers)
            marker.remove();
        routeMarkers.clear();
        stopMarkers.clear();
        // Also hides the tooltip, because the stop it describes may not belong to the new route.
        vehicleMarker = null;
        rLayoutTooltip.setVisibility(View.GONE);
        alPath = path;
        index = 0;
        // Play is possible only when there is at least one point.
        tgPlay.setEnabled(!path.isEmpty());
        if (path.isEmpty()) {
            route = null;
            tvKm.setText("");
            tvDateTime.setText("");
            tvSpeed.setText("");
            makeToast(Constraint.NO_DATA);
            return;
        }
        // A 5 px blue line through the points in the order the server sent them.
        PolylineOptions options = new PolylineOptions().width(5).color(Color.BLUE);
        for (PlayPathItem item : path)
            options.add(new LatLng(item.lat, item.lng));
        route = mGoogleMap.addPolyline(options);

        MapHelper mapHelper = new MapHelper(this);
        // Start and end flags go at the first and last points, and are the same spot when the path
        // has a single point.
        addFlag(mapHelper, "start", path.get(0).lat, path.get(0).lng);
        addFlag(mapHelper, "end", path.get(path.size() - 1).lat, path.get(path.size() - 1).lng);
        // Each stop flag carries its STOPNO label and is stored with its stop for onMarkerClick.
        for (PlayStopItem stop : stops)
            stopMarkers.put(addFlag(mapHelper, stop.getSTOPNO(), stop.getLAT(), stop.getLON()), stop);

        // Anchored at its centre so rotation turns it in place; zIndex 30 draws it above the
        // flags, which keep the default of 0.
        vehicleMarker = mGoogleMap.addMarker(new MarkerOptions()
                .position(new LatLng(path.get(0).lat, path.get(0).lng))
                .anchor(.5f, .5f)
                .zIndex(30f)
                .icon(BitmapDescriptorFactory.fromResource(new ImageHelper(this).getMapVehicleImage(sVehicleType, "running"))));
        routeMarkers.add(vehicleMarker);
        // showPoint(0) gives the first point's heading and labels; then the camera fits the whole
        // route.
        showPoint(0);
        showWholeRoute();
    }

    /**
     * Every flag goes into routeMarkers so the next drawRoute removes it, and the marker is
     * returned to serve as the stopMarkers key.
     */
    private Marker addFlag(MapHelper mapHelper, String label, double lat, double lng) {
        Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lng))
                .icon(BitmapDescriptorFactory.fromBitmap(mapHelper.getStoppageMarker(label, false))));
        routeMarkers.add(marker);
        return marker;
    }

    /**
     * Does nothing before the map exists or when there is no path.
     */
    private void showWholeRoute() {
        if (mGoogleMap == null || alPath.isEmpty())
            return;
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (PlayPathItem item : alPath)
            bounds.include(new LatLng(item.lat, item.lng));
        // Fits every path point, with 100 px padding on each side.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
    }

    /**
     * Moves the vehicle marker to the point and shows its km, time and speed.
     */
    private void showPoint(int position) {
        // Expects position to be within alPath and vehicleMarker to be set, which drawRoute and
        // step ensure.
        PlayPathItem item = alPath.get(position);
        vehicleMarker.setPosition(new LatLng(item.lat, item.lng));
        // agl is parsed as the marker's rotation; text that does not parse, or null, leaves the
        // marker at rotation 0.
        try {
            vehicleMarker.setRotation(Float.parseFloat(item.agl));
        } catch (Exception e) {
            vehicleMarker.setRotation(0);
        }
        tvKm.setText(item.km + " km");
        tvDateTime.setText(item.tm);
        // A null unit shows as empty text instead of the word null.
        tvSpeed.setText(item.spd + " " + (item.spdUnit != null ? item.spdUnit : ""));
    }

    /**
     * Pausing keeps index, so the next play resumes where it stopped; the first step after play
     * waits one interval.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Removes any pending step first, so checking twice can never start two loops.
        handler.removeCallbacks(step);
        tgPlay.setText(isChecked ? "Pause" : "Play");
        // speed is read here, at the moment play starts.
        if (isChecked)
            handler.postDelayed(step, STEP_TIME / speed);
    }

    /**
     * fromUser is ignored; progress 2 gives speed 3, shown as 3x, with a 333 ms step.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        speed = progress + 1;
        tvSpeedSeek.setText(speed + "x");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * A stop's marker shows its details in the tooltip panel; other markers keep the map's own
     * behaviour.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only markers stored by drawRoute for stops are found here.
        PlayStopItem stop = stopMarkers.get(marker);
        if (stop == null)
            return false;
        ttVehicleNo.setText(sVehicleName);
        // ttTime and ttDuration both show the stop's DURATION, the second with its label.
        ttTime.setText(stop.getDURATION());
        ttLocation.setText(stop.getLOCATION());
        ttArrTime.setText("Arrival : " + stop.getARRIVAL());
        ttDepTime.setText("Departure : " + stop.getDEPARTURE());
        ttDuration.setText("Duration : " + stop.getDURATION());
        ttDistance.setText("Distance : " + stop.getDISTANCE());
        ttSpeed.setText("Avg speed : " + stop.getAVGSPEED() + " " + (stop.getSpdUnit() != null ? stop.getSpdUnit() : ""));
        ttAlert.setText("Alerts : " + stop.getNOOFALERT());
        ttParking.setText("Parking : " + stop.getPARKING());
        rLayoutTooltip.setVisibility(View.VISIBLE);
        // Returning true consumes the click, so the map adds no default camera move or info window
        // for a stop.
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Any tap on the map itself closes the stop tooltip.
        rLayoutTooltip.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The pending step is removed before the views are unbound, so no step runs against a
        // destroyed screen.
        handler.removeCallbacks(step);
        unbinder.unbind();
        super.onDestroy();
    }
}
