/*
 * Static helpers used across the app: form checks, toasts and snackbars, permission and
 * connectivity checks, dialogs and intents for settings and calls, map geometry on LatLng values,
 * time conversions, and lookups of drawables and strings by name. No method keeps state between
 * calls; each works only on its arguments and the Context or View it is given. Several helpers
 * return false to mean invalid input, so read each one's code to learn what its boolean means
 * rather than trusting its name.
 */
package com.taltator.mapmygen.vts.extra;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.taltator.mapmygen.vts.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Returns true only when every field has at least one character. A field of spaces still
     * counts as filled, and an empty array returns true.
     */
    public static boolean isEditTextEmpty(EditText[] field) {
        for (EditText editText : field) {
            if (editText.getText().length() <= 0)
                return false;
        }
        return true;
    }


    /**
     * Trims before checking, so a field of spaces counts as blank. On blank input it shows message
     * in a snackbar on view, focuses the field and returns false.
     */
    public static boolean isEditTextEmpty(EditText field, String message, View view) {
        if (field.getText().toString().trim().length() <= 0) {
            Utils.makeSnackbar(view, message);
            field.requestFocus();
            return false;
        }
        return true;
    }

    public static void makeToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void makeLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Opens this app's system settings page in a new task that is kept out of history and recents,
     * where the user can grant permissions by hand.
     */
    public static void openAllPermissions(Context mContext) {
        Intent settingsIntent = new Intent();
        settingsIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        settingsIntent.setData(Uri.parse("package:" + mContext.getPackageName()));
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mContext.startActivity(settingsIntent);
    }

    public static boolean isFieldOk(String name) {

        // Treats null, the empty string and "0" as missing values.
        if (name != null && !name.equals("") && !name.equals("0"))
            return true;
        return false;
    }

    public static void makeSnackbar(View view, String msg) {

        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
    }

    public static boolean hasBlankSpace(EditText field) {

        // True only when the text is exactly one space; "  " or " a" give false.
        if (field.getText().toString().equals(" "))
            return true;
        else
            return false;
    }

    public static void hideKeyboard(Context activity, View view) {

        // Any failure, such as a null view, is printed and ignored, so hiding the keyboard never
        // throws.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void highlightNoData(String name, int start, int end, TextView tvText) {

        Spannable spannable = Spannable.Factory.getInstance().newSpannable(name);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // start and end must lie within name, otherwise setSpan throws. The range is shown in red
        // bold text.
        spannable.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(boldSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvText.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On Lollipop and later, each network's state is checked. Older versions use the per-type
        // list instead. Either path returns true at the first connected network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = cm.getAllNetworks();
            for (Network n : networks) {
                NetworkInfo nInfo = cm.getNetworkInfo(n);
                if (nInfo != null && nInfo.getState().equals(NetworkInfo.State.CONNECTED))
                    return true;
            }
        } else {
            if (cm != null) {
                NetworkInfo[] allNetworkInfo = cm.getAllNetworkInfo();
                if (allNetworkInfo != null) {
                    for (NetworkInfo mNetworkInfo : allNetworkInfo) {
                        if (mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }

            }
        }
        return false;

    }

    public static void openInternetDialog(Context mContext) {

        AlertDialog.Builder mConnectDialog = new AlertDialog.Builder(mContext);
        mConnectDialog.setTitle("Network connection");
        mConnectDialog.setMessage("Internet connection not available!");
        // The positive button opens the general settings screen; the negative one only closes the
        // dialog.
        mConnectDialog.setPositiveButton("Setting",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
        mConnectDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                dialog.dismiss();

            }
        });

        AlertDialog connect = mConnectDialog.create();
        connect.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        connect.show();
    }

    public static boolean isContactValid(String number) {
        // matches requires the whole string to be exactly ten digits, so "+911234567890" and
        // "12345 67890" both fail.
        Pattern pattern = Pattern.compile("[0-9]{10}");
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
    }

    public static boolean isDefaultVehicleType(String v_type) {

        // The ten built-in type names are compared case-sensitively and give false. Any other
        // type, including "car", gives true.
        if (v_type.equals("Bike") || v_type.equals("Bus") || v_type.equals("Car") || v_type.equals("Taxi") || v_type.equals("AirAmbulance") || v_type.equals("Ambulance") || v_type.equals("Bicycle") || v_type.equals("SailingShip") || v_type.equals("Truck") || v_type.equals("TankerTruck"))
            return false;
        else
            return true;
    }

    /**
     * Returns false at the first permission not granted. An empty array returns true.
     */
    public static boolean hasPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {

                return false;
            }
        }
        return true;
    }

    public static boolean isNormalUser(String userType) {
        // Compares exactly, with case, against four admin roles. Any other string, including
        // "Admin", counts as a normal user.
        return !userType.equals("super admin") && !userType.equals("reseller") && !userType.equals("company admin") && !userType.equals("admin");
    }

    public static void makeCall(Context context, String number) {
        // ACTION_CALL places the call at once and needs the call-phone permission to be granted
        // beforehand.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    /**
     * Returns four LatLng corners of a square centred on point, each one radius away along a
     * diagonal. radius must use the same unit as EARTH_RADIUS.
     */
    public static ArrayList<LatLng> getSquarePoint(LatLng point, double radius) {

        ArrayList<LatLng> coordinatePoints = new ArrayList<>();
        final double EARTH_RADIUS = 6378.7;
        // pi approximated as 3.14159
        double radianToDegree = 180 / 3.14159;
        double degreeToRadian = 3.14159 / 180;

        double rLat = (radius / EARTH_RADIUS) * radianToDegree;
        // A degree of longitude gets shorter as latitude rises, so the longitude offset is divided
        // by cos(latitude). At 60 degrees latitude it is twice rLat.
        double rLng = rLat / Math.cos(point.latitude * degreeToRadian);
        // Only 45, 135, 225 and 315 pass the filter, giving the north-east, north-west, south-west
        // and south-east corners in that order. The other 357 computed points are discarded.
        for (int itr = 0; itr < 361; itr++) {
            double theta = itr * degreeToRadian;
            double lat = point.latitude + (rLat * Math.sin(theta));
            double lon = point.longitude + (rLng * Math.cos(theta));

            LatLng mLatLng = new LatLng(lat, lon);
            if (itr % 45 == 0 && itr != 0 && itr != 90 && itr != 180 && itr != 270 && itr != 360) {
                coordinatePoints.add(mLatLng);
            }


        }


        return coordinatePoints;
    }

    public static int convertHHmmToMinute(String time) {

        // Expects "H:mm" with at least two parts. "01:30" gives 90, a seconds part is ignored, and
        // a missing colon throws ArrayIndexOutOfBoundsException.
        String[] time_array = time.split(":");
        return Integer.parseInt(time_array[0]) * 60 + Integer.parseInt(time_array[1]);
    }

    /**
     * Takes atan2 of the latitude and longitude differences, converts it to degrees and normalizes
     * it to 0 to 360, then returns 450 minus that. Results therefore lie above 90 and up to 450.
     * If lastLatLng is due north of data, atan2 gives 90 degrees and the result is 360. Any
     * exception, such as a null argument, returns 0.
     */
    public static float angleFromCoordinate(LatLng lastLatLng, LatLng data) {
        float dirx, diry, dir12 = 0;
        try {
            dirx = Float.parseFloat(String.valueOf(lastLatLng.latitude - data.latitude));
            diry = Float.parseFloat(String.valueOf(lastLatLng.longitude - data.longitude));
            dir12 = (float) Math.atan2(dirx, diry);
            float ang = (360 + (float) (dir12 * (180 / Math.PI))) % 360;
            dir12 = (360 - ang) + 90;

        } catch (Exception e) {

        }
        return dir12;
    }

    public static int getMarkerHeightWidth(Context mContext, int value) {

        // Converts dp to pixels using the screen density, truncating the result. 20 at density 2.0
        // gives 40, and at 1.5 gives 30.
        return (int) (value * mContext.getResources().getDisplayMetrics().density);
    }

    public static Date getEndOfDay(Date date) {
        // Uses the default time zone, so day boundaries follow local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    public static Date getStartOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static boolean isVehicleImageExist(Context context, String vehicleType, String direction) {

        // Builds a drawable name such as "map_car_north" from " Car " and "North". getIdentifier
        // returns 0 when no such drawable exists.
        direction = direction.toLowerCase().trim();
        vehicleType = vehicleType.toLowerCase().trim();
        String imageName = "map_" + vehicleType + "_" + direction;
        int id = context.getResources().getIdentifier(imageName, "drawable",
                context.getPackageName());
        if (id != 0)
            return true;
        else
            return false;

    }


    public static boolean isNeedAngleReset(String vehicleModel) {

        // "male" and "female" match ignoring case, but the other words are case-sensitive
        // substrings. So "Jeep" does not match, while "oldjeep" does.
        return vehicleModel.equalsIgnoreCase("male") || vehicleModel.equalsIgnoreCase("female") || vehicleModel.contains("pistol") || vehicleModel.contains("raifal") || vehicleModel.contains("Default") || vehicleModel.contains("jeep");
    }

    public static float getAngleFromTwoCoordinate(LatLng latLngFrom, LatLng latLngTo) {

        // Heading in degrees clockwise from north, between -180 and 180.
        return (float) SphericalUtil.computeHeading(latLngFrom, latLngTo);
    }

    public static String getOnOffFromLanguage(Context mContext, String OnOff) {

        // Any value other than "on", ignoring case, returns the localized off string.
        if (OnOff.equalsIgnoreCase("on"))
            return mContext.getString(R.string.on);
        else
            return mContext.getString(R.string.off);

    }
}
