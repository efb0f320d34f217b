// Stand-in for Google Play services' maps (not served by any registry here): a marker image.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    /** The image as a bitmap, or null when it is a drawable resource. */
    public final Bitmap bitmap;
    /** The drawable resource, or 0 when it is a bitmap. */
    public final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
