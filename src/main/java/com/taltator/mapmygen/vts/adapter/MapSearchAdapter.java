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
 * Adapter for the map vehicle search list. arrayList holds the rows shown, and alSearch is
 * the source list that the filter searches.
 */
public class MapSearchAdapter extends BaseAdapter implements Filterable {
    private Context mContext;
    private ArrayList<LiveTrackingModel> arrayList, alSearch;
    private final ImageHelper imageHelper;

    public MapSearchAdapter(Context context) {
        mContext = context;
        arrayList = new ArrayList<>();
        alSearch = new ArrayList<>();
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
        LiveTrackingModel item = arrayList.get(position);
        ViewHolder holder = null;
        if (view == null) {

            view = LayoutInflater.from(mContext).inflate(R.layout.lay_search,
                    viewGroup, false);
            holder = new ViewHolder();
            holder.tv_VehicleNo = view.findViewById(R.id.tv_VehicleNo);
            holder.imgVehicle = view.findViewById(R.id.imgVehicle);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_VehicleNo.setText(item.getVehicleNumber());
        holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(),
                imageHelper.getDashboardDetailImage(item.getVehicleType(), item.getVehicleStatus()),null));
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
            ArrayList<LiveTrackingModel> filterList;
            if (constraint != null && constraint.length() > 0) {
                filterList = new ArrayList<>();
                for (int i = 0; i < alSearch.size(); i++) {
                    // The match is a case-insensitive substring test on the vehicle number. For
                    // example, the query "ab" matches "MH12AB34". A null vehicle number throws
                    // here.
                    if (alSearch.get(i).getVehicleNumber().toUpperCase().contains(constraint.toString().toUpperCase()))
                        filterList.add(alSearch.get(i));
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // A null or empty query returns the source list itself rather than a copy. After
                // publishing, arrayList and alSearch are then the same list.
                results.count = alSearch.size();
                results.values = alSearch;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the shown list is replaced. alSearch keeps every item, so a later, wider
            // query can find them again.
            arrayList = (ArrayList<LiveTrackingModel>) results.values;
            notifyDataSetChanged();
        }
    }

    public void addSearchData(ArrayList<LiveTrackingModel> markerArrayList) {
        // Both fields now refer to the caller's list. Nothing is notified here, so the caller must
        // refresh the view.
        arrayList = markerArrayList;
        alSearch = arrayList;
    }

    public void clear() {
        // This empties the list passed to addSearchData, which may be the same list as
        // alSearch.
        arrayList.clear();
        alSearch.clear();
        notifyDataSetChanged();
    }


}
