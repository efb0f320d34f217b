// Stand-in for Google Play services' maps (not served by any registry here): makes camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Zoom is always kept within a fixed 2 to 21 here, while in Play services the map's zoom limits
 * depend on the map type and the place.
 */
public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((current, w, h, d) -> new CameraPosition(position.target,
                clamp(position.zoom), position.tilt, position.bearing));
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate((current, w, h, d) -> new CameraPosition.Builder(current).target(target).build());
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate((current, w, h, d) ->
                new CameraPosition.Builder(current).target(target).zoom(clamp(zoom)).build());
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((current, w, h, d) -> new CameraPosition.Builder(current).zoom(clamp(zoom)).build());
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((current, w, h, d) -> new CameraPosition.Builder(current).zoom(clamp(current.zoom + 1)).build());
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((current, w, h, d) -> new CameraPosition.Builder(current).zoom(clamp(current.zoom - 1)).build());
    }

    /** Centres the bounds and takes the largest zoom at which they fit inside the padding (px). */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        // Play services throws IllegalStateException if the map has no size yet; this stub never
        // throws and fits the bounds into at least 1dp.
        return new CameraUpdate((current, w, h, d) -> {
            double west = Projection.x(bounds.southwest.longitude);
            double east = Projection.x(bounds.northeast.longitude);
            if (east < west) east += 1;
            double north = Projection.y(bounds.northeast.latitude);
            double south = Projection.y(bounds.southwest.latitude);
            double spanX = east - west;
            double spanY = south - north;
            double room = padding / d;
            double zoomX = spanX > 0 ? log2(Math.max(1, w - 2 * room) / (Projection.TILE * spanX)) : MAX_ZOOM;
            double zoomY = spanY > 0 ? log2(Math.max(1, h - 2 * room) / (Projection.TILE * spanY)) : MAX_ZOOM;
            LatLng centre = Projection.latLng((west + east) / 2, (north + south) / 2);
            return new CameraPosition(centre, clamp((float) Math.min(zoomX, zoomY)), 0, 0);
        });
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
