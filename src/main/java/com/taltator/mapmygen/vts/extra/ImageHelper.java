/*
 * Maps menu labels, vehicle types and statuses, port states and alert codes to drawable resource
 * IDs for the app's screens. Instance methods need the Context given to the constructor. One
 * compares its input against localized string resources, and the others build a drawable name at
 * runtime and resolve it through getIdentifier, falling back to "default" names. Static methods
 * use fixed switch tables over exact strings and need no Context. Each static method writes its
 * answer into the shared static field on every branch and returns it at once, so no call depends
 * on an earlier one.
 */
package com.taltator.mapmygen.vts.extra;

import android.content.Context;

import com.taltator.mapmygen.vts.R;

public class ImageHelper {
    /**
     * Shared scratch slot for every static lookup below; each one assigns it on every branch
     * before returning it, so its value between calls carries no meaning.
     */
    private static int imageId;

    /*Application package name used for drawable lookup*/
    private String packageName;

    /*Context object*/
    private Context mContext;

    /**
     * Keeps the Context for string and resource access, and caches the package name once so each
     * getIdentifier call can pass it without asking the Context again.
     */
    public ImageHelper(Context context) {
        this.mContext = context;
        this.packageName = mContext.getPackageName();
    }

    /**
     * Compares menu against localized string resources, so the caller must pass the label text as
     * shown in the current language, not a key. Checks run top to bottom and the first equal label
     * wins. An unknown label falls back to the same icon as the vehicle list, and a null menu
     * throws NullPointerException at the first equals call.
     */
    public int getDrawerImage(String menu) {
        if (menu.equals(mContext.getString(R.string.VEHICLE_LIST))) {
            return R.drawable.mmg_vehicle;
        } else if (menu.equals(mContext.getString(R.string.OVERVIEW))) {
            return R.drawable.mmg_overview;
        } else if (menu.equals(mContext.getString(R.string.MAP))) {
            return R.drawable.mmg_map;
        } else if (menu.equals(mContext.getString(R.string.REPORTS))) {
            return R.drawable.mmg_report;
        } else if (menu.equals(mContext.getString(R.string.SUPPORT))) {
            return R.drawable.mmg_support;
        } else if (menu.equals(mContext.getString(R.string.GPS_DEVICE))) {
            return R.drawable.gps_device;
        } else if (menu.equals(mContext.getString(R.string.SETTINGS))) {
            return R.drawable.mmg_setting;
        } else if (menu.equals(mContext.getString(R.string.PRIVACY_POLICY))) {
            return R.drawable.privacy_policy;
        } else if (menu.equals(mContext.getString(R.string.LOG_OUT))) {
            return R.drawable.mmg_logout;
        } else {
            return R.drawable.mmg_vehicle;
        }
    }

    public int getMapVehicleImage(String vehicle, String status) {
        // Builds "map_" + vehicle + "_" + status, with both parts lower-cased and trimmed: vehicle
        // " Car " and status "Running" look up "map_car_running". getIdentifier returns 0 when no
        // drawable has that name, which is what the test below relies on.
        int drawableId = mContext.getResources().getIdentifier("map_" + vehicle.toLowerCase().trim() + "_" + status.toLowerCase().trim(), "drawable", packageName);
        if (drawableId != 0) {
            return drawableId;
        } else {
            // Fallback keeps the status but replaces the vehicle with "default", so "Running"
            // tries "map_default_running". It asks the Context for the package name, which gives
            // the same value as the cached field.
            int defaultId = mContext.getResources().getIdentifier("map_default_" + status.toLowerCase().trim(), "drawable", mContext.getPackageName());
            if (defaultId != 0) {
                return defaultId;
            }
        }
        // Reached only when neither name exists, for example a status with no default drawable, so
        // the method always returns a usable ID.
        return R.drawable.map_default_nodata;
    }

    public int getDashboardDetailImage(String name, String info) {
        // The name is lower-cased and trimmed, but info is only lower-cased, so any space in or
        // around info stays in the resource name and that lookup returns 0. For example, name "
        // Speed " and info "Low" look up "speed_low".
        int drawableId = mContext.getResources().getIdentifier(name.toLowerCase().trim() + "_" + info.toLowerCase(), "drawable", packageName);
        if (drawableId != 0) {
            return drawableId;
        } else {
            // Same fallback idea as the map images: keep info and swap the name for "default", so
            // "Low" tries "default_low".
            int defaultId = mContext.getResources().getIdentifier("default_" + info.toLowerCase(), "drawable", mContext.getPackageName());
            if (defaultId != 0) {
                return defaultId;
            }
        }
        // Final fallback when neither the specific nor the default drawable exists.
        return R.drawable.default_nodata;
    }

