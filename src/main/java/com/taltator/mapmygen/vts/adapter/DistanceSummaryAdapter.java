/*
 * Shows distance totals per vehicle in a RecyclerView, one lay_distance_summary row each with a
 * vehicle icon, vehicle number and distance, and filters rows by vehicle number. addKmsData sets
 * the displayed list and copies its items into alSearch, which MyFilter searches. The filter
 * stores its lowercased text in searchingText and publishes the matches as the new displayed list.
 * onBindViewHolder draws the distance with a smaller unit suffix and highlights the first match of
 * the search text in the vehicle number in red bold.
 */
package com.taltator.mapmygen.vts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.extra.ImageHelper;
import com.taltator.mapmygen.vts.extra.Utils;
import com.taltator.mapmygen.vts.model.DistanceSummaryItem;

import java.util.ArrayList;
import java.util.Locale;

public class DistanceSummaryAdapter extends RecyclerView.Adapter<DistanceSummaryAdapter.KmsVHolder> implements Filterable {
    /**
     * alSearch is the list filtered from and grows only through addKmsData; arrayList is what is
     * displayed.
     */
    private ArrayList<DistanceSummaryItem> alSearch, arrayList;
    /**
     * Picks the vehicle drawables; onBindViewHolder always passes the state "RUNNING".
     */
    private ImageHelper imageHelper;
    private Context mContext;
    private String searchingText = "";

    public DistanceSummaryAdapter(Context mContext) {
        this.mContext = mContext;
        arrayList = new ArrayList<>();
        alSearch = new ArrayList<>();
        imageHelper = new ImageHelper(mContext);
    }

    @Override
    public KmsVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.lay_distance_summary, parent, false);
        return new KmsVHolder(view);
    }

    @Override
    public void onBindViewHolder(KmsVHolder holder, int position) {
        // The item is read by holder.getAdapterPosition, while the icon below indexes arrayList by
        // the position argument.
        DistanceSummaryItem distanceSummaryItem = arrayList.get(holder.getAdapterPosition());
        String str_VehicleNumber = distanceSummaryItem.getVehicleNo().toLowerCase(Locale.ENGLISH);

        holder.tvVehicleNo.setText(distanceSummaryItem.getVehicleNo());
        holder.imgVehicle.setImageDrawable(ContextCompat.getDrawable(mContext,
                imageHelper.getDashboardDetailImage(arrayList.get(position).getVehicleType(), "RUNNING")));

        // For example, distance "125" and unit "km" show as "125km", with "km" in the smaller
        // size.
        setSpanText(holder.tvDistance, distanceSummaryItem.getDistance(), distanceSummaryItem.getDistanceUnit());

        // Both strings are lowercase, so case is ignored. The start and end indices are applied to
        // the displayed vehicle number.
        if (str_VehicleNumber.contains(searchingText)) {
            int indexOf = str_VehicleNumber.indexOf(searchingText);
            int end = searchingText.length() + indexOf;

            Spannable spannable = Spannable.Factory.getInstance().newSpannable(holder.tvVehicleNo.getText());
            StyleSpan spanBold = new StyleSpan(android.graphics.Typeface.BOLD);
            spannable.setSpan(new ForegroundColorSpan(Color.RED), indexOf, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(spanBold, indexOf, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tvVehicleNo.setText(spannable, TextView.BufferType.SPANNABLE);
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * The display list takes the caller's list itself, while alSearch gets its items appended.
     * Repeated calls without clear therefore keep earlier items searchable.
     */
    public void addKmsData(ArrayList<DistanceSummaryItem> arrayList) {
        this.arrayList = arrayList;
        this.alSearch.addAll(arrayList);
        notifyDataSetChanged();
    }

    /**
     * The size span covers only the characters after distance, that is the unit.
     * AbsoluteSizeSpan(int) takes pixels, so the value from Utils.getMarkerHeightWidth(mContext,
     * 10) is used as a pixel size.
     */
    private void setSpanText(TextView textView, String distance, String distanceUnit) {
        Spannable spannable = new SpannableString(distance + distanceUnit);
        spannable.setSpan(new AbsoluteSizeSpan(Utils.getMarkerHeightWidth(mContext, 10)), distance.length(),
                spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    @Override
    public Filter getFilter() {
        return new MyFilter();
    }

    public void clear() {
        // Clears in place. alSearch is never reassigned, but after an empty search arrayList is
        // the same object as alSearch.
        arrayList.clear();
        alSearch.clear();
        notifyDataSetChanged();
    }

    private class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Recorded before matching so rebinding highlights the same text. Filter runs this on
            // its worker thread.
            searchingText = constraint.toString().toLowerCase();

            FilterResults filterResults = new FilterResults();
            // Empty text publishes alSearch itself, so arrayList then refers to that same list.
            if (constraint.length() > 0) {
                constraint = constraint.toString().toLowerCase();
                final int count = alSearch.size();
                final ArrayList<DistanceSummaryItem> filteredList = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    // Only the vehicle number is matched, ignoring case.
                    if (alSearch.get(i).getVehicleNo().toLowerCase().contains(constraint)) { // for search any word in string
                        filteredList.add(alSearch.get(i));
                    }
                }
                filterResults.count = filteredList.size();
                filterResults.values = filteredList;
            } else {
                filterResults.count = alSearch.size();
                filterResults.values = alSearch;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            arrayList = (ArrayList<DistanceSummaryItem>) results.values;
            notifyDataSetChanged();
        }
    }


    static class KmsVHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_vehicle)
        ImageView imgVehicle;
        @BindView(R.id.tv_vehicle_no)
        TextView tvVehicleNo;
        @BindView(R.id.tv_distance)
        TextView tvDistance;
        public KmsVHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

    }
}
