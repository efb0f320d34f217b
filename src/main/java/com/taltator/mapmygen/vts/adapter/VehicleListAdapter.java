/*
 * Feeds a RecyclerView of vehicles, each row showing number, location, last data time, speed, a
 * status icon and up to four port-state icons, with a text search over vehicle number and
 * location. addData reads the port order from the session and puts the same list into arrayList,
 * which is displayed, and alSearch, which is searched. MyFilter publishes a matching sublist into
 * arrayList, and the lower-cased query in searchingText drives red-bold highlighting during
 * binding. addData must run before rows with data are bound, because it sets arrSequence. A row
 * tap passes its adapter position to the RecyclerViewClickIntegration.
 */
package com.taltator.mapmygen.vts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.Spanned;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.extra.Constants;
import com.taltator.mapmygen.vts.extra.ImageHelper;
import com.taltator.mapmygen.vts.extra.SessionHelper;
import com.taltator.mapmygen.vts.intarfase.RecyclerViewClickIntegration;
import com.taltator.mapmygen.vts.model.VehicleListItem;
import com.taltator.mapmygen.vts.widget.PortImageView;

import java.util.ArrayList;
import java.util.Locale;

public class VehicleListAdapter extends RecyclerView.Adapter<VehicleListAdapter.VehicleListHolder> implements Filterable {

    private ArrayList<VehicleListItem> arrayList;
    private ArrayList<VehicleListItem> alSearch;
    private Context mContext;
    private ImageHelper imageHelper;
    /**
     * Starts at -1, so the first row bound, position 0, counts as moving down and plays
     * up_from_bottom.
     */
    private int lastPosition = -1;
    private RecyclerViewClickIntegration clickIntegration;
    /**
     * Port names split from the session's comma-separated port info, in display order; this is
     * null until addData runs.
     */
    private String[] arrSequence;
    private String searchingText = "";
    private final StyleSpan bold;

    public VehicleListAdapter(Context mContext, RecyclerViewClickIntegration clickIntegration) {
        this.mContext = mContext;
        bold = new StyleSpan(android.graphics.Typeface.BOLD);
        alSearch = new ArrayList<>();
        arrayList = new ArrayList<>();
        imageHelper = new ImageHelper(this.mContext);
        this.clickIntegration = clickIntegration;
    }

    public VehicleListItem getItemAtPosition(int pos) {
        return arrayList.get(pos);
    }