    /**
     * Works in two steps for each state: the type string picks a selector number, then the
     * selector picks the drawable. The two branches use separate numbering, so a selector from one
     * branch means nothing in the other. Matching is exact and case-sensitive ("car" is unknown),
     * and a null type throws NullPointerException in the string switch.
     */
    public static int getReportImage(String type, boolean isRunning) {
        int selector = -1;
        if (isRunning) {
            // Running table, for example "Bus" gives selector 2, which picks bus_running.
            switch (type) {
                case "Female":
                    selector = 10;
                    break;
                case "Male":
                    selector = 9;
                    break;
                case "SailingShip":
                    selector = 8;
                    break;
                case "Car":
                    selector = 1;
                    break;
                case "Bus":
                    selector = 2;
                    break;
                case "Bike":
                    selector = 3;
                    break;
                case "Taxi":
                    selector = 4;
                    break;
                case "AirAmbulance":
                    selector = 5;
                    break;
                case "Ambulance":
                    selector = 6;
                    break;
                case "Bicycle":
                    selector = 7;
                    break;
                case "Truck":
                    selector = 0;
                    break;
                // Any unlisted type, including "TankerTruck", which only the stopped table knows,
                // gets -1 and falls to the balloon image below.
                default:
                    selector = -1;
                    break;
            }
            switch (selector) {
                case 0:
                    imageId = R.drawable.truck_running;
                    break;
                case 1:
                    imageId = R.drawable.car_running;
                    break;
                case 2:
                    imageId = R.drawable.bus_running;
                    break;
                case 3:
                    imageId = R.drawable.bike_running;
                    break;
                case 4:
                    imageId = R.drawable.taxi_running;
                    break;
                case 5:
                    imageId = R.drawable.air_ambulance_running;
                    break;
                case 6:
                    imageId = R.drawable.ambulance_running;
                    break;
                case 7:
                    imageId = R.drawable.bicycle_running;
                    break;
                case 8:
                    imageId = R.drawable.sailing_ship_running;
                    break;
                case 9:
                    imageId = R.drawable.male_running;
                    break;
                case 10:
                    imageId = R.drawable.female_running;
                    break;
                default:
                    // Reached for every selector of -1, so unknown running types still get an
                    // image.
                    imageId = R.drawable.balloon_running;
                    break;
            }
        } else {
            // The stopped table has the extra "TankerTruck" entry at 1, so every type after Truck
            // sits one number higher than in the running table: "Bus" is 3 here and gives
            // bus_stop.
            switch (type) {
                case "Female":
                    selector = 11;
                    break;
                case "Male":
                    selector = 10;
                    break;
                case "SailingShip":
                    selector = 9;
                    break;
                case "Car":
                    selector = 2;
                    break;
                case "Bus":
                    selector = 3;
                    break;
                case "Bike":
                    selector = 4;
                    break;
                case "Taxi":
                    selector = 5;
                    break;
                case "AirAmbulance":
                    selector = 6;
                    break;
                case "Ambulance":
                    selector = 7;
                    break;
                case "Bicycle":
                    selector = 8;
                    break;
                case "Truck":
                    selector = 0;
                    break;
                // TankerTruck gets its own selector, but that selector shows truck_stop, the same
                // image as Truck.
                case "TankerTruck":
                    selector = 1;
                    break;
                default:
                    selector = -1;
                    break;
            }
            switch (selector) {
                case 0:
                    imageId = R.drawable.truck_stop;
                    break;
                case 1:
                    imageId = R.drawable.truck_stop;
                    break;
                case 2:
                    imageId = R.drawable.car_stop;
                    break;
                case 3:
                    imageId = R.drawable.bus_stop;
                    break;
                case 4:
                    imageId = R.drawable.bike_stop;
                    break;
                case 5:
                    imageId = R.drawable.taxi_stop;
                    break;
                case 6:
                    imageId = R.drawable.air_ambulance_stop;
                    break;
                case 7:
                    imageId = R.drawable.ambulance_stop;
                    break;
                case 8:
                    imageId = R.drawable.bicycle_stop;
                    break;
                case 9:
                    imageId = R.drawable.sailing_ship_stop;
                    break;
                case 10:
                    imageId = R.drawable.male_stop;
                    break;
                case 11:
                    imageId = R.drawable.female_stop;
                    break;
                default:
                    // Unknown stopped types get the balloon image, matching the running default.
                    imageId = R.drawable.balloon_stop;
                    break;
            }
        }
        return imageId;
    }

