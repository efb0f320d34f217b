/*
 * Holds values shared across the app: keys for vehicle and device data, fixed screen ids, the
 * project id, user type names, and a few non-final statics that any class may change at runtime.
 */
package com.taltator.mapmygen.vts.extra;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Constants {
    /**
     * A process-wide mutable flag that starts false, and its value lasts only as long as the
     * process.
     */
    public static boolean isNotification = false;
    public static final String SELECT = "--Select--";
    public static final String ADD_NEW = "Add New";
    public static final String VEHICLE_ID = "vehicleId";
    public static final String VEHICLE_NUMBER = "vehicleNumber";


    public static final String IMEI_NO = "imeiNo";
    public static final String IS_IMMOBILIZE = "isImmobilize";
    public static final String IS_SECURITY = "isSecurity";
    public static final String GPS_DEVICE_ITEM = "GpsDeviceItem";
    public static final String OPEN_FROM_NOTIFICATION_BAR = "openFromNotificationBar";

    // Constant screen id
    public static ArrayList<String> ALL_SCREEN_IDS;
    /**
     * Unlike the other screen ids this one is not final, so code can reassign it.
     */
    public static String FUELDASHBOARDID = "1449";
    public static final String STOPPAGESUMMARYID = "1217";
    public static final String ALERTID = "1212";
    public static final String USERSCREENID = "1824";
    public static final String TRAVELSUMMARYID = "1228";
    public static final String DASHBOARD1 = "1258";
    public static final String DASHBOARD2 = "1694";
    public static final String DASHBOARD3 = "1697";
    public static final String DASHBOARD4 = "1749";
    public static final String LIVETRACKINGID = "1475";
    public static final String VEHICLESTATUSID = "1243";
    /**
     * Starts empty here, and iteration returns entries in the order they were first put.
     */
    public static LinkedHashMap<String, String> ALL_SCREEN_IDS_HASHTABLE = new LinkedHashMap<>();

    public static final String PROJECT_ID = "16";
    public static final String NOTIFICATION_DATA = "com.mapgen.notoficationData";

    /**
     * Has the same text as Constraint.USER_TYPE_RESELLER, so comparisons give the same result with
     * either one.
     */
    public static final String USER_TYPE_RESELLER = "reseller";
    public static final String USER_TYPE_COMPANY_ADMIN = "company admin";

    /**
     * A mutable static that stays false until some code sets it.
     */
    public static boolean isNewPatch = false;

    public static final String ANDROID = "android";

    /**
     * Not final, and Constraint has a field with the same name but a different value, so which one
     * applies depends on the class used.
     */
    public static String URL_PRIVACY_POLICY = "http://tracker-host.example/privacy_policy.html";

}
