/*
 * Image view that, when created in code with only a context, gives itself a right margin for use
 * in a LinearLayout row.
 */
package com.taltator.mapmygen.vts.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.taltator.mapmygen.vts.extra.Utils;

/**
 * Port Image View With Margin Right
 */
public class PortImageView extends AppCompatImageView {
    public PortImageView(Context context) {
        super(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margin size comes from Utils.getMarkerHeightWidth called with 3.
        layoutParams.setMargins(0, 0, Utils.getMarkerHeightWidth(context, 3), 0);
        setLayoutParams(layoutParams);
    }

    /**
     * The constructors used for XML inflation keep whatever layout params the layout gives.
     */
    public PortImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PortImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
