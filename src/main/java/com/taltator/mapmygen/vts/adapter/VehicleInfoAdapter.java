/*
 * Feeds a RecyclerView of vehicles, each row showing the driver's name, phone number and a round
 * letter badge, with a text search over vehicle number and driver name. addVehicleInfoData puts
 * the same list into arrayList, which is displayed, and alSearch, which the filter scans. MyFilter
 * publishes a matching sublist into arrayList. The lower-cased query sits in searchingText so
 * onBindViewHolder can mark matches red and bold. A tap on a row's call icon passes that row's
 * item to the DriverClickIntegration given to the constructor.
 */
package com.taltator.mapmygen.vts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.model.VehicleListItem;
import com.taltator.mapmygen.vts.widget.ColorGenerator;
import com.taltator.mapmygen.vts.widget.TextDrawable;

import java.util.ArrayList;
import java.util.Locale;

public class VehicleInfoAdapter extends RecyclerView.Adapter<VehicleInfoAdapter.HolderVehicle> implements Filterable {

    /**
     * Rows currently displayed; each filter result replaces this list.
     */
    private ArrayList<VehicleListItem> arrayList;
    /**
     * Full list the filter searches, so an empty query can bring back every vehicle.
     */
    private ArrayList<VehicleListItem> alSearch;
    private Context mContext;
    private ColorGenerator generator = ColorGenerator.MATERIAL;
    private DriverClickIntegration clickIntegration;
    private String searchingText = "";
    /**
     * A single bold span object is reused for every highlight rather than creating one per bind.
     */
    private final StyleSpan bold;

    public VehicleInfoAdapter(Context mContext, DriverClickIntegration clickIntegration) {
        this.mContext = mContext;
        arrayList = new ArrayList<>();
        alSearch = new ArrayList<>();
        this.clickIntegration = clickIntegration;
        bold = new StyleSpan(android.graphics.Typeface.BOLD);
    }

    @Override
    public HolderVehicle onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lay_vehicle_info, parent, false);
        return new HolderVehicle(view);
    }

    @Override
    public void onBindViewHolder(HolderVehicle holder, int position) {

        VehicleListItem item = arrayList.get(position);
        String vNo = item.getVehicleNumber();
        // A number longer than 16 characters is cut to its first 16 plus "...", so a 20-character
        // number shows as 19 characters. Highlighting runs on this cut label, so a match past the
        // cut still passes the filter but is not marked.
        if (vNo.length() > 16) {
            vNo = vNo.substring(0, 16) + "...";
        }
        holder.tvVehicleNo.setText(vNo);
        holder.tvDriverName.setText(item.getDriverName());
        holder.tvDriverNo.setText(item.getDriverNo());
        // The badge letter is the first character of the driver name, so the name must be
        // non-empty; generator.getRandomColor picks the badge colour.
        String name = String.valueOf(item.getDriverName().charAt(0));
        TextDrawable drawable = TextDrawable.builder().buildRound(name, generator.getRandomColor());
        holder.imgLetter.setImageDrawable(drawable);

        String lowerCaseDname = item.getDriverName().toLowerCase(Locale.getDefault());
        String lowerCaseVno = vNo.toLowerCase(Locale.getDefault());

        // Example: name "Ravi Kumar" with query "kum" gives startPos 5 and endPos 8. The search
        // runs on the lower-cased name, while the span is set on the displayed text.
        if (lowerCaseDname.contains(searchingText)) {

            int startPos = lowerCaseDname.indexOf(searchingText);
            int endPos = startPos + searchingText.length();
            // The Spannable is built from the text just set, so spans from an earlier bind of this
            // recycled holder do not carry over.
            highlightText(Spannable.Factory.getInstance().newSpannable(holder.tvDriverName.getText()), startPos, endPos, holder.tvDriverName);
        }

        if (lowerCaseVno.contains(searchingText)) {

            int startPos = lowerCaseVno.indexOf(searchingText);
            int endPos = startPos + searchingText.length();
            highlightText(Spannable.Factory.getInstance().newSpannable(holder.tvVehicleNo.getText()), startPos, endPos, holder.tvVehicleNo);
        }
    }

    /**
     * Colours the range red and applies the shared bold span, then replaces the view's text with
     * the styled copy.
     */
    private void highlightText(Spannable wordToSpan, int startPos, int endPos, TextView tv) {

        wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordToSpan.setSpan(bold, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(wordToSpan, TextView.BufferType.SPANNABLE);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void addVehicleInfoData(ArrayList<VehicleListItem> vehicleInfoItems) {
        // Both fields point to the caller's list object, not to copies.
        this.arrayList = vehicleInfoItems;
        alSearch = vehicleInfoItems;
        notifyDataSetChanged();
    }

    /**
     * Empties only the list object currently displayed and leaves searchingText unchanged.
     */
    public void clear() {
        arrayList.clear();
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new MyFilter();
    }

    /**
     * Reads from the displayed, possibly filtered, list, so a position matches the row the user
     * sees.
     */
    private VehicleListItem getItemAtPosition(int adapterPosition) {
        return arrayList.get(adapterPosition);
    }

    /**
     * Callback for the call icon; it receives the item of the tapped row.
     */
    public interface DriverClickIntegration {
        void onDriverCallClick(VehicleListItem item);
    }

    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Lower-cased so highlighting matches the lower-cased item text
            searchingText = constraint.toString().toLowerCase(Locale.getDefault());

            FilterResults filterResults = new FilterResults();

            // An empty query returns alSearch itself, which shows all vehicles again.
            if (constraint.length() > 0) {
                String filterString = constraint.toString().toLowerCase();

                int mSize = alSearch.size();
                ArrayList<VehicleListItem> filteredArrList = new ArrayList<>();
                for (int i = 0; i < mSize; i++) {

                    // Case-insensitive substring match on vehicle number or driver name; the full
                    // number is tested here even when the row shows it cut.
                    if (alSearch.get(i).getVehicleNumber().toLowerCase().contains(filterString)
                            || alSearch.get(i).getDriverName().toLowerCase().contains(filterString)) {
                        filteredArrList.add(alSearch.get(i));
                    }

                }

                filterResults.count = filteredArrList.size();
                filterResults.values = filteredArrList;


            } else {
                filterResults.count = alSearch.size();
                filterResults.values = alSearch;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // publishResults runs on the UI thread, so the list swap and the notify both happen
            // there.
            arrayList = (ArrayList<VehicleListItem>) filterResults.values;
            notifyDataSetChanged();
        }
    }


    public class HolderVehicle extends RecyclerView.ViewHolder {

        private TextView tvVehicleNo, tvDriverName, tvDriverNo;
        private ImageView imgCall, imgLetter;

        public HolderVehicle(View itemView) {
            super(itemView);
            tvVehicleNo = itemView.findViewById(R.id.tv_vehicle_number);
            tvDriverName = itemView.findViewById(R.id.tv_driver_name);
            tvDriverNo = itemView.findViewById(R.id.tv_driver_no);
            imgLetter = itemView.findViewById(R.id.img_latter);

            imgCall = itemView.findViewById(R.id.img_call);

            imgCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while a row is being removed or waits
                    // for layout; this check skips such taps rather than looking up index -1.
                    if (clickIntegration != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                        clickIntegration.onDriverCallClick(getItemAtPosition(getAdapterPosition()));
                }
            });
        }
    }
}
