/*
 * Gson target for one point of a played-back path, mapping each short JSON key onto a public
 * field.
 */
package com.taltator.mapmygen.vts.model;

import com.google.gson.annotations.SerializedName;

public class PlayPathItem {

    @SerializedName("lat")
    public double lat;

    /**
     * Gson reads the JSON key "lon" into this field, so code must use the name lng even though the
     * key is lon.
     */
    @SerializedName("lon")
    public double lng;

    @SerializedName("loc")
    public String loc;

    @SerializedName("spd")
    public String spd;

    @SerializedName("km")
    public String km;

    @SerializedName("tm")
    public String tm;

    @SerializedName("agl")
    public String agl;

    @SerializedName("millis")
    public String millis;


    @SerializedName("sts")
    public String sts;

    @SerializedName("spdUnit")
    public String spdUnit;


}
