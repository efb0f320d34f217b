/*
 * Feeds a RecyclerView of vehicles for replay, showing each vehicle's number, location and a
 * type/status icon, with a text search that narrows the list and highlights the matched text in
 * red bold. addDataReplayData points both the full list (alSearch) and the displayed list
 * (arrayList) at the caller's list. The filter searches alSearch, swaps arrayList for its result
 * and leaves the lowercased query in searchingText. onBindViewHolder reads arrayList and that
 * query. Taps are forwarded by adapter position, and getItemAtPosition resolves that position
 * against the list currently displayed.
 */
package com.taltator.mapmygen.vts.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.extra.ImageHelper;
import com.taltator.mapmygen.vts.intarfase.RecyclerViewClickIntegration;
import com.taltator.mapmygen.vts.model.VehicleListItem;

import java.util.ArrayList;
import java.util.Locale;

public class ReplayAdapter extends RecyclerView.Adapter<ReplayAdapter.VehicleListHolder> implements Filterable {

    private Context mContext;
    /**
     * Unfiltered list the filter searches; after addDataReplayData it is the same object as
     * arrayList until a non-empty filter result replaces arrayList.
     */
    private ArrayList<VehicleListItem> alSearch;
    /**
     * One bold span instance reused by every highlightLocation call; highlightVehicleNo creates
     * its own instead.
     */
    private final StyleSpan bold;
    /**
     * Starts empty, so binds before any search see contains("") as true with indices 0..0, a range
     * covering no characters.
     */
    private String searchingText = "";
    private ArrayList<VehicleListItem> arrayList;
    private RecyclerViewClickIntegration clickIntegration;
    /**
     * Position bound most recently, used to pick the entry animation; starting at -1 makes the
     * first bound row slide up from the bottom.
     */
    private int lastPosition = -1;
    private final ImageHelper imageHelper;

    public ReplayAdapter(Context context, RecyclerViewClickIntegration recyclerViewClickIntegration) {
        mContext = context;
        bold = new StyleSpan(Typeface.BOLD);
        alSearch = new ArrayList<>();
        arrayList = new ArrayList<>();
        clickIntegration = recyclerViewClickIntegration;
        imageHelper = new ImageHelper(mContext);
    }

    /**
     * Reads the displayed, possibly filtered list, so a clicked position maps to the row the user
     * saw, not to the full list.
     */
    public VehicleListItem getItemAtPosition(int position) {
        return arrayList.get(position);
    }

