/*
 * Shows GPS devices in an expandable list: each group is a header with vehicle number, name,
 * status dot and expand arrow, plus one child row of details with an edit button. tempArrayList
 * holds the full set that both searches read, and arrayList what is shown. filter(String) refills
 * arrayList in place by vehicle number, while the Filter from getFilter also matches location and
 * replaces arrayList. Both store the lowercased query in searchingText, which getGroupView uses to
 * paint the matched part of the vehicle number. addGpsDeviceData must run before either search;
 * the edit button hands the device to EditCLickIntegration.
 */
package com.taltator.mapmygen.vts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.FloatingActionButton;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.model.GpsDeviceItem;

import java.util.ArrayList;
import java.util.Locale;

public class GpsDeviceOverviewAdapter extends BaseExpandableListAdapter implements Filterable {

    /**
     * Devices currently shown. After addGpsDeviceData this is the caller's list object, and after
     * a Filter run it is the published result list.
     */
    private ArrayList<GpsDeviceItem> arrayList;
    private Context mContext;
    private EditCLickIntegration editCLickIntegration;
    /**
     * Full device set for both filters. addGpsDeviceData only grows it and clear empties it; being
     * final, it is never replaced.
     */
    private final ArrayList<GpsDeviceItem> tempArrayList;
    /**
     * Title of the group view built most recently. highlightVehicleNo sets its text, so it must be
     * called right after getGroupView assigns it.
     */
    private TextView tvGroup;
    private MyChildViewHolder holder;
    /**
     * Lowercased query. The empty string it starts with is contained in every title, so the
     * highlight block runs for each group.
     */
    private String searchingText = "";
    private MyFilter myFilter;
    int startPos, endPos;
    Spannable spanText;

    public GpsDeviceOverviewAdapter(Context mContext, EditCLickIntegration editCLickIntegration) {
        this.mContext = mContext;
        this.editCLickIntegration = editCLickIntegration;
        arrayList = new ArrayList<>();
        tempArrayList = new ArrayList<>();
    }

    @Override
    public int getGroupCount() {
        return arrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each device has a single detail row, so every group reports one child.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return arrayList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the same device object as its group.
        return arrayList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group, this is always 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift whenever a search changes arrayList, so they are not
        // stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A new view is inflated on every call and convertView is ignored, so group rows are not
        // recycled.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        convertView = inflater.inflate(R.layout.lay_group_gps_device, parent, false);

        tvGroup = convertView.findViewById(R.id.tv_group);
        ImageView imgStatus = convertView.findViewById(R.id.img_status);
        ImageView imgIndicator = convertView.findViewById(R.id.img_indicator);

        GpsDeviceItem item = arrayList.get(groupPosition);
        tvGroup.setText(item.getVehicleNo() + " - " + item.getVehicleName());

        // Offsets found in this lowercased vehicle number fit the title, because the title starts
        // with the vehicle number. Example: vehicle MH12AB, name Truck and search 12 give startPos
        // 2 and endPos 4, so 12 turns red and bold in MH12AB - Truck.
        String strTitle = arrayList.get(groupPosition).getVehicleNo().toLowerCase(Locale.ENGLISH);

        if (strTitle.contains(searchingText)) {
            startPos = strTitle.indexOf(searchingText);
            endPos = startPos + searchingText.length();

            spanText = Spannable.Factory.getInstance().newSpannable(tvGroup.getText());

            highlightVehicleNo(spanText, startPos, endPos);
        }

        // Only the exact string true shows the green dot; false and any other value show red.
        switch (item.getStatus()) {
            case "true":
                imgStatus.setImageResource(R.drawable.green_dot);
                break;
            case "false":
                imgStatus.setImageResource(R.drawable.red_dot);
                break;
            default:
                imgStatus.setImageResource(R.drawable.red_dot);
                break;
        }

        if (isExpanded) {// arrow shows whether the group is expanded
            imgIndicator.setImageResource(R.drawable.ic_up_arrow);
        } else {
            imgIndicator.setImageResource(R.drawable.ic_down_arrow);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows are recycled: views are bound once per inflated row, and the holder is kept
        // in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lay_child_gps_device, parent, false);
            holder = new MyChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyChildViewHolder) convertView.getTag();
        }

        final GpsDeviceItem item = arrayList.get(groupPosition);

        String vehicleNumber = ":  " + item.getVehicleNo();
        // The 3-character prefix leaves room for 11 characters of vehicle number before the cut.
        // Example: MH12AB1234XYZ becomes ":  MH12AB1234X" followed by "...".
        if (vehicleNumber.length() > 14) {
            vehicleNumber = vehicleNumber.substring(0, 14) + "...";
        }

