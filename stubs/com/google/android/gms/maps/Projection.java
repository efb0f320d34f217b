// Stand-in for Google Play services' maps (not served by any registry here): turns the camera and
// the map's size into what is visible, on a Web Mercator world 256dp wide at zoom 0.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    static final double TILE = 256.0;
    private final CameraPosition camera;
    private final float widthDp;
    private final float heightDp;

    Projection(CameraPosition camera, float widthDp, float heightDp) {
        this.camera = camera;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** Longitude as a fraction of the world's width, 0 at -180. */
    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude as a fraction of the world's height, 0 at the top. */
    static double y(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        double lat = 90.0 - Math.toDegrees(2 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)));
        return new LatLng(lat, x * 360.0 - 180.0);
    }

    public VisibleRegion getVisibleRegion() {
        double world = TILE * Math.pow(2, camera.zoom);
        double halfW = widthDp / 2.0 / world;
        double halfH = heightDp / 2.0 / world;
        double cx = x(camera.target.longitude);
        double cy = y(camera.target.latitude);
        double top = Math.max(0, cy - halfH);
        double bottom = Math.min(1, cy + halfH);
        LatLng southwest;
        LatLng northeast;
        if (halfW >= 0.5) {
            southwest = new LatLng(latLng(0, bottom).latitude, -180);
            northeast = new LatLng(latLng(0, top).latitude, 179.999999);
        } else {
            southwest = latLng(cx - halfW, bottom);
            northeast = latLng(cx + halfW, top);
        }
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
