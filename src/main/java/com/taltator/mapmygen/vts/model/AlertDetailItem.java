/*
 * Holds one alert record as five strings that the constructor fills together and that can then be
 * read or replaced one at a time through getter and setter pairs. No value is parsed, checked or
 * defaulted, so a null or malformed argument is stored exactly as given.
 */
package com.taltator.mapmygen.vts.model;

public class AlertDetailItem {
    /**
     * The fields have package access, so other classes in this package can read or write them
     * directly without going through the accessors.
     */
    String vehicle_number;
    String alert_datetime;
    String ignition_type;
    String location;
    String category_id;
    public AlertDetailItem(String vehicle_number, String alert_datetime,
                           String ignition_type, String location, String category_id) {
        this.vehicle_number = vehicle_number;
        this.alert_datetime = alert_datetime;
        this.ignition_type = ignition_type;
        this.location = location;
        this.category_id = category_id;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public String getAlert_datetime() {
        return alert_datetime;
    }

    public void setAlert_datetime(String alert_datetime) {
        this.alert_datetime = alert_datetime;
    }

    public String getIgnition_type() {
        return ignition_type;
    }

    public void setIgnition_type(String ignition_type) {
        this.ignition_type = ignition_type;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }
}
