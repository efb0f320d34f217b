/*
 * Supplies a list of four fixed map-type labels (Normal, Hybrid, Satellite, Terrain), each drawn
 * on its own background colour. getCount takes its size from the label array, and getView inflates
 * lay_map_type afresh for every row, ignoring convertView, then sets the label and tint by index,
 * so a chosen map type is known only by its position, 0 to 3.
 */
package com.taltator.mapmygen.vts.adapter;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltator.mapmygen.vts.R;

public class MapTypeAdapter extends BaseAdapter {

    String[] mapType = {
            "Normal",
            "Hybrid",
            "Satellite",
            "Terrain"
    };

    Context mContext;

    public MapTypeAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mapType.length;
    }

    /**
     * Gives no row data, so a caller reads the chosen type from the clicked position and not from
     * this method.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.lay_map_type, parent, false);
        TextView mapName = view.findViewById(R.id.mapName);
        mapName.setText(mapType[position]);
        // Label order matches colour order: 0 is blue, 1 red, 2 green, 3 yellow; getCount keeps
        // positions inside this range.
        if (position == 0) {
            mapName.setBackgroundColor(ActivityCompat.getColor(mContext, R.color.blue));
        }
        if (position == 1) {
            mapName.setBackgroundColor(ActivityCompat.getColor(mContext, R.color.red));
        }
        if (position == 2) {
            mapName.setBackgroundColor(ActivityCompat.getColor(mContext, R.color.green));
        }
        if (position == 3) {
            mapName.setBackgroundColor(ActivityCompat.getColor(mContext, R.color.yellow));
        }
        return view;
    }

}
