/*
 * Holds one summary row. vehicleID is the only number; the other twelve values, including times,
 * speeds and counts, stay as the text they were given, and with only getters the row is fixed once
 * built.
 */
package com.taltator.mapmygen.vts.model;

/**
 * One vehicle's row of the stoppage summary report.
 */
public class StopReportItem {
    /**
     * An int, unlike every other field, so it can be used directly as a vehicle id.
     */
    private int vehicleID;
    private String company;
    private String vehicle;
    private String distance;
    private String running;
    private String idle;
    private String stop;
    private String avg;
    private String max;
    private String alerts;
    /**
     * The total number of stops as text, separate from stop.
     */
    private String totalstop;
    private String inActiveTime;
    private String vehicleType;

    /**
     * The arguments follow field order; after vehicleID all twelve are strings, so two values
     * passed in the wrong place still compile and land in the wrong fields.
     */
    public StopReportItem(int vehicleID, String company, String vehicle, String distance, String running, String idle, String stop, String avg, String max, String alerts, String totalstop, String inActiveTime, String vehicleType) {
        this.vehicleID = vehicleID;
        this.company = company;
        this.vehicle = vehicle;
        this.distance = distance;
        this.running = running;
        this.idle = idle;
        this.stop = stop;
        this.avg = avg;
        this.max = max;
        this.alerts = alerts;
        this.totalstop = totalstop;
        this.inActiveTime = inActiveTime;
        this.vehicleType = vehicleType;
    }

    public int getVehicleID() {
        return vehicleID;
    }

    public String getCompany() {
        return company;
    }

    public String getVehicle() {
        return vehicle;
    }

    public String getDistance() {
        return distance;
    }

    public String getRunning() {
        return running;
    }

    public String getIdle() {
        return idle;
    }

    public String getStop() {
        return stop;
    }

    public String getAvg() {
        return avg;
    }

    public String getMax() {
        return max;
    }

    public String getAlerts() {
        return alerts;
    }

    public String getTotalstop() {
        return totalstop;
    }

    public String getInActiveTime() {
        return inActiveTime;
    }

    public String getVehicleType() {
        return vehicleType;
    }
}
