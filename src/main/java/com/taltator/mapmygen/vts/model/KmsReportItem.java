/*
 * With no constructor arguments and no setters, these fields stay null unless something fills them
 * by reflection, such as Gson reading keys named exactly like the fields.
 */
package com.taltator.mapmygen.vts.model;

/**
 * Distances a vehicle travelled today, yesterday and this month, as the KM list shows them.
 */
public class KmsReportItem {
    private String company;
    private String vehicleNo;
    private String vehicleType;
    private String todayTravelDistance;
    private String yesterdayTravelDistance;
    private String monthTravelDistance;

    public String getCompany() {
        return company;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getTodayTravelDistance() {
        return todayTravelDistance;
    }

    public String getYesterdayTravelDistance() {
        return yesterdayTravelDistance;
    }

    public String getMonthTravelDistance() {
        return monthTravelDistance;
    }
}
