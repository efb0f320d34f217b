/*
 * Shows a fixed set of device ports, each with a checkbox and an icon, and collects which ones are
 * ticked. addData rebuilds the list from a comma-separated string of names, marks those ports
 * selected and moves them to the front in the given order. Checkbox changes write straight into
 * each PortSettingModel. getCheckedCount and getSelectedValue read the selections back from those
 * models.
 */
package com.taltator.mapmygen.vts.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.extra.Constants;
import com.taltator.mapmygen.vts.model.PortSettingModel;

import java.util.ArrayList;
import java.util.Collections;

/**
 * It use to display the port in the list with check box per item.
 */
public class PortSettingAdapter extends BaseAdapter {
    ArrayList<PortSettingModel> arrayList;
    Context mContext;

    public PortSettingAdapter(Context context) {
        this.mContext = context;
        arrayList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored. This way no
        // listener from an earlier item stays attached.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.lay_port, viewGroup, false);
        AppCompatCheckBox chkPort = itemView.findViewById(R.id.chkPort);
        final ImageView imgPort = itemView.findViewById(R.id.imgPort);
        final PortSettingModel portSettingModel = arrayList.get(i);

        if (portSettingModel.getIsSelect()) {
            chkPort.setChecked(true);
        } else {
            chkPort.setChecked(false);
        }

        // Each toggle updates the model, which is what getSelectedValue and getCheckedCount read
        // later.
        chkPort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    portSettingModel.setIsSelect(true);
                } else {
                    portSettingModel.setIsSelect(false);
                }
            }
        });

        // Picks the icon by exact port name. A name with no case leaves the layout's default
        // image.
        switch (portSettingModel.getPortName()) {
            case "IGNITION":
                imgPort.setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.dd_ing_green));
                break;
            case "AC":
                imgPort.setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.dd_ac_green));

                break;
            case "DOOR":
                imgPort.setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.dd_door_green));

                break;
            case "FUEL":
                imgPort.setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.dd_fuel_green));

                break;
            case "GPS":
                imgPort.setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.dd_gps_green));

                break;
            case "POWER":
                imgPort.setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.dd_pwr_green));

                break;
            case "TANK":
                imgPort.setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.dd_pwr_red));

                break;
            case "TEMPRATURE":
                imgPort.setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.dd_pwr_red));

                break;
        }


        chkPort.setChecked(portSettingModel.getIsSelect());
        return itemView;
    }

    /**
     * Rebuilds the list from scratch with IGNITION, AC, POWER, DOOR and GPS, and adds FUEL only
     * when the fuel dashboard id is among the screen ids. Names not in that list are ignored.
     */
    public void addData(String checkedPort) {
        String[] ports = checkedPort.split(",");
        arrayList.clear();
        arrayList.add(new PortSettingModel("IGNITION"));
        arrayList.add(new PortSettingModel("AC"));
        arrayList.add(new PortSettingModel("POWER"));
        arrayList.add(new PortSettingModel("DOOR"));
        arrayList.add(new PortSettingModel("GPS"));
        if (Constants.ALL_SCREEN_IDS.contains(Constants.FUELDASHBOARDID))
            arrayList.add(new PortSettingModel("FUEL"));

        // An empty string selects nothing and keeps the default order. The check is needed because
        // splitting "" still gives one element.
        if (!checkedPort.equals("")) {
            int startIndex = 0;

            // move selected ports to the front, in the given order
            for (String port : ports) {
                for (int i = 0; i < arrayList.size(); i++) {
                    if (port.equals(arrayList.get(i).getPortName())) {
                        arrayList.get(i).setIsSelect(true);

                        Collections.swap(arrayList, i, startIndex);
                        startIndex = startIndex + 1;
                        break;
                    }

                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Counts the models currently marked selected.
     */
    public int getCheckedCount() {
        int count = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).getIsSelect()) {
                count = count + 1;
            }
        }
        return count;
    }

    /**
     * Joins selected port names with commas in the current list order, for example "GPS,IGNITION".
     * The count flag keeps a comma off the front, and the result is "" when nothing is selected.
     */
    public String getSelectedValue() {
        StringBuilder result = new StringBuilder();
        int count = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).getIsSelect()) {
                if (count == 0) {
                    result.append(arrayList.get(i).getPortName());
                    count = count + 1;
                } else {
                    result.append(",");
                    result.append(arrayList.get(i).getPortName());

                }
            }
        }
        return result.toString();
    }
}