    /**
     * Port name and state are lower-cased first, so matching ignores case. For a known port, "on"
     * gives green and "off" gives red. "na" and any other state both give gray. Another port
     * gives 0, no image.
     */
    public static int getTooltipPortImage(String name, String state) {
        state = state.toLowerCase();
        name = name.toLowerCase();
        // The outer switch picks the port and the inner switch picks the colour. Every port block
        // repeats the same na/on/off/default pattern, so a new port needs a full inner block of
        // its own. A null name or state throws NullPointerException at toLowerCase before any
        // switch runs.
        switch (name) {
            case "power":
                switch (state) {
                    case "na":
                        imageId = R.drawable.pwr_gray;
                        break;
                    case "on":
                        imageId = R.drawable.pwr_green;
                        break;
                    case "off":
                        imageId = R.drawable.pwr_red;
                        break;
                    default:
                        imageId = R.drawable.pwr_gray;
                        break;
                }
                break;
            case "ac":
                switch (state) {
                    case "na":
                        imageId = R.drawable.ac_gray;
                        break;
                    case "on":
                        imageId = R.drawable.ac_green;
                        break;
                    case "off":
                        imageId = R.drawable.ac_red;
                        break;
                    default:
                        imageId = R.drawable.ac_gray;
                        break;
                }
                break;
            case "gps":
                switch (state) {
                    case "na":
                        imageId = R.drawable.gps_gray;
                        break;
                    case "on":
                        imageId = R.drawable.gps_green;
                        break;
                    case "off":
                        imageId = R.drawable.gps_red;
                        break;
                    default:
                        imageId = R.drawable.gps_gray;
                        break;
                }
                break;
            case "ignition":
                switch (state) {
                    case "na":
                        imageId = R.drawable.ing_gray;
                        break;
                    case "on":
                        imageId = R.drawable.ing_green;
                        break;
                    case "off":
                        imageId = R.drawable.ing_red;
                        break;
                    default:
                        imageId = R.drawable.ing_gray;
                        break;
                }
                break;
            case "door":
                switch (state) {
                    case "na":
                        imageId = R.drawable.door_gray;
                        break;
                    case "on":
                        imageId = R.drawable.door_green;
                        break;
                    case "off":
                        imageId = R.drawable.door_red;
                        break;
                    default:
                        imageId = R.drawable.door_gray;
                        break;
                }
                break;
            case "fuel":
                switch (state) {
                    case "na":
                        imageId = R.drawable.fuel_gray;
                        break;
                    case "on":
                        imageId = R.drawable.fuel_green;
                        break;
                    case "off":
                        imageId = R.drawable.fuel_red;
                        break;
                    default:
                        imageId = R.drawable.fuel_gray;
                        break;
                }
                break;
            // An unknown port name sets 0, which is not a valid resource ID, so callers have to
            // treat it as no image.
            default:
                imageId = 0;
                break;
        }

        return imageId;
    }

    /*portname , port Value*/
    public static int getDashboardDetailPortImage(String name, String state) {
        // Same port names, states and colour rules as the tooltip lookup, but it returns the dd_
        // drawables: "GPS" with "On" is lower-cased to "gps" and "on" and gives dd_gps_green,
        // while "Ignition" with "x" gives dd_ing_gray. Lower-casing both strings first makes the
        // matching ignore case, and null input throws NullPointerException there.
        state = state.toLowerCase();
        name = name.toLowerCase();
        // Each known port name leads to one inner switch, and the break after each inner switch
        // keeps control from falling into the next port's block.
        switch (name) {
            case "power":
                switch (state) {
                    case "na":
                        imageId = R.drawable.dd_pwr_gray;
                        break;
                    case "on":
                        imageId = R.drawable.dd_pwr_green;
                        break;
                    case "off":
                        imageId = R.drawable.dd_pwr_red;
                        break;
                    default:
                        imageId = R.drawable.dd_pwr_gray;
                        break;
                }
                break;
            case "ac":
                switch (state) {
                    case "na":
                        imageId = R.drawable.dd_ac_gray;
                        break;
                    case "on":
                        imageId = R.drawable.dd_ac_green;
                        break;
                    case "off":
                        imageId = R.drawable.dd_ac_red;
                        break;
                    default:
                        imageId = R.drawable.dd_ac_gray;
                        break;
                }
                break;
            case "gps":
                switch (state) {
                    case "na":
                        imageId = R.drawable.dd_gps_gray;
                        break;
                    case "on":
                        imageId = R.drawable.dd_gps_green;
                        break;
                    case "off":
                        imageId = R.drawable.dd_gps_red;
                        break;
                    default:
                        imageId = R.drawable.dd_gps_gray;
                        break;
                }
                break;

            case "ignition":
                switch (state) {
                    case "na":
                        imageId = R.drawable.dd_ing_gray;
                        break;
                    case "on":
                        imageId = R.drawable.dd_ing_green;
                        break;
                    case "off":
                        imageId = R.drawable.dd_ing_red;
                        break;
                    default:
                        imageId = R.drawable.dd_ing_gray;
                        break;
                }
                break;
            case "door":
                switch (state) {
                    case "na":
                        imageId = R.drawable.dd_door_gray;
                        break;
                    case "on":
                        imageId = R.drawable.dd_door_green;
                        break;
                    case "off":
                        imageId = R.drawable.dd_door_red;
                        break;
                    default:
                        imageId = R.drawable.dd_door_gray;
                        break;
                }
                break;

            case "fuel":
                switch (state) {
                    case "na":
                        imageId = R.drawable.dd_fuel_gray;
                        break;
                    case "on":
                        imageId = R.drawable.dd_fuel_green;
                        break;
                    case "off":
                        imageId = R.drawable.dd_fuel_red;
                        break;
                    default:
                        imageId = R.drawable.dd_fuel_gray;
                        break;
                }
                break;
            // An unknown port name gives 0 rather than a drawable, so callers have to treat it as
            // no image.
            default:
                imageId = 0;
                break;
        }

        return imageId;
    }

