/*
 * Draws vehicle markers and cluster icons for the map-utils clustering library. The base renderer
 * asks shouldRenderAsCluster whether a group becomes one icon, using isCluster and SIZEMAIN set
 * through setCluster and setSizeCluster, then calls onBeforeClusterRendered or
 * onBeforeClusterItemRendered to fill in MarkerOptions. When the session holds more than 100
 * markers, only items inside the visible map region get a vehicle icon, and onClusterItemRendered
 * removes markers that ended up outside it. The caller-set markerCount decides whether addMarker
 * uses a plain rotated icon or a labelled bitmap.
 */
package com.taltator.mapmygen.vts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.google.maps.android.ui.SquareTextView;
import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.extra.ImageHelper;
import com.taltator.mapmygen.vts.extra.MapHelper;
import com.taltator.mapmygen.vts.extra.SessionHelper;
import com.taltator.mapmygen.vts.extra.Utils;
import com.taltator.mapmygen.vts.model.LiveTrackingModel;

public class MyClusterRender extends DefaultClusterRenderer<LiveTrackingModel> {

    /**
     * Screen density, used to turn the 3 dp outline and the 12 dp text padding into pixels.
     */
    private final float mDensity;

    private final IconGenerator mIconGenerator;
    private final ClusterManager<LiveTrackingModel> clusterManager;
    /**
     * Inner layer of the cluster background; its paint colour is changed just before each icon is
     * made, so the colour must be set before makeIcon runs.
     */
    private ShapeDrawable mColoredCircleBackground;

    /**
     * Keeps the last icon made for each size bucket.
     */
    private SparseArray<BitmapDescriptor> mIcons = new SparseArray<>();

    private boolean isCluster = true;

    /**
     * With the default 2, a group of three or more items is drawn as a cluster, and a group of two
     * shows both markers.
     */
    private int SIZEMAIN = 2;

    private Context mContext;
    /**
     * Stays empty until addMarker runs with markerCount 1, then holds the type of the last item
     * drawn that way; isDefaultMarker reads it.
     */
    private String sVehicleType = "";
    /**
     * Set by the caller; exactly 1 selects the plain centred icon in addMarker, and any other
     * value selects the labelled bitmap.
     */
    private int markerCount;
    private GoogleMap mGoogleMap;

    private MapHelper mapHelper;

    /**
     * Order matters here: mContext and mDensity are set before makeClusterBackground reads them,
     * and setContentView comes before setTextAppearance so the style reaches the text view.
     */
    public MyClusterRender(Context context, GoogleMap map, ClusterManager<LiveTrackingModel> manager) {
        super(context, map, manager);
        mGoogleMap = map;
        mDensity = context.getResources().getDisplayMetrics().density;
        mIconGenerator = new IconGenerator(context);
        this.mContext = context;
        mIconGenerator.setContentView(makeSquareTextView(context));
        mIconGenerator.setTextAppearance(R.style.amu_ClusterIcon_TextAppearance);
        mIconGenerator.setBackground(makeClusterBackground());

        mapHelper = new MapHelper(mContext);
        clusterManager = manager;
    }

    @Override
    protected void onBeforeClusterItemRendered(LiveTrackingModel item, MarkerOptions markerOptions) {
        // Above 100 markers only items in the visible region get styled; otherwise every item is
        // styled.
        if (SessionHelper.getInstance(mContext).getMarkerCount() > 100) {
            onBeforeClusterOrClusterItemRendered(null, item, markerOptions);
        } else {
            addMarker(item, markerOptions);
        }

    }

