/*
 * Holds only string constants and no behaviour. Several values repeat text found in Constants,
 * including SELECT, ADD_NEW, VEHICLE_ID, GPS_DEVICE_ITEM and two user types, so both classes match
 * in equality checks. Most fields are final, so Java copies their values into the classes that use
 * them, while the TAG_ fields and URL_PRIVACY_POLICY can be reassigned at runtime.
 */
package com.taltator.mapmygen.vts.extra;

/**
 * UI messages, tag names and string keys. Fields without an access modifier can only be reached
 * from classes in com.taltator.mapmygen.vts.extra.
 */
public class Constraint {
    public static final String LICENCE_EXPIRE = "Your Licence Expired";
    public static final String NO_DATA = "No Data";
    /**
     * Differs from NO_DATA in case and spacing, and String.equals is case-sensitive, so the two
     * never compare equal.
     */
    public static final String NODATA = "NODATA";
    /**
     * Text placed after this prefix becomes the value of the activationkey query parameter, so any
     * reserved characters in it need URL encoding first.
     */
    public static final String URL_ACTIVATION = "http://www.tracker-host.example/jsp/android_activation.jsp?activationkey=";

    /**
     * These tags are not final, so they are not inlined and can change at runtime. TAG_SUPPORT
     * holds the same text as SUPPORT.
     */
    public static String TAG_OVERVIEW = "OverView";
    public static String TAG_LIVE_TRACKING = "LiveTracking";
    public static String TAG_SUPPORT = "Support";
    public static String TAG_VEHICLE_LIST = "VehicleList";
    public static String TAG_REPORT_HOME = "ReportHome";

    public static final String OVERVIEW = "Overview";
    public static final String REPORTS = "Reports";
    public static final String SETTING = "Settings";
    public static final String SUPPORT = "Support";
    public static final String TOOLTIP = "ToolTip";


    /**
     * Mixes display labels with identifiers such as PLAYBACK and LIVE_TRACKING, whose values
     * differ from their field names.
     */
    public static final String KMS_SUMMARY = "KMS Summary";
    public static final String SPEEDUNIT = "speedUnit";
    public static final String TRAVEL_SUMMARY = "Travel Summary";
    public static final String STOPPAGE_SUMMARY = "Stoppage Summary";
    public static final String ADD_NEW = "Add New";
    public static final String PLAYBACK = "OldPlayback";
    public static final String REPLAY = "Replay";
    public static final String LIVE_TRACKING = "NewLiveTracking";
    public static final String SINGLE_TRACKING ="NewSingleVehicleLiveTracking";
    public static final String MAP = "Map";
    public static final String VEHICLE_LIST = "Vehicle List";
    public static final String CHECK_LICENCE = "NewcheckLicense";
    public static final String DASHBOARD_DETAIL = "DashboardDetail";
    public static final String VEHICLE_INFO = "Vehicle Info";
    public static final String LOG_OUT ="LogOut";


    /**
     * These are user-facing messages, and changing the text changes what the user reads.
     */
    public static final String PLEASE_WAIT = "Please wait.";
    public static final String ENTER_ALL_DETAIL = "Please enter all detail.";
    public static final String NO_NUMBER = "No number found.";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PERMISSION_REQUIRED = "Permission required for Send notification";
    public static final String PERMISSION_REQUIRED_CALL = "Permission required for call driver";
    public static final String INVALID_USER = "Invalid user";
    public static final String TOTAL = "TOTAL";
    public static final String SELECT = "--Select--";
    public static final String DATE_MESSAGE = "To Date : Must be greater than From Date";
    /**
     * The seven-day figure is only message text, and no check in this class enforces it.
     */
    public static final String DATE_DIFFERENCE = "Date difference not allowed more than 7 day";
    public static final String FROM_DATE_CURRENT_VALIDATION = "From date not allowed more than current date";
    public static final String TO_DATE_CURRENT_VALIDATION = "To date not allowed more than current date";
    public static final String LOGIN = "Login";
    public static final String DASHBOARD = "Dashboard";
    public static final String DRIVER_VEHICLE_LIST = "DriverVehiclesList";
    public static final String TRY_AGAIN = "Try again later.";
    public static final String ENTER_DRIVER_NAME = "Enter driver name/Vehicle number";
    public static final String ALERT_REPORT = "Alert Report";
    /**
     * Status words are upper case, so a comparison with equals has to match that case exactly.
     */
    public static final String RUNNING = "RUNNING";
    public static final String STOP = "STOP";
    public static final String INACTIVE = "INACTIVE";
    public static final String VEHICLE_STATUS = "vehicleStatus";


    /**
     * The user type strings are lower case and include spaces, so any value checked against them
     * must match exactly.
     */
    public static final String USER_TYPE_SUPER_ADMIN = "super admin";
    public static final String USER_TYPE_ADMIN = "admin";
    public static final String USER_TYPE_RESELLER = "reseller";
    public static final String USER_TYPE_COMPANY_ADMIN = "company admin";
    public static final String VEHICLE_TYPE = "vehicletype";
    public static final String MAPGEN = "mapgen";
    public static final String GPS_DEVICE_ITEM = "GpsDeviceItem";


    public static final String VEHICLE_NO = "vehicleNo";
    public static final String FROM_DATE = "fromDate";
    public static final String TO_DATE = "toDate";


    /**
     * IMEI holds the same text as Constants.IMEI_NO, so both name the same key.
     */
    static final String IMEI = "imeiNo";
    static final String USER_NAME = "userName";
    static final String USER_TYPE = "userType";
    static final String USER_ID = "userId";
    static final String IS_LOGIN = "isLogin";

    /**
     * Package-private like the keys above it, so only classes in this package can refer to this
     * name.
     */
    static final String SHARE_PREF_NAME = "spMapGenJava";

    /**
     * Key matching is exact, so this value has to be used with exactly the capitals shown.
     */
    public static final String VEHICLE_NAME = "veHicleName";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    // contant for push notification
    static final String PASSWORD = "password";
    /**
     * The sound and vibrate keys are package-private, while PUSH_NOTIFICATION and VEHICLE_ID below
     * are public.
     */
    static final String SOUND = "sound";
    static final String VIBRATE = "vibrate";
    /**
     * Has to be used exactly as spelled here, because any key with different spelling is treated
     * as a separate key.
     */
    static final String IS_GEOFENCE = "isGeoFance";
    static final String RESELLER_ID = "resellerId";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    static final String STOPPAGE = "stoppage";
    static final String STOPPAGE_POINT_DURATION = "stoppagePointDuration";
    public static final String VEHICLE_ID = "vehicleId";
    /**
     * LAT and LNG below are public keys that any package can use.
     */
    public static final String FROM_PENDING_INTENT ="fromPendingIntent";
    public static final String LAT = "lat";
    public static final String LNG = "lng";

    /**
     * Package-private, so code outside this package cannot use this key name directly.
     */
    static final String NOTIFICATION_SWITCH_STATE = "switchState";


    /**
     * Not final, and its value differs from Constants.URL_PRIVACY_POLICY, so the two fields are
     * not interchangeable.
     */
    public static String URL_PRIVACY_POLICY = "https://policy-host.example/private-policy.html";



}
