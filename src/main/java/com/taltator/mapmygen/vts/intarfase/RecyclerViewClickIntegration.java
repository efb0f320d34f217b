/*
 * Callback taking a clicked row's position; VehicleList implements it to open tracking.
 */
package com.taltator.mapmygen.vts.intarfase;

public interface RecyclerViewClickIntegration {
    void onRecyclerViewItemClick(int position);
}
