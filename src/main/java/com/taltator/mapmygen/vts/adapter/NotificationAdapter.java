/*
 * Shows a list of notifications, each with a title, a data line and an icon. Items arrive one at a
 * time through addData, which appends to an internal list and refreshes the view. getView reuses
 * rows through a ViewHolder kept in the row's tag. It plays an entry animation chosen by scroll
 * direction, then picks the icon by testing the trimmed title against a fixed chain of substrings.
 * The first matching branch wins, and any title matching none gets the generic alert icon.
 */
package com.taltator.mapmygen.vts.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.model.NotificationItems;

import java.util.ArrayList;

/**
 * Display the notification in list.
 */
public class NotificationAdapter extends BaseAdapter {

    /**
     * Position of the row bound last. It starts at -1, so the first row bound (position 0) counts
     * as moving down the list.
     */
    private int lastPosition = -1;
    /**
     * Backing list in insertion order. Positions passed to getItem and getView index straight into
     * it.
     */
    ArrayList<NotificationItems> notificationItem;
    Context context;

    public NotificationAdapter(Context context) {
        this.context = context;
        notificationItem = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return notificationItem.size();
    }

    @Override
    public Object getItem(int position) {
        return notificationItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when items are added or cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A null convertView means no recycled row is available. The layout is inflated and its
        // three views are looked up once and cached in the tag. Recycled rows reuse that cached
        // holder instead of calling findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lay_natification_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.img = convertView.findViewById(R.id.iv_alert);
            viewHolder.tvData = convertView.findViewById(R.id.tv_data);
            viewHolder.tvTitle = convertView.findViewById(R.id.tv_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The animation is chosen by comparing with the previous call. A position above
        // lastPosition means scrolling down and slides the row up from the bottom; otherwise it
        // drops down from the top. For example, binding 5 after 4 uses up_from_bottom, then
        // binding 3 after 5 uses down_from_top.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        convertView.startAnimation(animation);
        lastPosition = position;
        viewHolder.tvData.setText(notificationItem.get(position).getData());
        viewHolder.tvTitle.setText(notificationItem.get(position).getTitle());

        // Branches are tested top to bottom and the first substring hit sets the icon, so order
        // matters. For example, "Ship Engine 1" is checked before "Ship Engine 2", and "Door1"
        // before "Door2".
        String title = notificationItem.get(position).getTitle().trim();
        if (title.contains("Speeding") || title.contains("01-Speeding")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.speed_noti));
        } else if (title.contains("Passed Address") || title.contains("02-Passed Address")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.passed_address));
        } else if (title.contains("Fuel Sensor") || title.contains("03-Fuel Level")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.fuel_level));

        } else if (!title.contains("Fuel Tank Lid") && (title.contains("Fuel") || title.contains("04-Fuel"))) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.fuel_noti));

        } else if (title.contains("Temperature Sensor") || title.contains("05-Temperature")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.temperature));

        } else if (title.contains("Travel Duration") || title.contains("06-Travel Duration")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.travel_duration));
        } else if (title.contains("Travel Time") || title.contains("07-Travel Time")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.travel_time));
        } else if (title.contains("No GPS Signal") || title.contains("08-No GPS Signal")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.no_gps_signal));
        } else if (title.contains("Door1") || title.contains("09-Door1")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.door));
        } else if (title.contains("Ignition") || title.contains("10-Ignition")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ignition));
        } else if (title.contains("Fuel Tank Lid") || title.contains("11-Tank")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.door));
        } else if (title.contains("Over Stay") || title.contains("16-Over Stay")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.over_stay));
        } else if (title.contains("Toll Tax Station") || title.contains("19-Toll Tax Station")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.toll_tax_station));
        } else if (title.contains("Idling") || title.contains("22-Idling")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ideling));
        } else if (title.contains("Tour Start") || title.contains("23-Tour Start")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.tour_start));
        } else if (title.contains("Tour End") || title.contains("24-Tour End")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.tour_end));
        } else if (title.contains("Power") || title.contains("26-Power Disconnect")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.power_disconnect));
        } else if (title.contains("School") || title.contains("28-School")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.school));
        } else if (title.contains("Ship Engine 1") || title.contains("29-Ship Engine 1")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ship_engine_1));
        } else if (title.contains("Ship Engine 2") || title.contains("30-Ship Engine 2")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ship_engine_2));
        } else if (title.contains("Ship Engine 3") || title.contains("31-Ship Engine 3")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ship_engine_3));
        } else if (title.contains("SOS") || title.contains("32-SOS")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.sos));
        } else if (title.contains("Door2") || title.contains("39-Door2")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.door));
        } else if (title.contains("Door3") || title.contains("40-Door3")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.door));
        } else if (title.contains("Door4") || title.contains("41-Door4")) {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.door));
        } else {
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.alert_notify));

        }


        return convertView;
    }

    /**
     * Appends one item and calls notifyDataSetChanged, so the list redraws after every single
     * addition.
     */
    public void addData(NotificationItems notificationItems) {
        notificationItem.add(notificationItems);
        notifyDataSetChanged();
    }

    /**
     * Empties the backing list. Unlike addData it does not call notifyDataSetChanged, so the view
     * refreshes only when the next notification is sent.
     */
    public void clear() {
        notificationItem.clear();
    }

    /**
     * Caches the three views of one inflated row. It is stored in the row's tag so recycled rows
     * skip the lookups.
     */
    static class ViewHolder {
        ImageView img;
        TextView tvData;
        public TextView tvTitle;
    }
}
