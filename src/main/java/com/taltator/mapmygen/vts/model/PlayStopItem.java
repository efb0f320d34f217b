/*
 * Holds the details of one stop as private fields behind getter and setter pairs. There is no
 * constructor besides the implicit empty one, so every value starts unset and is filled field by
 * field. Distances, durations, times and counts are kept as strings exactly as supplied; only the
 * coordinates are numbers.
 */
package com.taltator.mapmygen.vts.model;

public class PlayStopItem {

    /**
     * Stays null until setSTOPNO is called; nothing in this class assigns or orders stop numbers.
     */
    private String STOPNO;

    public String getTOTALDISTANCE() {
        return TOTALDISTANCE;
    }

    public void setTOTALDISTANCE(String TOTALDISTANCE) {
        this.TOTALDISTANCE = TOTALDISTANCE;
    }

    public String getTOTALDURATION() {
        return TOTALDURATION;
    }

    public void setTOTALDURATION(String TOTALDURATION) {
        this.TOTALDURATION = TOTALDURATION;
    }

    /**
     * These totals sit beside the per-stop DISTANCE and DURATION fields; the two pairs are set
     * separately and nothing keeps them consistent.
     */
    private String TOTALDISTANCE;
    private String TOTALDURATION;
    public String getMillis() {
        return millis;
    }

    public void setMillis(String millis) {
        this.millis = millis;
    }

    /**
     * Held as text, so any arithmetic on it needs the caller to parse it first.
     */
    private String millis;

    public String getSpdUnit() {
        return spdUnit;
    }

    public void setSpdUnit(String spdUnit) {
        this.spdUnit = spdUnit;
    }

    private String spdUnit;

    private String AVGSPEED;

    public String getAVGSPEED() {
        return AVGSPEED;
    }

    public void setAVGSPEED(String AVGSPEED) {
        this.AVGSPEED = AVGSPEED;
    }

    public double getLAT() {
        return LAT;
    }

    public void setLAT(double LAT) {
        this.LAT = LAT;
    }

    public double getLON() {
        return LON;
    }

    public void setLON(double LON) {
        this.LON = LON;
    }

    /**
     * As primitive doubles these read 0.0 until set, so an unset position cannot be told apart
     * from a real coordinate of zero.
     */
    private double LAT;
  private double LON;
  private String LOCATION;
  private String DISTANCE;
  private String DURATION;
  private String PARKING;
  private String DEPARTURE;
  private String ARRIVAL;
  /**
   * A count kept as a string; nothing checks that it is numeric.
   */
  private String NOOFALERT;

    public String getLOCATION() {
        return LOCATION;
    }

    public void setLOCATION(String LOCATION) {
        this.LOCATION = LOCATION;
    }

    public String getDISTANCE() {
        return DISTANCE;
    }

    public void setDISTANCE(String DISTANCE) {
        this.DISTANCE = DISTANCE;
    }

    public String getDURATION() {
        return DURATION;
    }

    public void setDURATION(String DURATION) {
        this.DURATION = DURATION;
    }

    public String getPARKING() {
        return PARKING;
    }

    public void setPARKING(String PARKING) {
        this.PARKING = PARKING;
    }

    public String getDEPARTURE() {
        return DEPARTURE;
    }

    public void setDEPARTURE(String DEPARTURE) {
        this.DEPARTURE = DEPARTURE;
    }

    public String getARRIVAL() {
        return ARRIVAL;
    }

    public void setARRIVAL(String ARRIVAL) {
        this.ARRIVAL = ARRIVAL;
    }

    public String getNOOFALERT() {
        return NOOFALERT;
    }

    public void setNOOFALERT(String NOOFALERT) {
        this.NOOFALERT = NOOFALERT;
    }

    public String getSTOPNO() {
        return STOPNO;
    }

    public void setSTOPNO(String STOPNO) {
        this.STOPNO = STOPNO;
    }

}
