package com.taltator.mapmygen.vts.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.extra.ImageHelper;
import com.taltator.mapmygen.vts.model.LiveTrackingModel;

import java.util.ArrayList;

/**
 * Adapter for the map vehicle search list. arrayList holds the rows shown, and mStringFilter is
 * the source list that the filter searches.
 */
public class MapSearchAdapter extends BaseAdapter implements Filterable {
    private Context mContext;
    private ArrayList<LiveTrackingModel> arrayList, mStringFilter;
    private final ImageHelper imageHelper;

    public MapSearchAdapter(Context context) {
        mContext = context;
        arrayList = new ArrayList<>();
        mStringFilter = new ArrayList<>();
        imageHelper = new ImageHelper(mContext);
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LiveTrackingModel histData = arrayList.get(position);
        ViewHolder holder = null;
        if (view == null) {

            view = LayoutInflater.from(mContext).inflate(R.layout.lay_search,
                    viewGroup, false);
            holder = new ViewHolder();
            holder.tv_VehicleNo = (TextView) view.findViewById(R.id.tv_VehicleNo);
            holder.imgVehicle = (ImageView) view.findViewById(R.id.imgVehicle);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_VehicleNo.setText(histData.getVehicleNumber());
        holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(),
                imageHelper.getDashboardDetailImage(histData.getVehicleType(), histData.getVehicleStatus()),null));
        return view;
    }

    @Override
    public Filter getFilter() {
        return new MyFilter();
    }

    private static class ViewHolder {
        TextView tv_VehicleNo;
        ImageView imgVehicle;
    }

    public class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<LiveTrackingModel> alphaFilterList;
            if (constraint != null && constraint.length() > 0) {
                alphaFilterList = new ArrayList<>();
                for (int i = 0; i < mStringFilter.size(); i++) {
                    // The match is a case-insensitive substring test on the vehicle number. For
                    // example, the query "ab" matches "MH12AB34". A null vehicle number throws
                    // here.
                    if (mStringFilter.get(i).getVehicleNumber().toUpperCase().contains(constraint.toString().toUpperCase()))
                        alphaFilterList.add(mStringFilter.get(i));
                }
                results.count = alphaFilterList.size();
                results.values = alphaFilterList;
            } else {
                // A null or empty query returns the source list itself rather than a copy. After
                // publishing, arrayList and mStringFilter are then the same list.
                results.count = mStringFilter.size();
                results.values = mStringFilter;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the shown list is replaced. mStringFilter keeps every item, so a later, wider
            // query can find them again.
            arrayList = (ArrayList<LiveTrackingModel>) results.values;
            notifyDataSetChanged();
        }
    }

    public void addSearchData(ArrayList<LiveTrackingModel> markerArrayList) {
        // Both fields now refer to the caller's list. Nothing is notified here, so the caller must
        // refresh the view.
        arrayList = markerArrayList;
        mStringFilter = arrayList;
    }

    public void clear() {
        // This empties the list passed to addSearchData, which may be the same list as
        // mStringFilter.
        arrayList.clear();
        mStringFilter.clear();
        notifyDataSetChanged();
    }


}