        holder.tvVehicleNumber.setText(vehicleNumber);
        holder.tvVehicleName.setText(":  " + item.getVehicleName());
        holder.tvSimNumber.setText(":  " + item.getSimNumber());
        holder.tvCreatedDate.setText(":  " + item.getCreatedDate());
        holder.tvActivateDate.setText(":  " + item.getActivationDate());
        holder.tvTotalPort.setText(":  " + item.getTotalPort());
        holder.tvCompany.setText(":  " + item.getCompany());
        holder.tvLocation.setText(":  " + item.getLocation());
        holder.tvDeviceModel.setText(":  " + item.getDeviceModel());
        holder.tvImeiNumber.setText(":  " + item.getImeiNumber());

        // A new listener is set on each bind and captures this group's item, so a recycled row
        // reports the device it now shows.
        holder.fabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editCLickIntegration != null) {
                    editCLickIntegration.onClickEdit(item);
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void addGpsDeviceData(ArrayList<GpsDeviceItem> arrayList) {
        this.arrayList = arrayList;
        // addAll appends, so calling this again without clear() keeps the earlier devices in the
        // filter source as well.
        tempArrayList.addAll(this.arrayList);

        notifyDataSetChanged();
    }

    /**
     * Matches on vehicle number only, lowercased with the English locale, and an empty text
     * restores the full list. searchingText keeps the lowercased text, as the titles are.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.ENGLISH);
        this.searchingText = charText;

        // arrayList is the caller's list or a published filter result. That object is emptied and
        // refilled here rather than replaced.
        arrayList.clear();
        if (charText.length() == 0) {
            arrayList.addAll(tempArrayList);
        } else {
            // Reads tempArrayList, so matches come only from data added through addGpsDeviceData.
            for (GpsDeviceItem bean : tempArrayList) {
                if (bean.getVehicleNo().toLowerCase(Locale.ENGLISH)
                        .contains(charText)) {
                    arrayList.add(bean);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void highlightVehicleNo(Spannable span, int startPos, int endPos) {
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

        // Applies red to the matched range and bold over the same range, then puts the spanned
        // text back on tvGroup.
        span.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(boldSpan, startPos, endPos, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvGroup.setText(span, TextView.BufferType.SPANNABLE);
    }

    public void clear() {
        arrayList.clear();
        tempArrayList.clear();
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Created once and reused on later calls.
        if (myFilter == null) {
            myFilter = new MyFilter();
        }
        return myFilter;
    }

    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Runs on the Filter's worker thread. It sets the highlight query with the English
            // locale, while the matching below lowercases with the default locale.
            searchingText = charSequence.toString().toLowerCase(Locale.ENGLISH);
            FilterResults results = new FilterResults();
            if (charSequence.length() > 0) {
                String filterString = charSequence.toString().toLowerCase();
                int count = tempArrayList.size();
                ArrayList<GpsDeviceItem> tempGroupData = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    // Unlike filter(String), a match in the location also keeps the device.
                    if (tempArrayList.get(i).getVehicleNo().toLowerCase().contains(filterString) ||
                            tempArrayList.get(i).getLocation().toLowerCase().contains(filterString)) {
                        tempGroupData.add(tempArrayList.get(i));
                    }
                }
                results.count = tempGroupData.size();
                results.values = tempGroupData;
            } else {
                results.count = tempArrayList.size();
                // For an empty query a copy of the full list is published, so a later filter()
                // that refills arrayList leaves tempArrayList whole.
                results.values = new ArrayList<>(tempArrayList);
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Runs on the UI thread and replaces arrayList with the result list, so a later
            // filter(String) clears that list and not the previous one.
            arrayList = (ArrayList<GpsDeviceItem>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    static class MyChildViewHolder {

        @BindView(R.id.fab_edit)
        FloatingActionButton fabEdit;
        @BindView(R.id.tv_vehicle_number)
        TextView tvVehicleNumber;
        @BindView(R.id.tv_vehicle_name)
        TextView tvVehicleName;
        @BindView(R.id.tv_sim_number)
        TextView tvSimNumber;
        @BindView(R.id.tv_created_date)
        TextView tvCreatedDate;
        @BindView(R.id.tv_activation_date)
        TextView tvActivateDate;
        @BindView(R.id.tv_total_port)
        TextView tvTotalPort;
        @BindView(R.id.tv_company)
        TextView tvCompany;
        @BindView(R.id.tv_location)
        TextView tvLocation;
        @BindView(R.id.tv_device_model)
        TextView tvDeviceModel;
        @BindView(R.id.tv_imei_number)
        TextView tvImeiNumber;

        MyChildViewHolder(View view) {
            // ButterKnife.bind runs the matching ViewBinding class to fill the fields; the
            // Unbinder it returns is not kept.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Callback for the edit button in a child row; it receives the device shown in that row.
     */
    public interface EditCLickIntegration {
        void onClickEdit(GpsDeviceItem item);
    }
}