    @Override
    protected void onBeforeClusterRendered(Cluster<LiveTrackingModel> cluster, MarkerOptions markerOptions) {
        // Draw the cluster icon with the item count
        try {
            // getBucket rounds the item count down to a bucket, so getColor receives the bucket
            // rather than the exact size, while the icon text shows the exact count.
            final int bucket = getBucket(cluster);
            BitmapDescriptor descriptor = mIcons.get(bucket);
            mColoredCircleBackground.getPaint().setColor(getColor(bucket));
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon(cluster.getItems().size() + ""));
            mIcons.put(bucket, bitmapDescriptor);
            markerOptions.icon(bitmapDescriptor);
            markerOptions.icon(bitmapDescriptor);
        } catch (Exception e) {
            Log.e("Error cluster", "Error cluster" + e);
        }

    }

    /**
     * Uses the position of an existing marker when there is one, else the item's own position; an
     * item outside the visible region keeps MarkerOptions untouched, so it gets no vehicle icon.
     */
    private void onBeforeClusterOrClusterItemRendered(Cluster<LiveTrackingModel> cluster, final LiveTrackingModel item, MarkerOptions markerOptions) {
        Marker marker;
        if (cluster == null) {
            marker = getMarker(item);
        } else {
            marker = getMarker(cluster);
        }
        if (isInBounds(marker != null ? marker.getPosition() : item.getPosition(), null)) {
            addMarker(item, markerOptions);
        }
    }

    private Boolean isInBounds(LatLng location, LatLngBounds curScreen) {
        // A null bounds argument means the region currently visible through the map projection.
        LatLngBounds bounds = (curScreen == null) ? mGoogleMap.getProjection().getVisibleRegion().latLngBounds : curScreen;
        return bounds.contains(location);
    }


    /**
     * Items of type Male or Female are never rotated; other items are rotated by their angle only
     * when a matching vehicle image exists. An exception is printed and leaves markerOptions
     * partly set.
     */
    public void addMarker(LiveTrackingModel item, MarkerOptions markerOptions) {
        ImageHelper imageHelper = new ImageHelper(mContext);
        String vehicleType = item.getVehicleType();
        String vehicleStatus = item.getVehicleStatus();
        String vehicleNo = item.getVehicleNumber();
        float angle = item.getAngle();
        try {
            // Single-marker path: the icon itself is rotated and anchored at its centre.
            if (markerCount == 1) {
                sVehicleType = item.getVehicleType();
                float rotation = 0;
                if (Utils.isVehicleImageExist(mContext, vehicleType, vehicleStatus) && !item.getVehicleType().equalsIgnoreCase("Male") && !item.getVehicleType().equalsIgnoreCase("Female")) {
                    rotation = angle;
                } else {
                    rotation = 0;
                }
                markerOptions.icon(BitmapDescriptorFactory.fromResource(imageHelper.getMapVehicleImage(vehicleType, vehicleStatus)))
                        .rotation(rotation)
                        .anchor(.5f, .5f);
            } else {
                // Labelled path: the rotation is baked into the bitmap by getMarkerWithLabel, the
                // marker has no rotation, and the anchor sits at 0.3, 0.3 of the composed image.
                float rotation = 0;
                if (Utils.isVehicleImageExist(mContext, vehicleType, vehicleStatus) && !item.getVehicleType().equalsIgnoreCase("Male") && !item.getVehicleType().equalsIgnoreCase("Female")) {
                    rotation = angle;
                } else {
                    rotation = 0;
                }
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mapHelper.getMarkerWithLabel(imageHelper.getMapVehicleImage(vehicleType, vehicleStatus), vehicleNo, rotation)))
                        .anchor(.3f, .3f);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getMarkerCount() {
        return markerCount;
    }

    public void setMarkerCount(int markerCount) {
        this.markerCount = markerCount;
    }

    public boolean isDefaultMarker() {
        return Utils.isDefaultVehicleType(sVehicleType);
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<LiveTrackingModel> cluster) {
        // Clustering can be switched off with setCluster(false), which shows every item as its own
        // marker whatever its group size.
        return isCluster && cluster.getSize() > SIZEMAIN;
    }

    public void setCluster(boolean cluster) {
        isCluster = cluster;
    }

    public void setSizeCluster(int sizeCluster) {
        SIZEMAIN = sizeCluster;
    }

    @Override
    protected void onClusterItemRendered(LiveTrackingModel clusterItem, Marker marker) {
        super.onClusterItemRendered(clusterItem, marker);
        // Runs after the base renderer has added the marker; out-of-region markers are removed
        // only above the 100-marker threshold, so smaller sets keep all of them.
        Boolean inBounds = isInBounds(marker != null ? marker.getPosition() : clusterItem.getPosition(), null);
        if (SessionHelper.getInstance(mContext).getMarkerCount() > 100 && !inBounds) {
            if (marker != null)
                marker.remove();
        }
    }

    @Override
    protected int getColor(int clusterSize) {
        // Hue falls off with the square of the size: capped at 300, hue = (300 - size)^2 / 90000 *
        // 220. Size 0 gives 220, size 150 gives 55, and size 300 or more gives 0, all at full
        // saturation and value 0.6.
        final float hueRange = 220;
        final float sizeRange = 300;
        final float size = Math.min(clusterSize, sizeRange);

        float v = (sizeRange - size);
        final float hue = v * v / (sizeRange * sizeRange) * hueRange;
        return Color.HSVToColor(new float[]{
                hue, 1f, .6f
        });
    }

    /**
     * A white oval lies under the coloured oval, which is inset 3 dp on every side, so a white
     * ring shows; at density 2 the ring is 6 px wide.
     */
    private LayerDrawable makeClusterBackground() {
        mColoredCircleBackground = new ShapeDrawable(new OvalShape());
        ShapeDrawable outline = new ShapeDrawable(new OvalShape());
        outline.getPaint().setColor(ContextCompat.getColor(mContext, android.R.color.white));
        LayerDrawable background = new LayerDrawable(new Drawable[]{outline, mColoredCircleBackground});
        int strokeWidth = (int) (mDensity * 3);
        background.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        return background;
    }

    private SquareTextView makeSquareTextView(Context context) {
        SquareTextView squareTextView = new SquareTextView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        squareTextView.setLayoutParams(layoutParams);
        // IconGenerator looks up the amu_text id inside its content view to place the count text,
        // so this id is required.
        squareTextView.setId(R.id.amu_text);
        int twelveDpi = (int) (12 * mDensity);
        squareTextView.setPadding(twelveDpi, twelveDpi, twelveDpi, twelveDpi);
        return squareTextView;
    }

    @Override
    public Marker getMarker(Cluster<LiveTrackingModel> cluster) {
        return super.getMarker(cluster);
    }
}