    /**
     * Turns an alert code string into a drawable in two steps: the code picks a dense selection
     * from 0 to 22, then the selection picks the image. The selection is not the code itself, and
     * the cases are not in numeric order. Matching is exact: unlisted codes such as "12" or "17",
     * and forms such as "01" or " 1", fall to the default image. A null code throws
     * NullPointerException in the string switch.
     */
    public static int getAlertImage(String code) {
        int selection = -1;
        switch (code) {
            case "1":
                selection = 0;
                break;
            case "2":
                selection = 1;
                break;
            // Example trace: "26" gives selection 17, which picks power_disconnect below.
            case "26":
                selection = 17;
                break;
            case "3":
                selection = 2;
                break;
            case "22":
                selection = 14;
                break;
            case "4":
                selection = 3;
                break;
            case "5":
                selection = 4;
                break;
            case "6":
                selection = 5;
                break;
            case "7":
                selection = 6;
                break;
            case "10":
                selection = 9;
                break;
            case "11":
                selection = 10;
                break;
            case "18":
                selection = 12;
                break;
            case "30":
                selection = 20;
                break;
            case "9":
                selection = 8;
                break;
            case "23":
                selection = 15;
                break;
            case "28":
                selection = 18;
                break;
            case "29":
                selection = 19;
                break;
            case "31":
                selection = 21;
                break;
            case "24":
                selection = 16;
                break;
            case "19":
                selection = 13;
                break;
            case "16":
                selection = 11;
                break;
            case "8":
                selection = 7;
                break;
            case "32":
                selection = 22;
                break;
            // Any code not listed above ends here with -1, which only the default of the second
            // switch handles.
            default:
                selection = -1;
                break;
        }

        // Each selection from 0 to 22 is set by exactly one code above, so every listed code
        // reaches its own image. Adding a code means choosing an unused selection and adding a
        // case here too.
        switch (selection) {
            case 0:
                imageId = R.drawable.speed_noti;
                break;
            case 1:
                imageId = R.drawable.passed_address;
                break;
            case 2:
                imageId = R.drawable.fuel_level;
                break;
            case 3:
                imageId = R.drawable.fuel_noti;
                break;
            case 4:
                imageId = R.drawable.temperature;
                break;
            case 5:
                imageId = R.drawable.travel_duration;
                break;
            case 6:
                imageId = R.drawable.travel_time;
                break;
            case 7:
                imageId = R.drawable.no_gps_signal;
                break;
            case 8:
                imageId = R.drawable.door;
                break;
            case 9:
                imageId = R.drawable.ignition;
                break;
            case 10:
                imageId = R.drawable.tank;
                break;
            case 11:
                imageId = R.drawable.over_stay;
                break;
            case 12:
                imageId = R.drawable.ac;
                break;
            case 13:
                imageId = R.drawable.toll_tax_station;
                break;
            case 14:
                imageId = R.drawable.ideling;
                break;
            case 15:
                imageId = R.drawable.tour_start;
                break;
            case 16:
                imageId = R.drawable.tour_end;
                break;
            case 17:
                imageId = R.drawable.power_disconnect;
                break;
            case 18:
                imageId = R.drawable.school;
                break;
            case 19:
                imageId = R.drawable.ship_engine_1;
                break;
            case 20:
                imageId = R.drawable.ship_engine_2;
                break;
            case 21:
                imageId = R.drawable.ship_engine_3;
                break;
            case 22:
                imageId = R.drawable.sos;
                break;
            // Reached only for selection -1, so every unknown code shows the general alert image
            // instead of failing.
            default:
                imageId = R.drawable.alert_report;
                break;
        }

        return imageId;
    }
}
