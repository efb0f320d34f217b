/*
 * Builds map marker bitmaps by inflating a small layout, filling in its image and label, and
 * rendering it through an IconGenerator with no background. Each public method makes a new
 * generator and view on every call, so markers share nothing but the Context given to the
 * constructor. Stoppage markers pick a flag image from their label, and vehicle markers rotate the
 * vehicle image to a heading. Only the open-map stoppage path is scaled afterwards, by resize.
 */
package com.taltator.mapmygen.vts.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.maps.android.ui.IconGenerator;
import com.taltator.mapmygen.vts.R;

public class MapHelper {
    /**
     * Used for inflation, resources and screen density, so it must stay valid while markers are
     * being built.
     */
    private Context mContext;

    public MapHelper(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns a flag or text marker for a stoppage point. strlabel must not be null, because it is
     * lowercased before the switch.
     */
    public Bitmap getStoppageMarker(String strlabel, boolean isOpenmap) {

        IconGenerator mIconGenerator = new IconGenerator(mContext);

        View markerContent = LayoutInflater.from(mContext).inflate(R.layout.lay_stoppage_marker, null);
        TextView tvLabel = markerContent.findViewById(R.id.tv_label);
        ImageView imgStoppageFlag = markerContent.findViewById(R.id.img_stoppage);


        // Matching ignores case, so "Start" and "START" both pick the start flag. The flag cases
        // leave the label text as the layout defines it.
        switch (strlabel.toLowerCase()) {

            case "start": {


                if (isOpenmap)
                    imgStoppageFlag.setImageResource(R.drawable.start_flag);
                else
                    imgStoppageFlag.setImageResource(R.drawable.start_flag);
                break;
            }
            case "end": {

                if (isOpenmap)
                    imgStoppageFlag.setImageResource(R.drawable.end_flag);
                else
                    imgStoppageFlag.setImageResource(R.drawable.end_flag);
                break;
            }
            case "continue": {

                if (isOpenmap)
                    imgStoppageFlag.setImageResource(R.drawable.continue_flag);
                else
                    imgStoppageFlag.setImageResource(R.drawable.continue_flag);
                break;
            }
            // Any other label, such as a stop number, is shown as text, and the flag image keeps
            // whatever the layout defines.
            default:
                tvLabel.setText(strlabel );
                break;
        }


        mIconGenerator.setContentView(markerContent);
        // A null background makes the bitmap hold only the inflated content, without the
        // generator's default bubble.
        mIconGenerator.setBackground(null);


        // Open-map markers are fitted into a 20 by 20 dp box converted to pixels, for example 40
        // by 40 px at density 2.0. The other path keeps the rendered size.
        if (isOpenmap) {
            Bitmap bitmap = mIconGenerator.makeIcon();
            return resize(bitmap, Utils.getMarkerHeightWidth(mContext, 20), Utils.getMarkerHeightWidth(mContext, 20));
        } else {
            return mIconGenerator.makeIcon();
        }
    }

    /**
     * Scales image to the target box while keeping its aspect ratio. Whether width or height is
     * recomputed depends on whether the box is wider than it is tall. A non-positive size returns
     * the image unscaled.
     */
    private Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            // With a square box ratioMax is 1, so the else branch runs. A 100 by 50 bitmap (ratio
            // 2) fitted into 40 by 40 gives width 40 and height 20.
            if (ratioMax > 1) {
                finalWidth = (int) ((float) maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float) maxWidth / ratioBitmap);
            }
            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
            return image;
        } else {
            return image;
        }
    }

    /**
     * Vehicle marker whose drawable id comes from ImageHelper using the vehicle type and model.
     * direction is rounded to whole degrees and applied as a view rotation before rendering.
     */
    public Bitmap getMarkerIconWithLabel(String vehicleType, String vehicleModel, String strlabel, float direction) {
        ImageHelper imageHelper = new ImageHelper(mContext);
        IconGenerator mIconGenerator = new IconGenerator(mContext);
        View markerContent = LayoutInflater.from(mContext).inflate(R.layout.lay_marker, null);
        ImageView imgMarker = markerContent.findViewById(R.id.img_marker);
        TextView tvLabel = markerContent.findViewById(R.id.tv_label);
        int imageId = imageHelper.getMapVehicleImage(vehicleType, vehicleModel);
        imgMarker.setImageResource(imageId);
        imgMarker.setRotation(Math.round(direction));
        tvLabel.setText(strlabel);

        mIconGenerator.setContentView(markerContent);
        mIconGenerator.setBackground(null);

        return mIconGenerator.makeIcon(strlabel);

    }

    /**
     * Same as getMarkerIconWithLabel, but takes the drawable id directly instead of looking it up.
     */
    public Bitmap getMarkerWithLabel(int vehicleImageId, String strlabel, float direction) {

        IconGenerator mIconGenerator = new IconGenerator(mContext);
        View markerContent = LayoutInflater.from(mContext).inflate(R.layout.lay_marker, null);
        ImageView imgVehicleType = markerContent.findViewById(R.id.img_marker);
        TextView tvLabel = markerContent.findViewById(R.id.tv_label);

        imgVehicleType.setImageResource(vehicleImageId);
        imgVehicleType.setRotation(Math.round(direction));

        tvLabel.setText(strlabel);

        mIconGenerator.setContentView(markerContent);
        mIconGenerator.setBackground(null);

        return mIconGenerator.makeIcon(strlabel);

    }

}
