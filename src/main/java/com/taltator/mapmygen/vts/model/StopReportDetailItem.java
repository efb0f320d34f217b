/*
 * Holds one stop record. The coordinates are doubles and the other eight fields are text as given,
 * and with only getters nothing changes after construction.
 */
package com.taltator.mapmygen.vts.model;

/**
 * One stop of a vehicle in the stoppage detail report.
 */
public class StopReportDetailItem {
    private double lat;
    private double lon;
    private String location;
    private String distance;
    private String duration;
    private String parking;
    private String departure;
    private String arrival;
    private String noOfAlert;
    private String stopNo;

    /**
     * The arguments must come as lat, lon, then location, distance, duration, parking, departure,
     * arrival, noOfAlert, stopNo; departure comes before arrival, and swapping two strings still
     * compiles.
     */
    public StopReportDetailItem(double lat, double lon, String location, String distance, String duration, String parking, String departure, String arrival, String noOfAlert, String stopNo) {
        this.lat = lat;
        this.lon = lon;
        this.location = location;
        this.distance = distance;
        this.duration = duration;
        this.parking = parking;
        this.departure = departure;
        this.arrival = arrival;
        this.noOfAlert = noOfAlert;
        this.stopNo = stopNo;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getLocation() {
        return location;
    }

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public String getParking() {
        return parking;
    }

    public String getDeparture() {
        return departure;
    }

    public String getArrival() {
        return arrival;
    }

    public String getNoOfAlert() {
        return noOfAlert;
    }

    public String getStopNo() {
        return stopNo;
    }
}
