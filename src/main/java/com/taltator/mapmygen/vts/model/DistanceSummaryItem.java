package com.taltator.mapmygen.vts.model;

import com.google.gson.annotations.SerializedName;

/**
 * One vehicle's distance in the KM summary, read by Gson from the keys named in the annotations.
 */
public class DistanceSummaryItem {
    @SerializedName("VEHICLE_NUMBER")
    private String vehicleNo;
    @SerializedName("VEHICLE_TYPE")
    private String vehicleType;
    @SerializedName("DISTANCE")
    private String distance;
    @SerializedName("DISTANCE_UNIT")
    private String distanceUnit;

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getDistance() {
        return distance;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }
}
