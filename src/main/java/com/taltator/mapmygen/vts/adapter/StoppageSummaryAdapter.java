/*
 * Backs a searchable ListView of per-vehicle stoppage summaries: company, vehicle, distance,
 * running, idle, stop and inactive times, average and maximum values, alerts and total stops, plus
 * a vehicle icon in its stop state. addStopSummaryData points both the full list (tempArrList) and
 * the shown list (arrayList) at the caller's list. The filter searches tempArrList, swaps
 * arrayList for the result and leaves the lowercased query in searchingText. getView stores the
 * current row's holder in a field, and both highlight methods write through that field, so they
 * must run inside getView after the holder is set.
 */
package com.taltator.mapmygen.vts.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.extra.ImageHelper;
import com.taltator.mapmygen.vts.model.StopReportItem;

import java.util.ArrayList;
import java.util.Locale;

public class StoppageSummaryAdapter extends BaseAdapter implements Filterable {

    private ArrayList<StopReportItem> arrayList;
    private Context context;
    /**
     * Holder of the row getView is binding right now; the highlight methods read it, so it refers
     * to the correct row only during that bind.
     */
    private ViewHolder holder;
    /**
     * Scratch spannable overwritten on each highlight with a fresh copy of the displayed text.
     */
    private Spannable spanText;
    private String searchingText = "";
    private int lastPosition = -1;
    /**
     * Unfiltered list the filter searches; the constructor copies an empty arrayList into it, so
     * it starts empty.
     */
    private ArrayList<StopReportItem> tempArrList;
    private ImageHelper imageHelper;

