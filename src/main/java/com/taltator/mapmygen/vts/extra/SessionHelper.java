/*
 * Keeps the login session, server connection details and user settings in one private
 * SharedPreferences file, with a getter and a setter for each value. Writes go through one Editor
 * held for the helper's lifetime and are applied asynchronously, while reads go straight to the
 * preferences object. Server details (activation key, server name, IP, FCM sender id) are written
 * together by addServerDetail and survive clearUserSession, while clearAllDetail wipes everything.
 * Getters return fixed defaults when a key was never stored, so callers see values even before
 * login or setup.
 */
package com.taltator.mapmygen.vts.extra;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArraySet;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Set;

public class SessionHelper {
    /**
     * Shared instance, created lazily. It keeps the Context passed on the first call.
     */
    private static SessionHelper mSessionHelper;
    public static String ACTIVATION_KEY = "activationKey";
    private static String OVER_SPEED = "overSpeed";
    public static String SERVERNAME = "SERVERNAME";
    public static String IPADDRESS = "IPADDRESS";

    private static String SCREEN_RIGHTS = "screenRights";
    private static String FCMTOKEN = "fcmToken";
    private static String TRAFFIC_LAYER = "trafficLayer";
    private static final String PORT_INFO = "portInfo";
    /**
     * The key is used exactly as written here, so any other code reading this preference must use
     * the same characters.
     */
    private static String FCMSENDERID = "fcmSenderId'";
    private SharedPreferences sp;
    /**
     * A single Editor reused by all setters. Each apply commits everything put on it so far, so a
     * put without a later apply stays pending until the next setter applies.
     */
    private SharedPreferences.Editor editor;
    private Context mContext;


    public SessionHelper(Context mContext) {

        this.mContext = mContext;
        // Every instance, including ones made through the public constructor, opens the same named
        // file, so they all see the same values.
        sp = mContext.getSharedPreferences("spMapGenJava", Context.MODE_PRIVATE);
        editor = sp.edit();

    }

    /**
     * Returns the same object on every call after the first, ignoring any later context argument.
     */
    public static SessionHelper getInstance(Context context) {
        if (mSessionHelper == null) {
            mSessionHelper = new SessionHelper(context);
        }
        return mSessionHelper;
    }

    /**
     * Reads the device id from TelephonyManager once and caches it. This needs the phone-state
     * permission that the platform requires for getDeviceId.
     */
    public String getImeiNo() {
        if (sp.contains("imeiNo")) {
            return sp.getString("imeiNo", "NULL");
        } else {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imeiNo = tm.getDeviceId();
            // If getDeviceId returns null, putString with null removes the key. Nothing is cached,
            // and the next call queries the telephony service again.
            sp.edit().putString("imeiNo", imeiNo).apply();
            return imeiNo;
        }
    }


    public String getActivationKey() {
        return sp.getString(ACTIVATION_KEY, null);
    }

    public boolean isServerName() {
        return sp.contains(SERVERNAME);
    }

    public void addServerDetail(String activationKey, String servername, String Ip, String FCMSenderId) {
        editor.putString(ACTIVATION_KEY, activationKey);
        editor.putString(SERVERNAME, servername);
        editor.putString(IPADDRESS, Ip);
        editor.putString(FCMSENDERID, FCMSenderId);
        editor.apply();
    }

    /**
     * Marks the user as logged in and stores the identity and password. isCheckLogin reads the
     * flag back.
     */
    public void createLoginSession(int userId, int userGroupId, String userName, String userType, int resellerId, String password) {
        editor.putBoolean("isLogin", true);
        editor.putInt("userId", userId);
        editor.putInt(USER_GROUP_ID, userGroupId);
        editor.putString("userName", userName);
        editor.putString("userType", userType);
        editor.putInt("resellerId", resellerId);
        editor.putString("password", password);
        editor.apply();
    }

    /**
     * Declared after its use above. This works because static fields are initialized when the
     * class loads, before any instance method runs.
     */
    private static String USER_GROUP_ID = "userGroupId";

    /**
     * Defaults to "NormalUser", which Utils.isNormalUser treats as a normal user because it
     * matches none of the admin strings.
     */
    public String getUserType() {
        return sp.getString("userType", "NormalUser");
    }

    public String getFcmSenderId() {

        return sp.getString(FCMSENDERID, "");
    }

    public int getResellerId() {
        return sp.getInt("resellerId", 0);
    }

    public void sendTokenToServer(boolean isTokenOnServer) {
        editor.putBoolean("sentTokenToServer", isTokenOnServer).apply();
    }

    public boolean isCheckLogin() {
        return sp.getBoolean("isLogin", false);
    }

    public String getCheckLicenceToken() {
        // Joins id, name and password with pipes, plus a trailing pipe. For example, user 42 named
        // demo with password secret gives "42|demo|secret|", and before login the result is
        // "0|||".
        return sp.getInt("userId", 0) + "|" + sp.getString("userName", "") + "|" + sp.getString("password", "") + "|";

    }

    public String getUserName() {
        return sp.getString("userName", "");
    }

