/*
 * Backs a ListView of travel details, each row showing company, date, distance, running, idle,
 * stop and inactive times, average and maximum values and alert count, with a vehicle-type icon in
 * its running state. addTravelDetailData swaps in the caller's list and notifies the view. getView
 * recycles rows through a ViewHolder kept in the view tag, slides each row in according to scroll
 * direction and binds all fields inside one try block.
 */
package com.taltator.mapmygen.vts.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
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
import com.taltator.mapmygen.vts.extra.ImageHelper;
import com.taltator.mapmygen.vts.model.TravelDetailItem;

import java.util.ArrayList;

public class TravelDetailAdapter extends BaseAdapter {
    /**
     * After addTravelDetailData this is the caller's list itself, not a copy.
     */
    ArrayList<TravelDetailItem> travelItem;
    Context context;
    private int lastPosition = -1;
    private ImageHelper imageHelper;

    public TravelDetailAdapter(Context context) {
        this.context = context;
        travelItem = new ArrayList<>();
        imageHelper = new ImageHelper(context);
    }


    @Override
    public int getCount() {
        return travelItem.size();
    }

    @Override
    public Object getItem(int position) {
        return travelItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they follow the order of the list passed in.
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A null convertView means a new row: inflate it and cache its child views in the tag.
        // Otherwise reuse the cached holder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lay_travel_detail, viewGroup, false);
            holder = new ViewHolder();
            holder.tv_Company = view.findViewById(R.id.tv_company);
            holder.tv_DateValue = view.findViewById(R.id.tv_DateValue);
            holder.tv_DistanceValue = view.findViewById(R.id.tv_distanceValue);
            holder.tv_RunningValue = view.findViewById(R.id.tv_runningValue);
            holder.tv_IdleValue = view.findViewById(R.id.tv_idleValue);
            holder.tv_StopValue = view.findViewById(R.id.tv_stopValue);
            holder.tv_InactiveValue = view.findViewById(R.id.tv_inactiveValue);
            holder.tv_AvgValue = view.findViewById(R.id.tv_avgValue);
            holder.tv_MaxValue = view.findViewById(R.id.tv_maxValue);
            holder.tv_AlertValue = view.findViewById(R.id.tv_alertValue);
            holder.imgVehicle = view.findViewById(R.id.imgVehicle);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A higher position than the last bound one, e.g. 4 after 3, slides up from the bottom; a
        // lower one slides down from the top.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        view.startAnimation(animation);
        lastPosition = position;
        // An exception at any field is logged and swallowed. Earlier fields show the new item,
        // later fields and the icon keep the recycled row's content, and the view is still
        // returned.
        try {
            holder.tv_Company.setText(travelItem.get(position).getCOMPANY());
            holder.tv_DateValue.setText(travelItem.get(position).getDate());
            holder.tv_RunningValue.setText(travelItem.get(position).getRunning());
            holder.tv_IdleValue.setText(travelItem.get(position).getIdle());
            holder.tv_StopValue.setText(travelItem.get(position).getStop());
            holder.tv_InactiveValue.setText(travelItem.get(position).getInactive());
            holder.tv_AvgValue.setText(travelItem.get(position).getAvg());
            holder.tv_MaxValue.setText(travelItem.get(position).getMax());
            holder.tv_DistanceValue.setText(travelItem.get(position).getDistance());
            holder.tv_AlertValue.setText(travelItem.get(position).getAlert());
            // The status is always "RUNNING", so only the vehicle type changes the icon.
            Drawable drawable = ContextCompat.getDrawable(context, imageHelper.getDashboardDetailImage(travelItem.get(position).getVehicle_type(), "RUNNING"));
            holder.imgVehicle.setImageDrawable(drawable);

        } catch (Exception e) {
            Log.e("error ", "error in Travel----\" +");
        }
        return view;
    }

    /**
     * Replaces the list reference without copying and redraws; this adapter has no filter, so rows
     * appear in the order given.
     */
    public void addTravelDetailData(ArrayList<TravelDetailItem> summaryReportItems) {
        travelItem = summaryReportItems;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView tv_Company, tv_DateValue, tv_DistanceValue, tv_RunningValue,
                tv_IdleValue, tv_StopValue, tv_InactiveValue, tv_AvgValue,
                tv_MaxValue, tv_AlertValue;
        ImageView imgVehicle;
    }

    /**
     * This also empties the list passed to addTravelDetailData.
     */
    public void clear() {
        travelItem.clear();
        notifyDataSetChanged();
    }
}