    @NonNull
    @Override
    public VehicleListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lay_vehicle_list, viewGroup, false);

        return new VehicleListHolder(view);
    }

    @SuppressLint({"SetTextI18n", "StringFormatMatches"})
    @Override
    public void onBindViewHolder(@NonNull VehicleListHolder holder, int position) {
        // Set on every bind so a recycled holder always shows the play icon and hides the
        // date/time field.
        holder.tvDateTime.setVisibility(View.GONE);
        holder.imgPlay.setVisibility(View.VISIBLE);

        // Binding a higher position than the last one, e.g. 5 after 4, slides up from the bottom;
        // a lower one, e.g. 3 after 10, slides down from the top.
        Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        holder.itemView.startAnimation(animation);
        lastPosition = position;

        VehicleListItem vehicle = arrayList.get(position);
        // A plain setText also drops spans left from an earlier binding of this recycled holder
        // before any new highlight is added.
        holder.txtV_No.setText(vehicle.getVehicleNumber());
        holder.txtLocation.setText(vehicle.getLocation());

        String vehicle_No = vehicle.getVehicleNumber().toLowerCase(Locale.getDefault());
        String location = vehicle.getLocation().toLowerCase(Locale.getDefault());

        // Only the first occurrence is highlighted. Example: number "MH12AB" and query "12" give
        // lowercased "mh12ab", i = 2 and i1 = 4, so characters 2 and 3 of the shown text turn red
        // and bold.
        if (vehicle_No.contains(searchingText)) {
            int i = vehicle_No.indexOf(searchingText);
            int i1 = searchingText.length() + i;
            // Indices found in the lowercased copy are applied to the displayed text, so they line
            // up as long as lowercasing keeps the length.
            Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.txtV_No.getText());
            highlightVehicleNo(spanText, i, i1, holder.txtV_No);
        }

        if (location.contains(searchingText)) {
            int i = location.indexOf(searchingText);
            int i1 = searchingText.length() + i;
            Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.txtLocation.getText());
            highlightLocation(spanText, i, i1, holder.txtLocation);
        }
        // The helper's result, chosen from vehicle type and status, is used as a drawable resource
        // id.
        Drawable drawable = ContextCompat.getDrawable(mContext, imageHelper.getDashboardDetailImage(vehicle.getVehicleType(), vehicle.getVehicleStatus()));
        holder.imgVehicle.setImageDrawable(drawable);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Empties both lists; after addDataReplayData they are the caller's own list, so that list is
     * emptied as well.
     */
    public void clear() {
        alSearch.clear();
        arrayList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // A new filter on every call; all of them write the same searchingText and arrayList of
        // this adapter.
        return new MyFilter();
    }

    private class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // This runs on the filter's worker thread. The constraint is kept lowercased, and
            // onBindViewHolder reads it for highlighting.
            searchingText = constraint.toString().toLowerCase(Locale.getDefault());
            FilterResults results = new FilterResults();

            // An empty constraint restores the full list by returning alSearch itself, not a copy.
            if (constraint.length() > 0) {
                String lowerCaseCharacter = constraint.toString().toLowerCase();
                int listSize = alSearch.size();
                ArrayList<VehicleListItem> filterList = new ArrayList<>();

                for (int i = 0; i < listSize; i++) {
                    // match on vehicle number or location
                    if (alSearch.get(i).getVehicleNumber().toLowerCase().contains(lowerCaseCharacter) ||
                            alSearch.get(i).getLocation().toLowerCase().contains(lowerCaseCharacter)) {
                        filterList.add(alSearch.get(i));
                    }

                }

                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = alSearch.size();
                results.values = alSearch;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread after performFiltering; the displayed list becomes the
            // result and the redraw applies the new highlighting.
            arrayList = (ArrayList<VehicleListItem>) results.values;
            notifyDataSetChanged();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public class VehicleListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imgVehicle, imgPlay;
        private TextView txtV_No, txtLocation, tvDateTime;

        public VehicleListHolder(View itemView) {
            super(itemView);

            imgVehicle = itemView.findViewById(R.id.imgVehicle);
            txtV_No = itemView.findViewById(R.id.txtV_No);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            imgPlay = itemView.findViewById(R.id.img_play);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the row is being removed;
            // the listener receives it unchanged.
            if (clickIntegration != null)
                clickIntegration.onRecyclerViewItemClick(getAdapterPosition());
        }
    }

    /**
     * Stores the caller's list in both fields without copying. Any active filter result is
     * replaced by the full list while searchingText is kept, so the old query stays highlighted.
     */
    public void addDataReplayData(ArrayList<VehicleListItem> replayReportItems) {
        arrayList = replayReportItems;
        alSearch = replayReportItems;
        notifyDataSetChanged();
    }

    /**
     * The colour span is exclusive and the bold span inclusive at both ends; the spanned copy then
     * replaces the TextView's text.
     */
    private void highlightLocation(Spannable wordToSpan, int firstIndex, int lastIndex, TextView textView) {
        wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordToSpan.setSpan(bold, firstIndex, lastIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(wordToSpan, TextView.BufferType.SPANNABLE);
    }

    private void highlightVehicleNo(Spannable wordToSpan, int firstIndex, int lastIndex, TextView textView) {
        StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD);
        wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordToSpan.setSpan(bold, firstIndex, lastIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(wordToSpan, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ReplayAdapter.VehicleListHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops the slide-in animation when the row leaves the window, so a recycled view does not
        // carry it on.
        holder.itemView.clearAnimation();
    }
}