    public String getPassword() {
        return sp.getString("password", "");
    }

    public int getUserId() {
        return sp.getInt("userId", 0);
    }

    /**
     * Server details are read before the clear so they can be written back. The second apply runs
     * after the clear, so only these four keys remain. A missing server name is restored as "VTS",
     * so isServerName becomes true afterwards even if it was never set.
     */
    public void clearUserSession() {
        String serverName = sp.getString(SERVERNAME, "VTS");
        String ip = sp.getString(IPADDRESS, "");
        String activateKey = sp.getString(ACTIVATION_KEY, "");
        String FCMSenderId = sp.getString(FCMSENDERID, "");
        sp.edit().clear().apply();
        addServerDetail(activateKey, serverName, ip, FCMSenderId);
    }

    public void clearAllDetail() {
        sp.edit().clear().apply();
    }

    private static String STOPPAGE_POINT_DURATION = "stoppagePointDuration";

    /**
     * Writes the same key as setStoppagePointDuration.
     */
    public void addStoppage(int stoppageDuration) {
        editor.putInt(STOPPAGE_POINT_DURATION, stoppageDuration).apply();
    }

    public boolean isGeofence() {
        return sp.getBoolean("isGeoFance", false);
    }

    public void setGeofence(Boolean isSwitchChecked) {
        editor.putBoolean("isGeoFance", isSwitchChecked).apply();
    }

    public boolean isSound() {
        // Sound and vibration default to on until the user changes them.
        return sp.getBoolean("sound", true);
    }

    public void setSound(Boolean isSwitchChecked) {
        editor.putBoolean("sound", isSwitchChecked).apply();
    }

    public boolean isVibrate() {
        return sp.getBoolean("vibrate", true);
    }

    public void setVibrate(Boolean isVibrate) {
        editor.putBoolean("vibrate", isVibrate).apply();
    }

    public void notificationSwitchState(Boolean flag) {
        editor.putBoolean("switchState", flag).apply();
    }

    public boolean getSwitchState() {
        return sp.getBoolean("switchState", true);
    }


    public String getIpAddress() {
        return sp.getString(IPADDRESS, "203.0.113.24");
    }

    public String getServerName() {
        return sp.getString(SERVERNAME, "VTS24");
    }

    public int getStoppagePointDuration() {
        return sp.getInt(STOPPAGE_POINT_DURATION, 0);
    }


    public void setStoppagePointDuration(int requiredDuration) {
        editor.putInt("stoppagePointDuration", requiredDuration).apply();
    }


    public boolean isTrafficLayerEnable() {
        return sp.getBoolean(TRAFFIC_LAYER, false);
    }

    public void setTrafficLayerSetting(boolean isSwitchChecked) {
        editor.putBoolean(TRAFFIC_LAYER, isSwitchChecked).apply();
    }

    public String getGcmKey() {
        return sp.getString(GCMKEY, "");
    }

    private static final String GCMKEY = "gcmkey";

    public void setGcmKey(String gcmKey) {
        editor.putString(GCMKEY, gcmKey).apply();
    }


    public void addOverSpeed(int overSpeed) {
        editor.putInt(OVER_SPEED, overSpeed).apply();
    }

    public int getOverSpeed() {
        // Speed limit defaults to 60 when none has been saved.
        return sp.getInt(OVER_SPEED, 60);
    }

    private static final String MAP_TYPE_POSITION = "mapTypePosition";

    public int getMapTypePosition() {
        return sp.getInt(MAP_TYPE_POSITION, 0);
    }


    public void setMapTypePosition(int position) {
        editor.putInt(MAP_TYPE_POSITION, position).apply();
    }

    private static final String BASEURL = "baseUrl";

    public String getBaseUrl() {
        return sp.getString(BASEURL, "http://www.tracking.example/");
    }


    public void setBaseUrl(String baseUrl) {
        editor.putString(BASEURL, baseUrl).apply();
    }


    public void setPortInfo(String portInfo) {
        editor.putString(PORT_INFO, portInfo).apply();
    }

    public String getPortInfo() {
        return sp.getString(PORT_INFO, "");
    }


    /**
     * Converting the list to a set drops duplicate rights and their order.
     */
    public void setScreenRights(ArrayList<String> screenRights) {
        Set<String> rights = new ArraySet<>(screenRights);

        editor.putStringSet(SCREEN_RIGHTS, rights).apply();
    }

    public Set<String> getAllScreenRights() {
        // Returns null, not an empty set, when no rights were ever saved, so callers must check
        // for null.
        return sp.getStringSet(SCREEN_RIGHTS, null);

    }

    private static final String MARKERCOUNT = "markerCount";

    public int getMarkerCount() {
        return sp.getInt(MARKERCOUNT, 0);
    }


    public void setMarkerCount(int count) {
        editor.putInt(MARKERCOUNT, count).apply();
    }


    public void addFCMToken(String regId) {
        editor.putString(FCMTOKEN, regId).apply();
    }

    public String getFCMToken() {
        return sp.getString(FCMTOKEN, "");
    }

    
}
