/*
 * Stores one vehicle's state once, at construction, and never changes it. The ClusterItem methods
 * reuse these fields: the position is latLng, the title is the vehicle number and the snippet is
 * the status.
 */
package com.taltator.mapmygen.vts.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A vehicle on the fleet map, handed to the ClusterManager as a cluster item.
 */
public class LiveTrackingModel implements ClusterItem {
    private int vehicleId;
    private String vehicleNumber;
    private String vehicleStatus;
    private String vehicleType;
    private LatLng latLng;
    private float angle;

    public LiveTrackingModel(int vehicleId, String vehicleNumber, String vehicleStatus, String vehicleType, LatLng latLng, float angle) {
        this.vehicleId = vehicleId;
        this.vehicleNumber = vehicleNumber;
        this.vehicleStatus = vehicleStatus;
        this.vehicleType = vehicleType;
        this.latLng = latLng;
        this.angle = angle;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getVehicleStatus() {
        return vehicleStatus;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Returns the same LatLng object as getLatLng, so the cluster position stays the one given at
     * construction; a moved vehicle needs a new item.
     */
    @Override
    public LatLng getPosition() {
        return latLng;
    }

    @Override
    public String getTitle() {
        return vehicleNumber;
    }

    /**
     * The snippet is the status text as it was given.
     */
    @Override
    public String getSnippet() {
        return vehicleStatus;
    }
}
