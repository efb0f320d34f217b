/*
 * Backs a list of travel summary rows: each row shows one TravelSummaryItem's vehicle, company and
 * trip figures with a vehicle icon, and a text search can narrow the list. addTravelSummaryData
 * puts the list into both arrayList, which the list displays, and tempArrList, which the filter
 * searches. MyFilter builds a matching sublist from tempArrList and swaps it into arrayList. The
 * lower-cased query is kept in searchString so getView can paint each match red and bold in the
 * vehicle and company text. Rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.taltator.mapmygen.vts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.Spanned;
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
import com.taltator.mapmygen.vts.model.TravelSummaryItem;

import java.util.ArrayList;
import java.util.Locale;

public class TravelSummaryAdapter extends BaseAdapter implements Filterable {

    /**
     * arrayList is what getCount, getItem and getView read, and each filter result replaces it;
     * tempArrList is the list the filter searches, so the full data set is kept while a filtered
     * subset is shown.
     */
    private ArrayList<TravelSummaryItem> arrayList, tempArrList;
    /**
     * Holder of the row currently being bound; getView sets it first, and the two highlight
     * methods read it, so they must only run inside getView after it is set.
     */
    private ViewHolder holder;
    private Context context;
    /**
     * Position of the previously bound row, starting at 0; the next position is compared with it
     * to choose the direction of the entry animation.
     */
    private int lastPosition;
    private ImageHelper imageHelper;
    /**
     * Lower-cased query from the last filter run; it is empty until a filter runs, and an empty
     * string is contained in every text.
     */
    private String searchString = "";

    public TravelSummaryAdapter(Context context) {
        this.context = context;
        arrayList = new ArrayList<>();
        tempArrList = new ArrayList<>();

        imageHelper = new ImageHelper(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so ids shift whenever filtering changes the list.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and has its child views looked up; a recycled row gets its
        // holder back from the tag, so findViewById is not repeated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lay_travelsummary, parent, false);
            holder = new ViewHolder();
            holder.tv_company = convertView.findViewById(R.id.tv_company);
            holder.tv_vehicle = convertView.findViewById(R.id.tv_vehicle);
            holder.tv_distanceValue = convertView.findViewById(R.id.tv_distanceValue);
            holder.tv_runningValue = convertView.findViewById(R.id.tv_runningValue);
            holder.tv_idleValue = convertView.findViewById(R.id.tv_idleValue);
            holder.tv_stopValue = convertView.findViewById(R.id.tv_stopValue);
            holder.tv_avgValue = convertView.findViewById(R.id.tv_avgValue);
            holder.tv_maxValue = convertView.findViewById(R.id.tv_maxValue);
            holder.tv_alertValue = convertView.findViewById(R.id.tv_alertValue);
            holder.tv_inactiveValue = convertView.findViewById(R.id.tv_inactiveValue);
            holder.imgVehicle = convertView.findViewById(R.id.imgVehicle);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A higher position than the last one plays up_from_bottom. For example, after position 3,
        // binding 5 plays up_from_bottom and binding 2 plays down_from_top. Because lastPosition
        // starts at 0, the first bind of position 0 plays down_from_top.
        convertView.startAnimation(AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top));
        lastPosition = position;

        holder.tv_vehicle.setText(arrayList.get(position).getVehicle());
        holder.tv_company.setText(arrayList.get(position).getCompany());

        holder.tv_distanceValue.setText(arrayList.get(position).getDistance());
        holder.tv_runningValue.setText(arrayList.get(position).getRunning());
        holder.tv_idleValue.setText(arrayList.get(position).getIdle());
        holder.tv_stopValue.setText(arrayList.get(position).getStop());
        holder.tv_avgValue.setText(arrayList.get(position).getAvg());
        holder.tv_maxValue.setText(arrayList.get(position).getMax());
        holder.tv_alertValue.setText(arrayList.get(position).getAlert());
        holder.tv_inactiveValue.setText(arrayList.get(position).getInactive());

        // Lower-cased with the same default locale as searchString, so the indexOf positions are
        // taken on comparable text.
        String lowerCaseVno = arrayList.get(position).getVehicle().toLowerCase(Locale.getDefault());
        String lowerCaseComp = arrayList.get(position).getCompany().toLowerCase(Locale.getDefault());

        // Example: vehicle "KA01AB1234" with query "ab" gives startPos 4 and endPos 6, so
        // characters 4 and 5 are painted. An empty query gives the zero-length range 0 to 0.
        if (lowerCaseVno.contains(searchString)) {
            int startPos = lowerCaseVno.indexOf(searchString);
            int endPos = startPos + searchString.length();
            // The Spannable is built from the text setText just wrote, so each bind starts from
            // plain text rather than from spans left by an earlier bind of this recycled row.
            highlightVehicleNo(Spannable.Factory.getInstance().newSpannable(holder.tv_vehicle.getText()), startPos, endPos);
        }
        if (lowerCaseComp.contains(searchString)) {

            int startPos = lowerCaseComp.indexOf(searchString);
            int endPos = startPos + searchString.length();
            highlightCompanyName(Spannable.Factory.getInstance().newSpannable(holder.tv_company.getText()), startPos, endPos);
        }

        // The icon is always looked up with the "RUNNING" state, so only the vehicle type changes
        // which image is shown.
        holder.imgVehicle.setImageDrawable(ContextCompat.getDrawable(context, imageHelper.getDashboardDetailImage(arrayList.get(position).getVehicle_type(), "RUNNING")));

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Returns a new filter object on each call; the results it publishes replace arrayList.
        return new MyFilter();
    }

    public void clear() {
        arrayList.clear();
        tempArrList.clear();
        notifyDataSetChanged();
    }

    /**
     * Paints the range red and bold, then writes the styled copy back into the current holder's
     * vehicle view; the range comes from the lower-cased text and is applied to the displayed
     * text.
     */
    private void highlightVehicleNo(Spannable wordToSpan, int startPos, int endPos) {
        StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold
        wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordToSpan.setSpan(bss, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.tv_vehicle.setText(wordToSpan, TextView.BufferType.SPANNABLE);
    }

    /**
     * Same steps as highlightVehicleNo, but the result goes to the current holder's company view.
     */
    private void highlightCompanyName(Spannable wordToSpan, int startPos, int endPos) {
        StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold
        wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordToSpan.setSpan(bss, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.tv_company.setText(wordToSpan, TextView.BufferType.SPANNABLE);
    }

    /**
     * Both fields are set to the caller's list object itself, so clear() and any later change to
     * that list affect both what is shown and what is searched.
     */
    public void addTravelSummaryData(ArrayList<TravelSummaryItem> arrayList) {
        this.arrayList = arrayList;
        this.tempArrList = arrayList;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView tv_distanceValue, tv_runningValue, tv_idleValue, tv_stopValue, tv_company, tv_vehicle,
                tv_avgValue, tv_maxValue, tv_alertValue, tv_inactiveValue;

        ImageView imgVehicle;
    }


    /**
     * Matches items by case-insensitive substring on vehicle or company. Under the Filter
     * contract, performFiltering runs on a worker thread and publishResults runs on the UI thread.
     */
    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Lower-cased so highlighting matches the lower-cased item text
            searchString = constraint.toString().toLowerCase(Locale.getDefault());

            FilterResults filterResults = new FilterResults();

            // An empty query skips the scan and publishes tempArrList itself, which restores the
            // full list.
            if (constraint.length() > 0) {
                String filterString = constraint.toString().toLowerCase();

                int mSize = tempArrList.size();
                ArrayList<TravelSummaryItem> filteredArrList = new ArrayList<>();
                for (int i = 0; i < mSize; i++) {

                    // An item is kept if either field matches. For example, query "north" keeps an
                    // item whose company is "Northline" even when its vehicle number does not
                    // contain it.
                    if (tempArrList.get(i).getVehicle().toLowerCase().contains(filterString)
                            || tempArrList.get(i).getCompany().toLowerCase().contains(filterString)) {

                        filteredArrList.add(tempArrList.get(i));
                    }
                }

                filterResults.count = filteredArrList.size();
                filterResults.values = filteredArrList;


            } else {
                filterResults.count = tempArrList.size();
                filterResults.values = tempArrList;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // The cast holds because performFiltering always stores an ArrayList of
            // TravelSummaryItem in values.
            arrayList = (ArrayList<TravelSummaryItem>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
