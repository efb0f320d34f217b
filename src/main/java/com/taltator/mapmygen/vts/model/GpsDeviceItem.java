/*
 * Holds one GPS device record as 19 strings. The constructor sets all of them at once, and there
 * are only getters, so a record cannot change after it is built. Ids, counts and dates stay in the
 * text form they were given, with no parsing or checks.
 */
package com.taltator.mapmygen.vts.model;

import java.io.Serializable;

/**
 * A GPS device of the user as the device overview lists it. Serializable, because it is passed to EditGpsDevice as an extra.
 */
public class GpsDeviceItem implements Serializable {
    /**
     * Read from a passed instance through the getters only.
     */
    private String gpsDeviceId;
    private String gpsDeviceName;
    private String companyId;
    private String company;
    private String locationId;
    private String location;
    private String deviceModel;
    private String deviceModelId;
    private String imeiNumber;
    /**
     * The vehicle id is text here, not a number.
     */
    private String vehicleId;
    private String vehicleNo;
    private String vehicleName;
    private String simNumber;
    private String createdDate;
    private String activationDate;
    private String status;
    /**
     * The port count is kept as text as given.
     */
    private String totalPort;
    private String portSpecification;
    private String expireDate;

    /**
     * The 19 arguments are all strings and must come in field order; swapping two of them still
     * compiles and silently stores the values in the wrong fields.
     */
    public GpsDeviceItem(String gpsDeviceId, String gpsDeviceName, String companyId, String company, String locationId, String location, String deviceModel, String deviceModelId, String imeiNumber, String vehicleId, String vehicleNo, String vehicleName, String simNumber, String createdDate, String activationDate, String status, String totalPort, String portSpecification, String expireDate) {
        this.gpsDeviceId = gpsDeviceId;
        this.gpsDeviceName = gpsDeviceName;
        this.companyId = companyId;
        this.company = company;
        this.locationId = locationId;
        this.location = location;
        this.deviceModel = deviceModel;
        this.deviceModelId = deviceModelId;
        this.imeiNumber = imeiNumber;
        this.vehicleId = vehicleId;
        this.vehicleNo = vehicleNo;
        this.vehicleName = vehicleName;
        this.simNumber = simNumber;
        this.createdDate = createdDate;
        this.activationDate = activationDate;
        this.status = status;
        this.totalPort = totalPort;
        this.portSpecification = portSpecification;
        this.expireDate = expireDate;
    }

    public String getGpsDeviceId() {
        return gpsDeviceId;
    }

    public String getGpsDeviceName() {
        return gpsDeviceName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompany() {
        return company;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getLocation() {
        return location;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceModelId() {
        return deviceModelId;
    }

    public String getImeiNumber() {
        return imeiNumber;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getSimNumber() {
        return simNumber;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getActivationDate() {
        return activationDate;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalPort() {
        return totalPort;
    }

    public String getPortSpecification() {
        return portSpecification;
    }

    public String getExpireDate() {
        return expireDate;
    }
}
