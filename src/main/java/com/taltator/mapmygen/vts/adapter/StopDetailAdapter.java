/*
 * Backs a ListView of stop details, each row showing arrival, departure, parking, duration,
 * distance, alert count, location and a marker image built from the stop number.
 * addDataStoppageDetailData swaps in the caller's list and notifies the view. getView recycles
 * rows through a ViewHolder kept in the view tag and slides each one in according to scroll
 * direction.
 */
package com.taltator.mapmygen.vts.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.extra.MapHelper;
import com.taltator.mapmygen.vts.model.StopReportDetailItem;

import java.util.ArrayList;

public class StopDetailAdapter extends BaseAdapter {
    Context context;
    /**
     * After addDataStoppageDetailData this is the caller's list itself, not a copy.
     */
    ArrayList<StopReportDetailItem> alStopItem;
    private int lastPosition = -1;
    private final MapHelper mapHelper;

    public StopDetailAdapter(Context context) {
        this.context = context;
        alStopItem = new ArrayList<>();
        mapHelper = new MapHelper(context);
    }

    @Override
    public int getCount() {
        return alStopItem.size();
    }

    @Override
    public Object getItem(int position) {
        return alStopItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids carry no row identity.
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means a new row: inflate it and cache its child views in the tag.
        // Otherwise reuse the cached holder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lay_stop_detail, viewGroup, false);
            holder = new ViewHolder();
            holder.tv_ArrTimeValue = view.findViewById(R.id.tv_ArrTimeValue);
            holder.tv_DepTimeValue = view.findViewById(R.id.tv_DepTimeValue);
            holder.tv_ParkingValue = view.findViewById(R.id.tv_ParkingValue);
            holder.tv_DurationValue = view.findViewById(R.id.tv_DurationValue);
            holder.tv_DistanceValue = view.findViewById(R.id.tv_DistanceValue);
            holder.tv_SpeedValue = view.findViewById(R.id.tv_SpeedValue);
            holder.tv_AlertValue = view.findViewById(R.id.tv_AlertValue);
            holder.tv_LocationValue = view.findViewById(R.id.tv_LocationValue);
            holder.imgStop = view.findViewById(R.id.imgStop);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A higher position than the last bound one slides up from the bottom, e.g. 6 after 5; a
        // lower one slides down from the top.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        view.startAnimation(animation);
        lastPosition = position;
        // An exception while binding is logged and swallowed. Fields set before the failure show
        // the new item, and later ones keep what the recycled row showed.
        try {
            holder.tv_ArrTimeValue.setText(alStopItem.get(position).getArrival());
            holder.tv_DepTimeValue.setText(alStopItem.get(position).getDeparture());
            holder.tv_ParkingValue.setText(alStopItem.get(position).getParking());
            holder.tv_DurationValue.setText(alStopItem.get(position).getDuration());
            holder.tv_DistanceValue.setText(alStopItem.get(position).getDistance());
            holder.tv_AlertValue.setText(alStopItem.get(position).getNoOfAlert());
            holder.tv_LocationValue.setText(alStopItem.get(position).getLocation());
            // The marker bitmap comes from MapHelper for this item's stop number.
            holder.imgStop.setImageBitmap(mapHelper.getStoppageMarker(alStopItem.get(position).getStopNo(), false));
        } catch (Exception e) {
            Log.e("error", "StoDetailError");
        }
        return view;
    }

    public void addDataStoppageDetailData(ArrayList<StopReportDetailItem> stopReportDetailItems) {
        alStopItem = stopReportDetailItems;
        notifyDataSetChanged();
    }


    static class ViewHolder {
        TextView tv_ArrTimeValue, tv_DepTimeValue, tv_ParkingValue,
                tv_DurationValue, tv_DistanceValue, tv_SpeedValue,
                tv_AlertValue, tv_LocationValue;
        ImageView imgStop;
    }

    /**
     * Empties the stored list, which is the caller's list after addDataStoppageDetailData. It does
     * not call notifyDataSetChanged, so the ListView redraws only when something else notifies it.
     */
    public void clear() {
        alStopItem.clear();
    }

}
