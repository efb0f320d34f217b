/*
 * Supplies rows for a spinner from a list of AddDeviceSpinnerItem, showing each item's name in the
 * lay_spinner layout. Callers either hand over a whole list with addSpinnerData or reset the list
 * to placeholder entries with clear or clearUserGroup. Every change ends with notifyDataSetChanged
 * so the spinner redraws. The drop-down rows reuse the view built by getView, with padding added.
 */
package com.taltator.mapmygen.vts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.model.AddDeviceSpinnerItem;

import java.util.ArrayList;

public class AddDeviceSpinnerAdapter extends BaseAdapter {
    /**
     * Backing list. addSpinnerData replaces the reference, so a later clear or clearUserGroup
     * empties and refills the list the caller passed in.
     */
    private ArrayList<AddDeviceSpinnerItem> arrayList;
    private Context mContext;

    public AddDeviceSpinnerAdapter(Context mContext) {
        this.mContext = mContext;
        arrayList = new ArrayList<>();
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
        // A fresh row is inflated on every call, and convertView is never reused.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.lay_spinner, parent, false);

        TextView textView = view.findViewById(R.id.tv_spinner);
        textView.setText(arrayList.get(position).getName());

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // BaseAdapter's drop-down view comes from getView. Padding is in pixels.
        final View view = super.getDropDownView(position, convertView, parent);
        view.setPadding(20, 20, 2, 20);
        return view;
    }

    public void addSpinnerData(ArrayList<AddDeviceSpinnerItem> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    /**
     * Leaves exactly two entries, both with id 0. Only their position and name tell them apart:
     * "--Select--" at 0 and "Add New" at 1.
     */
    public void clear() {
        arrayList.clear();
        arrayList.add(new AddDeviceSpinnerItem(0,"--Select--"));
        arrayList.add(new AddDeviceSpinnerItem(0,"Add New"));
        notifyDataSetChanged();
    }





    /**
     * Like clear, but keeps only the "--Select--" entry, so getCount returns 1 afterwards.
     */
    public void clearUserGroup()
    {

        arrayList.clear();
        arrayList.add(new AddDeviceSpinnerItem(0,"--Select--"));
        notifyDataSetChanged();

    }
}
