/*
 * Places one marker on a map at a coordinate passed in the starting intent. onCreate stores that
 * coordinate in latLng before asking the map fragment for its map. onMapReady runs later, reads
 * latLng, places the marker and centres the camera, so latLng must be set before getMapAsync is
 * called.
 */
package com.taltator.mapmygen.vts.reports;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.extra.Constraint;
import com.taltator.mapmygen.vts.widget.BaseActivity;

/**
 * Shows one stop from StoppageDetail on the map, at the lat and lng extras, titled with the
 * vehicle number.
 */
public class StoppageMap extends BaseActivity implements OnMapReadyCallback {

    /**
     * Written only in onCreate and read in onMapReady.
     */
    private LatLng latLng;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stoppage_map);
        bindToolBar();
        displayHomeButton();
        setToolbarTitle(getIntent().getStringExtra("vehicleNo"));
        // A missing lat or lng extra defaults to 0, so a caller that forgets either one gets a
        // marker at 0,0 rather than an error.
        latLng = new LatLng(getIntent().getDoubleExtra(Constraint.LAT, 0), getIntent().getDoubleExtra(Constraint.LNG, 0));
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Without a fragment with this id in the layout, no map callback is requested and the
        // screen shows no marker.
        if (mapFragment != null)
            mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.over_stay)));
        // A zoom of 16 is close enough to read streets around the stop.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
    }
}
