/*
 * Builds one info window view for vehicle markers when constructed and returns that same view from
 * getInfoWindow for every marker, so the window shows whatever setToolTipData last wrote. Callers
 * therefore fill it with setToolTipData before the window opens. That method sets the text fields,
 * stores the six port values in fields, and then rebuilds the port panel from the comma-separated
 * port list in SessionHelper. For each port getPortValueFromName picks its value, and ImageHelper
 * turns name and value into an image.
 */
package com.taltator.mapmygen.vts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.extra.Constants;
import com.taltator.mapmygen.vts.extra.ImageHelper;
import com.taltator.mapmygen.vts.extra.SessionHelper;
import com.taltator.mapmygen.vts.widget.TooltipPortView;

public class MyInfoWindow implements GoogleMap.InfoWindowAdapter {
    private Context mContext;
    private View infoView;
    private TextView tvVehicleNo, tvDataReceiveTime, tvLocation, tvSpeed, tvParking, tvTotaldistance, tvTotalduration;
    private LinearLayout panelPorts;
    private String sIgnitionPort, sAcPort, sFuelPort, sPowerPort, sDoorPort, sGpsPort;
    private SessionHelper helper;

    public MyInfoWindow(Context context) {
        mContext = context;
        helper = new SessionHelper(context);
        infoView = LayoutInflater.from(context).inflate(R.layout.lay_info_window, null);
        tvVehicleNo = infoView.findViewById(R.id.tv_vehicle_number);
        tvDataReceiveTime = infoView.findViewById(R.id.tv_data_time);
        tvLocation = infoView.findViewById(R.id.tv_location);
        tvSpeed = infoView.findViewById(R.id.tv_speed);
        tvParking = infoView.findViewById(R.id.tv_parking);
        tvTotaldistance = infoView.findViewById(R.id.tv_totaldistance);
        tvTotalduration = infoView.findViewById(R.id.tv_totalduration);
        panelPorts = infoView.findViewById(R.id.panel_ports);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return infoView;
    }

    /**
     * The map asks for contents only when getInfoWindow returns null, which never happens here.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    public void setToolTipData(String vehicleNo, String dataReceiveTime, String location, String sPower, String sIgnition,
                               String sGps, String sAc, String sDoor, String sFuel, String speed, String speedUnit, String currentParking, String totalDist, String totalDur) {
        // Numbers longer than 12 characters are cut to their first 12 plus "...", so a
        // 14-character number shows as 15 characters; 12 or fewer are unchanged.
        String finalVehicleNo = vehicleNo;
        if (vehicleNo.length() > 12) {
            finalVehicleNo = vehicleNo.substring(0, 12) + "...";
        }
        tvVehicleNo.setText(finalVehicleNo);
        tvDataReceiveTime.setText(dataReceiveTime);
        tvLocation.setText(location);
        tvSpeed.setText(speed + " " + speedUnit);
        tvParking.setText(currentParking);
        tvTotaldistance.setText(totalDist);
        tvTotalduration.setText(totalDur);
        // The port values must be stored before the loop below, since getPortValueFromName reads
        // these fields while building each port view.
        sIgnitionPort = sIgnition;
        sAcPort = sAc;
        sFuelPort = sFuel;
        sPowerPort = sPower;
        sDoorPort = sDoor;
        sGpsPort = sGps;

        // for the ports
        String ports = helper.getPortInfo();
        // With no stored port list the panel is left as it was.
        if (!ports.equals("")) {
            String strPorts[] = ports.split(",");
            // Clears the views from the previous call so ports do not pile up.
            panelPorts.removeAllViews();
            for (String port : strPorts) {
                // A FUEL entry, in any letter case, is shown only when the fuel dashboard id is in
                // ALL_SCREEN_IDS; other ports are always shown.
                if (!port.equalsIgnoreCase("FUEL") || Constants.ALL_SCREEN_IDS.contains(Constants.FUELDASHBOARDID)) {
                    TooltipPortView portView = new TooltipPortView(mContext);
                    portView.setTooltipPortData(port, ImageHelper.getTooltipPortImage(port, getPortValueFromName(port)));
                    panelPorts.addView(portView);
                }
            }
        }
    }

    /**
     * Matching ignores case but not spaces, since the list is split without trimming, so " ac" or
     * an unknown name falls to "na".
     */
    private String getPortValueFromName(String portName) {
        switch (portName.toLowerCase()) {
            case "ignition":
                return sIgnitionPort;
            case "ac":
                return sAcPort;
            case "fuel":
                return sFuelPort;
            case "power":
                return sPowerPort;
            case "door":
                return sDoorPort;
            case "gps":
                return sGpsPort;
            default:
                return "na";
        }
    }
}
