/*
 * Lists alert records, one lay_alert_report row per item showing vehicle number, time, type,
 * location and an icon for the alert's category, and filters them by search text. MyFilter matches
 * the text against the vehicle number and location of each item in tempArrList and publishes the
 * matches into alertDetailItem, which getView reads. performFiltering also stores the lowercased
 * text in searchingText. getView then uses it to paint the first match in each row's vehicle
 * number and location red and bold. Each row animates up or down depending on whether its position
 * is past the last one drawn.
 */
package com.taltator.mapmygen.vts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.extra.ImageHelper;
import com.taltator.mapmygen.vts.model.AlertDetailItem;

import java.util.ArrayList;
import java.util.Locale;

public class AlertDetailAdapter extends BaseAdapter implements Filterable {
    Context context;
    ArrayList<AlertDetailItem> alertDetailItem;
    /**
     * Position of the most recently drawn row. Starting at -1 makes the first row count as moving
     * forward.
     */
    private int lastPosition = -1;
    /**
     * Holder of the row currently being bound. highlightVehicleNo and highlightLocation write
     * through this field, so they must run inside getView after it is set for that row.
     */
    private ViewHolder holder;
    /**
     * Source list that MyFilter searches; alertDetailItem holds what is shown.
     */
    private ArrayList<AlertDetailItem> tempArrList;
    /**
     * Lowercased search text from the last filter run, read by getView for highlighting.
     */
    private String searchingText = "";

    public AlertDetailAdapter(Context context) {
        this.context = context;
        alertDetailItem = new ArrayList<>();
        tempArrList = new ArrayList<>();

    }

    @Override
    public int getCount() {
        return alertDetailItem.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return alertDetailItem.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Reuses a recycled row and reads its holder from the tag. Only new rows are inflated and
        // tagged.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.lay_alert_report, parent, false);

            holder = new ViewHolder();
            holder.img = row.findViewById(R.id.img_ignition);
            holder.tv_VehicleNo = row.findViewById(R.id.tv_VehicleNo);
            holder.tv_AlertDateTime = row.findViewById(R.id.tv_AlertDateTime);
            holder.tv_AlertType = row.findViewById(R.id.tv_AlertType);
            holder.tv_Location = row.findViewById(R.id.tv_Location);

            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Moving forward (position greater than lastPosition) plays up_from_bottom; moving back
        // plays down_from_top.
        row.startAnimation(AnimationUtils.loadAnimation(context, position > lastPosition ? R.anim.up_from_bottom : R.anim.down_from_top));
        lastPosition = position;

        holder.tv_VehicleNo.setText(alertDetailItem.get(position).getVehicle_number());
        holder.tv_AlertDateTime.setText(alertDetailItem.get(position).getAlert_datetime());
        holder.tv_AlertType.setText(alertDetailItem.get(position).getIgnition_type());
        holder.tv_Location.setText(alertDetailItem.get(position).getLocation());
        // The icon is chosen from the alert's category id by ImageHelper.getAlertImage.
        holder.img.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(),
                ImageHelper.getAlertImage(alertDetailItem.get(position).getCategory_id())));

        // Highlighting runs after the plain text is set and replaces it with styled text. Any
        // exception here, such as a null vehicle number or location, only prints a stack trace and
        // leaves the row unhighlighted.
        try {
            String str_VehicleNumber = alertDetailItem.get(position).getVehicle_number().toLowerCase(Locale.ENGLISH);
            String str_Location = alertDetailItem.get(position).getLocation().toLowerCase(Locale.ENGLISH);
            // Both the field text and searchingText are lowercased, so matching ignores case. The
            // indices found in the lowercase copy are applied to the displayed text.
            if (str_VehicleNumber.contains(searchingText)) {
                int indexOf = str_VehicleNumber.indexOf(searchingText);
                // "mh12" searched for "12" gives start 2 and end 4.
                int end = searchingText.length() + indexOf;

                Spannable spannable = Spannable.Factory.getInstance().newSpannable(holder.tv_VehicleNo.getText());
                highlightVehicleNo(spannable, indexOf, end);
            }

            if (str_Location.contains(searchingText)) {
                int indexOf = str_Location.indexOf(searchingText);
                int end = searchingText.length() + indexOf;

                Spannable spannable = Spannable.Factory.getInstance().newSpannable(holder.tv_Location.getText());
                highlightLocation(spannable, indexOf, end);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return row;
    }

    /**
     * Both fields are pointed at the same list passed in, so the shown list and the searched list
     * start as one object.
     */
    public void addAlertData(ArrayList<AlertDetailItem> alArrayList) {
        this.alertDetailItem = alArrayList;
        this.tempArrList = alArrayList;
        notifyDataSetChanged();
    }

    /**
     * Empties the lists in place. When both fields share one list, the first clear already empties
     * it.
     */
    public void clear() {
        alertDetailItem.clear();
        tempArrList.clear();
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new MyFilter();
    }

    static class ViewHolder {

        ImageView img;
        TextView tv_VehicleNo, tv_AlertDateTime, tv_AlertType, tv_Location;
    }

    /*Filter*/
    private class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Stored before matching so the next getView pass highlights the same text. Filter
            // runs performFiltering on its worker thread, while getView reads this field on the UI
            // thread.
            searchingText = constraint.toString().toLowerCase();

            FilterResults filterResults = new FilterResults();
            // An empty constraint publishes the whole of tempArrList unfiltered.
            if (constraint.length() > 0) {

                constraint = constraint.toString().toLowerCase();
                final int count = tempArrList.size();
                final ArrayList<AlertDetailItem> filteredList = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    // An item is kept if either its vehicle number or its location contains the
                    // text. For example, "pune" keeps an item whose location is "Pune Station".
                    if (tempArrList.get(i).getVehicle_number().toLowerCase().contains(constraint) ||
                            tempArrList.get(i).getLocation().toLowerCase().contains(constraint)) { // for search any word in string
                        filteredList.add(tempArrList.get(i));
                    }
                }
                filterResults.count = filteredList.size();
                filterResults.values = filteredList;
            } else {
                filterResults.count = tempArrList.size();
                filterResults.values = tempArrList;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // The shown list is replaced by the results, while tempArrList stays as the base for
            // later searches.
            alertDetailItem = (ArrayList<AlertDetailItem>) results.values;
            notifyDataSetChanged();
        }
    }

    private void highlightLocation(Spannable spannable, int start, int end) {
        StyleSpan spanBold = new StyleSpan(android.graphics.Typeface.BOLD);
        spannable.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(spanBold, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Sets the styled text on holder.tv_Location, so the holder field must refer to the row
        // being bound.
        holder.tv_Location.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    private void highlightVehicleNo(Spannable spannable, int start, int end) {
        StyleSpan spanBold = new StyleSpan(android.graphics.Typeface.BOLD);
        spannable.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(spanBold, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.tv_VehicleNo.setText(spannable, TextView.BufferType.SPANNABLE);
    }
}
