/*
 * Holds one vehicle's data as strings apart from the integer id, with three constructors that each
 * fill a different subset of fields. Whatever the chosen constructor leaves out stays null until
 * its setter is called, so readers must expect null for any field that constructor skipped. Every
 * field has a getter and setter pair, and nothing is parsed or validated.
 */
package com.taltator.mapmygen.vts.model;

public class VehicleListItem {

    private int vehicleId;
    private String vehicleNumber;
    private String vehicleStatus;
    private String location;
    private String vehicleType;
    private String driverNo;
    /**
     * Coordinates are stored as text here, so a caller that needs numbers must parse them and
     * handle null or non-numeric values itself.
     */
    private String lat;
    private String lon;
    private String imeiNo;
    /**
     * The port fields from ignPort to gpsPort each keep one string as passed; this class does not
     * interpret them.
     */
    private String ignPort;
    private String acPort;
    private String fuelPort;
    private String pwrPort;
    private String tankPort;
    private String doorPort;
    private String tempPort;
    private String gpsPort;
    private String speed;
    private String dataReceiveTime;


    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    /**
     * Only the four-argument constructor sets driverName; the other two leave it null.
     */
    private String driverName;
    /**
     * Fills the id, the number and the two driver fields. Status, location, type, coordinates,
     * ports, speed and receive time all stay null.
     */
    public VehicleListItem(int vehicleId, String vehicleNumber, String driverNo, String driverName) {
        this.vehicleId = vehicleId;
        this.vehicleNumber = vehicleNumber;
        this.driverNo = driverNo;
        this.driverName = driverName;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    /**
     * Fills the id, number, status, location and type. Both driver fields and all position, port
     * and time fields stay null.
     */
    public VehicleListItem(int vehicleId, String vehicleNumber, String vehicleStatus, String location, String vehicleType) {
        this.vehicleId = vehicleId;
        this.vehicleNumber = vehicleNumber;
        this.vehicleStatus = vehicleStatus;
        this.location = location;
        this.vehicleType = vehicleType;
    }

    /**
     * Fills every field except driverName. The last two parameters are dataReceiveTime then speed,
     * the reverse of the field order above. Both are Strings, so passing them the other way round
     * compiles and silently swaps the values.
     */
    public VehicleListItem(int vehicleId, String vehicleNumber, String vehicleStatus, String location, String vehicleType, String driverNo, String lat, String lon, String imeiNo, String ignPort, String acPort, String fuelPort, String pwrPort, String tankPort, String doorPort, String tempPort, String gpsPort, String dataReceiveTime, String speed) {
        this.vehicleId = vehicleId;
        this.vehicleNumber = vehicleNumber;
        this.vehicleStatus = vehicleStatus;
        this.location = location;
        this.vehicleType = vehicleType;
        this.driverNo = driverNo;
        this.lat = lat;
        this.lon = lon;
        this.imeiNo = imeiNo;
        this.ignPort = ignPort;
        this.acPort = acPort;
        this.fuelPort = fuelPort;
        this.pwrPort = pwrPort;
        this.tankPort = tankPort;
        this.doorPort = doorPort;
        this.tempPort = tempPort;
        this.gpsPort = gpsPort;
        this.speed = speed;
        this.dataReceiveTime = dataReceiveTime;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getVehicleStatus() {
        return vehicleStatus;
    }

    public void setVehicleStatus(String vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }


    public String getDriverNo() {
        return driverNo;
    }

    public void setDriverNo(String driverNo) {
        this.driverNo = driverNo;
    }

    /**
     * Returns the stored text unchanged; it is null when the vehicle was built by a constructor
     * that skips coordinates.
     */
    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getImeiNo() {
        return imeiNo;
    }

    public void setImeiNo(String imeiNo) {
        this.imeiNo = imeiNo;
    }

    public String getIgnPort() {
        return ignPort;
    }

    public void setIgnPort(String ignPort) {
        this.ignPort = ignPort;
    }

    public String getAcPort() {
        return acPort;
    }

    public void setAcPort(String acPort) {
        this.acPort = acPort;
    }

    public String getFuelPort() {
        return fuelPort;
    }

    public void setFuelPort(String fuelPort) {
        this.fuelPort = fuelPort;
    }

    public String getPwrPort() {
        return pwrPort;
    }

    public void setPwrPort(String pwrPort) {
        this.pwrPort = pwrPort;
    }

    public String getTankPort() {
        return tankPort;
    }

    public void setTankPort(String tankPort) {
        this.tankPort = tankPort;
    }

    public String getDoorPort() {
        return doorPort;
    }

    public void setDoorPort(String doorPort) {
        this.doorPort = doorPort;
    }

    public String getTempPort() {
        return tempPort;
    }

    public void setTempPort(String tempPort) {
        this.tempPort = tempPort;
    }

    public String getGpsPort() {
        return gpsPort;
    }

    public void setGpsPort(String gpsPort) {
        this.gpsPort = gpsPort;
    }

    /**
     * Only the full constructor or setDataReceiveTime sets this value, and it is kept as text
     * rather than as a parsed time.
     */
    public String getDataReceiveTime() {
        return dataReceiveTime;
    }

    public void setDataReceiveTime(String dataReceiveTime) {
        this.dataReceiveTime = dataReceiveTime;
    }
}