    @Override
    public VehicleListHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.lay_vehicle_list, parent, false);
        return new VehicleListHolder(view);
    }

    @Override
    public void onBindViewHolder(VehicleListHolder holder, int position) {

        // Example: after position 4, binding 6 plays up_from_bottom and binding 3 plays
        // down_from_top.
        Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        holder.itemView.startAnimation(animation);
        lastPosition = holder.getAdapterPosition();

        VehicleListItem item = arrayList.get(position);


        // A number longer than 16 characters is cut to 16 characters plus "..."; the search
        // highlight later runs on this cut label.
        String label = item.getVehicleNumber();

        if (label.length() > 16) {
            label = label.substring(0, 16) + "...";
        }

        holder.txtV_No.setText(label);
        holder.txtLocation.setText(item.getLocation());
        holder.tvDateTime.setText(item.getDataReceiveTime());
        holder.tvSpeed.setText("Speed : " + item.getSpeed());

        // Holders are recycled, so the previous item's port icons are removed before this item's
        // are added.
        holder.panelPorts.removeAllViews();

        // A row whose status is NODATA, in any letter case, gets no port icons.
        if (!item.getVehicleStatus().equalsIgnoreCase("NODATA")) {
            // Any exception while building the icons, including arrSequence still being null
            // before addData, is printed, and the row keeps the icons added up to that point.
            try {
                // An empty port info string splits into one empty element, and this check turns
                // that case into no icons.
                if (!arrSequence[0].equals("")) {
                    int count = 0;
                    // At most four icons are added. FUEL is skipped when Constants.ALL_SCREEN_IDS
                    // lacks the fuel dashboard id, and a skipped entry does not use up a slot.
                    // Example: "IGNITION,FUEL,AC,POWER,DOOR" without that id shows IGNITION, AC,
                    // POWER, DOOR; with it, the row shows IGNITION, FUEL, AC, POWER.
                    for (String str : arrSequence) {
                        if (count == 4)
                            break;
                        if (str.equalsIgnoreCase("FUEL") && !(Constants.ALL_SCREEN_IDS.contains(Constants.FUELDASHBOARDID))) {

                        } else {
                            count++;
                            PortImageView img = new PortImageView(mContext);
                            // The icon is chosen from the port name together with this item's
                            // value for that port.
                            img.setImageResource(ImageHelper.getDashboardDetailPortImage(str, getPortValueFromName(str, item)));
                            holder.panelPorts.addView(img);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        holder.imgVehicle.setImageDrawable(ContextCompat.getDrawable(mContext, imageHelper.getDashboardDetailImage(item.getVehicleType(), item.getVehicleStatus())));

        // NODATA rows hide location, time, speed and the location pin. Other rows set them visible
        // again, because a recycled holder may have been hidden for an earlier NODATA item.
        if (item.getVehicleStatus().equals("NODATA")) {
            holder.txtLocation.setVisibility(View.GONE);
            holder.tvDateTime.setVisibility(View.GONE);
            holder.tvSpeed.setVisibility(View.GONE);
            holder.imgLocation.setVisibility(View.GONE);
        } else {
            holder.txtLocation.setVisibility(View.VISIBLE);
            holder.tvDateTime.setVisibility(View.VISIBLE);
            holder.tvSpeed.setVisibility(View.VISIBLE);
            holder.imgLocation.setVisibility(View.VISIBLE);
        }

        String lowerCaseVno = label.toLowerCase(Locale.getDefault());
        String lowerCaseLoc = item.getLocation().toLowerCase(Locale.getDefault());

        // Example: label "MH12XY9000" with query "xy" marks positions 4 to 6. An empty query gives
        // the zero-length range 0 to 0.
        if (lowerCaseVno.contains(searchingText)) {
            int startPos = lowerCaseVno.indexOf(searchingText);
            int endPos = startPos + searchingText.length();
            highlightVehicleNo(Spannable.Factory.getInstance().newSpannable(holder.txtV_No.getText()), startPos, endPos, holder.txtV_No);
        }

        if (lowerCaseLoc.contains(searchingText)) {

            int startPos = lowerCaseLoc.indexOf(searchingText);
            int endPos = startPos + searchingText.length();
            highlightLocation(Spannable.Factory.getInstance().newSpannable(holder.txtLocation.getText()), startPos, endPos, holder.txtLocation);
        }
    }

    /**
     * Maps a port name, compared in lower case, to this item's value for that port; any name
     * outside the six cases returns "na".
     */
    private String getPortValueFromName(String str, VehicleListItem item) {

        switch (str.toLowerCase()) {

            case "ignition":
                return item.getIgnPort();

            case "ac":
                return item.getAcPort();

            case "fuel":
                return item.getFuelPort();

            case "power":
                return item.getPwrPort();

            case "door":
                return item.getDoorPort();

            case "gps":
                return item.getGpsPort();

            default:
                return "na";
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Handles a tap on the whole row and reports the adapter position, which indexes the displayed
     * arrayList that getItemAtPosition reads.
     */
    class VehicleListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout panelPorts;
        ImageView imgVehicle, imgLocation;
        TextView txtV_No, txtLocation, tvDateTime, tvSpeed;

        VehicleListHolder(View itemView) {
            super(itemView);
            panelPorts = itemView.findViewById(R.id.panel_ports);
            imgVehicle = itemView.findViewById(R.id.imgVehicle);
            txtV_No = itemView.findViewById(R.id.txtV_No);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            tvSpeed = itemView.findViewById(R.id.tv_speed);
            imgLocation = itemView.findViewById(R.id.img_location);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (clickIntegration != null)
                clickIntegration.onRecyclerViewItemClick(getAdapterPosition());
        }
    }

    /**
     * Also resets the query, so rows bound after new data arrives are highlighted against an empty
     * search text.
     */
    public void clear() {
        this.searchingText = "";
        alSearch.clear();
        arrayList.clear();
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new MyFilter();
    }

    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Lower-cased so highlighting matches the lower-cased item text
            searchingText = constraint.toString().toLowerCase(Locale.getDefault());

            FilterResults filterResults = new FilterResults();

            // An empty query publishes alSearch itself, which restores the full list.
            if (constraint.length() > 0) {
                String filterString = constraint.toString().toLowerCase();

                int mSize = alSearch.size();
                ArrayList<VehicleListItem> filteredArrList = new ArrayList<>();
                for (int i = 0; i < mSize; i++) {

                    // Case-insensitive substring match on the full vehicle number or the location.
                    if (alSearch.get(i).getVehicleNumber().toLowerCase().contains(filterString)
                            || alSearch.get(i).getLocation().toLowerCase().contains(filterString)) {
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
            arrayList = (ArrayList<VehicleListItem>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    public void addData(ArrayList<VehicleListItem> vehicleListItems) {
        // The port order is read from the session again on each load, so a change in the session
        // takes effect at the next addData.
        arrSequence = SessionHelper.getInstance(mContext).getPortInfo().split(",");
        // Both fields reference the caller's list object, not copies.
        this.arrayList = vehicleListItems;
        alSearch = vehicleListItems;
        notifyDataSetChanged();
    }

    /**
     * Paints the range red and applies the shared bold span; highlightVehicleNo creates a new bold
     * span on each call instead.
     */
    private void highlightLocation(Spannable wordToSpan, int startPos, int endPos, TextView tvLoc) {

        wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordToSpan.setSpan(bold, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvLoc.setText(wordToSpan, TextView.BufferType.SPANNABLE);
    }

    private void highlightVehicleNo(Spannable wordToSpan, int startPos, int endPos, TextView tvVno) {
        StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold
        wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordToSpan.setSpan(bss, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvVno.setText(wordToSpan, TextView.BufferType.SPANNABLE);
    }

    /**
     * Stops any entry animation still running when a row leaves the window, so a reused view does
     * not start its next bind mid-animation.
     */
    @Override
    public void onViewDetachedFromWindow(VehicleListHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }
}
