/*
 * Holds one day's travel figures for one vehicle. The constructor sets all twelve values once, and
 * the getters hand them back unchanged, with no parsing, checks or setters in between.
 */
package com.taltator.mapmygen.vts.model;

/**
 * One day of a vehicle in the travel detail report.
 */
public class TravelDetailItem {
    private String date;
    /**
     * Distance, durations and speeds are all kept as text, and nothing here parses them. A caller
     * that sums or compares them must convert them first.
     */
    private String distance;
    private String running;
    private String idle;
    private String stop;
    private String inactive;
    private String avg;
    private String max;
    private String alert;
    private String vehicle;
    private String COMPANY;
    private String vehicle_type;

    /**
     * All twelve arguments are Strings and are read by position. Swapping two of them, such as
     * running and idle, still compiles but silently mislabels the day, so callers must keep this
     * exact order.
     */
    public TravelDetailItem(String date, String distance, String running, String idle, String stop, String inactive, String avg, String max, String alert, String vehicle, String COMPANY, String vehicle_type) {
        this.date = date;
        this.distance = distance;
        this.running = running;
        this.idle = idle;
        this.stop = stop;
        this.inactive = inactive;
        this.avg = avg;
        this.max = max;
        this.alert = alert;
        this.vehicle = vehicle;
        this.COMPANY = COMPANY;
        this.vehicle_type = vehicle_type;
    }

    public String getDate() {
        return date;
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

    public String getInactive() {
        return inactive;
    }

    public String getAvg() {
        return avg;
    }

    public String getMax() {
        return max;
    }

    public String getAlert() {
        return alert;
    }

    public String getVehicle() {
        return vehicle;
    }

    public String getCOMPANY() {
        return COMPANY;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }
}
