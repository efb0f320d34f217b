/*
 * Supplies AddDeviceSpinnerItem names, each in the platform's simple_list_item_1 row, and filters
 * them by a substring. addDeviceModelData puts one list behind both arrayList, which is displayed,
 * and alSearch, which MyFilter searches. publishResults then swaps the displayed list for the
 * filter's result list.
 */
package com.taltator.mapmygen.vts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.taltator.mapmygen.vts.model.AddDeviceSpinnerItem;

import java.util.ArrayList;

public class DeviceModelACTAdapter extends BaseAdapter implements Filterable {
    private ArrayList<AddDeviceSpinnerItem> arrayList;
    private ArrayList<AddDeviceSpinnerItem> alSearch;
    private Context mContext;


    public DeviceModelACTAdapter(Context mContext) {
        this.mContext = mContext;
        arrayList = new ArrayList<>();
        alSearch = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public AddDeviceSpinnerItem getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on each call, without reusing convertView.
        final View view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);

        TextView textView = view.findViewById(android.R.id.text1);
        textView.setText(arrayList.get(position).getName());

        return view;
    }

    public void addDeviceModelData(ArrayList<AddDeviceSpinnerItem> arrayList) {
        this.arrayList = arrayList;
        // The same list object backs both fields, so filtering starts from everything added.
        alSearch = arrayList;
        notifyDataSetChanged();
    }

    public void clear() {
        // Clears in place. After addDeviceModelData both fields share one list, so this also
        // empties the list the caller passed in.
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
            FilterResults filterResults = new FilterResults();
            // A null constraint publishes all of alSearch. A non-null one is lowercased and
            // matched as a substring of each lowercased name; for example, "x1" keeps "AX10".
            if (constraint != null) {
                constraint = constraint.toString().toLowerCase();
                if (constraint.length() > 0) {
                    ArrayList<AddDeviceSpinnerItem> filteredList = new ArrayList<>();
                    for (int i = 0; i < alSearch.size(); i++) {
                        if (alSearch.get(i).getName().toLowerCase().contains(constraint)) {
                            filteredList.add(alSearch.get(i));
                        }
                    }
                    filterResults.count = filteredList.size();
                    filterResults.values = filteredList;
                }
            } else {
                filterResults.count = alSearch.size();
                filterResults.values = alSearch;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The displayed list becomes whatever values the filter produced; alSearch is left
            // untouched.
            arrayList = (ArrayList<AddDeviceSpinnerItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