    public StoppageSummaryAdapter(Context context) {
        this.context = context;
        arrayList = new ArrayList<>();

        tempArrList = new ArrayList<>();
        tempArrList.addAll(arrayList);

        imageHelper = new ImageHelper(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when filtering removes rows above it.
        return position;
    }

    @SuppressLint({"ViewHolder", "SetTextI18n"})
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {


        // A null convertView means a new row: inflate it and cache its child views in the tag.
        // Otherwise reuse the cached holder and store it in the field.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lay_stop_report, viewGroup, false);
            holder = new ViewHolder();
            holder.tv_company = view.findViewById(R.id.tv_company);
            holder.tv_vehicle = view.findViewById(R.id.tv_vehicle);
            holder.tv_distanceValue = view.findViewById(R.id.tv_distanceValue);
            holder.tv_runningValue = view.findViewById(R.id.tv_runningValue);
            holder.tv_idleValue = view.findViewById(R.id.tv_idleValue);
            holder.tv_stopValue = view.findViewById(R.id.tv_stopValue);
            holder.tv_inactiveValue = view.findViewById(R.id.tv_inactiveValue);
            holder.tv_avgValue = view.findViewById(R.id.tv_avgValue);
            holder.tv_maxValue = view.findViewById(R.id.tv_maxValue);
            holder.tv_alertValue = view.findViewById(R.id.tv_alertValue);
            holder.tv_totalstopvalue = view.findViewById(R.id.tv_total_stop);
            holder.imgVehicle = view.findViewById(R.id.imgVehicle);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A higher position than the last bound one slides up from the bottom; a lower one, e.g. 2
        // after 9, slides down from the top.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ?
                R.anim.up_from_bottom : R.anim.down_from_top);
        view.startAnimation(animation);
        lastPosition = position;

        // Plain setText on each field also drops highlight spans a recycled row still carries
        // before new ones are added.
        holder.tv_company.setText(arrayList.get(position).getCompany());
        holder.tv_vehicle.setText(arrayList.get(position).getVehicle());
        holder.tv_distanceValue.setText(arrayList.get(position).getDistance());

        holder.tv_runningValue.setText(arrayList.get(position).getRunning());
        holder.tv_idleValue.setText(arrayList.get(position).getIdle());
        holder.tv_stopValue.setText(arrayList.get(position).getStop());
        holder.tv_inactiveValue.setText(arrayList.get(position).getInActiveTime());
        holder.tv_avgValue.setText(arrayList.get(position).getAvg());
        holder.tv_maxValue.setText(arrayList.get(position).getMax());
        holder.tv_alertValue.setText(arrayList.get(position).getAlerts());
        holder.tv_totalstopvalue.setText(arrayList.get(position).getTotalstop());

        // Lowercased copies make the match ignore case; the indices found here are then applied to
        // the original-case displayed text.
        String veh_No = arrayList.get(position).getVehicle().toLowerCase(Locale.getDefault());

        String company = arrayList.get(position).getCompany().toLowerCase(Locale.getDefault());

        // Highlight failures are caught and printed, so the row still gets its icon and is
        // returned.
        try {
            // With the initial empty query, contains is true and the range is 0..0, covering no
            // characters. Example: vehicle "KA01X" and query "01" give i = 2 and i1 = 4,
            // highlighting the displayed "01".
            if (veh_No.contains(searchingText)) {

                int i = veh_No.indexOf(searchingText);
                int i1 = searchingText.length() + i;

                // span the displayed text, not the lower-cased copy
                spanText = Spannable.Factory.getInstance().newSpannable(holder.tv_vehicle.getText());
                highlightVehicleNo(spanText, i, i1);

            }
            if (company.contains(searchingText)) {
                int i = company.indexOf(searchingText);
                int i1 = searchingText.length() + i;

                spanText = Spannable.Factory.getInstance().newSpannable(holder.tv_company.getText());
                highlightCompanyName(spanText, i, i1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The status is always "STOP" here, so only the vehicle type changes the icon.
        Drawable drawable = ContextCompat.getDrawable(context, imageHelper.getDashboardDetailImage(arrayList.get(position).getVehicleType(), "STOP"));
        holder.imgVehicle.setImageDrawable(drawable);

        return view;
    }

    @Override
    public Filter getFilter() {
        return new MyFilter();
    }

    private class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // This runs on the filter's worker thread. The constraint is stored lowercased for
            // getView to highlight with.
            searchingText = constraint.toString().toLowerCase(Locale.getDefault());
            FilterResults results = new FilterResults();

            // An empty constraint returns tempArrList itself as the full list, not a copy.
            if (constraint.length() > 0) {
                String lowerCaseCharacter = constraint.toString().toLowerCase();
                int listSize = tempArrList.size();
                ArrayList<StopReportItem> filterList = new ArrayList<>();

                for (int i = 0; i < listSize; i++) {
                    // match on vehicle or company
                    if (tempArrList.get(i).getVehicle().toLowerCase().contains(lowerCaseCharacter) ||
                            tempArrList.get(i).getCompany().toLowerCase().contains(lowerCaseCharacter)) {
                        filterList.add(tempArrList.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = tempArrList.size();
                results.values = tempArrList;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread; the shown list becomes the filter result, and the ListView
            // redraws with the new query highlighted.
            arrayList = (ArrayList<StopReportItem>) results.values;
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        TextView tv_company, tv_vehicle, tv_distanceValue, tv_runningValue, tv_idleValue, tv_stopValue, tv_inactiveValue, tv_avgValue, tv_maxValue, tv_alertValue, tv_totalstopvalue;
        ImageView imgVehicle;
    }

    /**
     * Resets the query so later binds highlight nothing, then empties both lists. After
     * addStopSummaryData these are one object, the caller's list.
     */
    public void clear() {
        searchingText = "";
        arrayList.clear();
        tempArrList.clear();
        notifyDataSetChanged();
    }

    /**
     * Red is exclusive and bold inclusive at both ends; the result goes to the vehicle view of the
     * row held in the holder field.
     */
    public void highlightVehicleNo(Spannable wordToSpan, int firstIndex, int lastIndex) {
        StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD);
        wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordToSpan.setSpan(bold, firstIndex, lastIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.tv_vehicle.setText(wordToSpan, TextView.BufferType.SPANNABLE);
    }

    /**
     * Same spans as the vehicle highlight, written to the company view of the row held in the
     * holder field.
     */
    public void highlightCompanyName(Spannable wordToSpan, int firstIndex, int lastIndex) {
        StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD);
        wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordToSpan.setSpan(bold, firstIndex, lastIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.tv_company.setText(wordToSpan, TextView.BufferType.SPANNABLE);
    }

    /**
     * Stores the caller's list in both fields without copying. An active filter result is replaced
     * by the full list while searchingText stays, so old matches remain highlighted.
     */
    public void addStopSummaryData(ArrayList<StopReportItem> stopReportItems) {
        arrayList = stopReportItems;
        tempArrList = stopReportItems;
        notifyDataSetChanged();
    }
}
