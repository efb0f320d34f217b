/*
 * Lists device properties, each with a checkbox and a spinner of ports, so the user can assign one
 * port per checked property. htSelectedData maps property name to the chosen port. Spinner
 * callbacks write to it, and a port already stored under another property is refused.
 * getSelectedData serialises the map to JSON for the caller. addPortData loads rows and wipes all
 * stored selections.
 */
package com.taltator.mapmygen.vts.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.extra.Utils;
import com.taltator.mapmygen.vts.model.AddDeviceSpinnerItem;
import com.taltator.mapmygen.vts.model.PortAllocationItem;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortAllocationAdapter extends RecyclerView.Adapter<PortAllocationAdapter.PortHolder> {


    private Context mContext;

    private ArrayList<PortAllocationItem> arrayList;

    /**
     * One entry per property name holding the row item and its chosen port. Properties that are
     * unchecked or set to "--Select--" have no entry.
     */
    private Hashtable<String, SelectedData> htSelectedData = new Hashtable<>();
    private boolean isEditMode;

    public PortAllocationAdapter(Context context, boolean isEditMode) {
        this.isEditMode = isEditMode;
        this.mContext = context;
        arrayList = new ArrayList<>();
    }

    @Override
    public PortHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lay_port_allocation, parent, false);
        return new PortHolder(view);
    }

    @Override
    public void onBindViewHolder(final PortHolder holder, int position) {
        // Recycled holders may carry the previous row's enabled state. The spinner is disabled
        // first and re-enabled below only when the item is checked.
        holder.spPort.setEnabled(false);
        // The old listener is detached before the checkbox is set from the model. Otherwise
        // setChecked would fire a listener that still points at whichever item this holder showed
        // before.
        holder.chProperty.setOnCheckedChangeListener(null);
        final PortAllocationItem portAllocationItem = arrayList.get(position);
        holder.chProperty.setText(portAllocationItem.getPropertyName());
        // A fresh spinner adapter is built for each bind, filled with this item's own port list.
        final AddDeviceSpinnerAdapter adPort = new AddDeviceSpinnerAdapter(mContext);

        ArrayList<AddDeviceSpinnerItem> alPortData = portAllocationItem.getAlPortData();
        adPort.addSpinnerData(alPortData);
        holder.spPort.setAdapter(adPort);

        // Taps on the surrounding layout open the spinner. The layout is clickable only while the
        // property is checked.
        holder.spinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.spPort.performClick();
            }
        });
        // In edit mode the spinner is preset to the first port whose name equals the item's stored
        // port name. If no name matches, the selection is left as it is.
        if (isEditMode) {
            Log.e("SELECTEDPORT_NAME", portAllocationItem.getSelectedPortName());
            for (int i = 0; i < alPortData.size(); i++) {
                AddDeviceSpinnerItem portSelectData = alPortData.get(i);
                if (portAllocationItem.getSelectedPortName().equals(portSelectData.getName())) {
                    holder.spPort.setSelection(i);
                    break;
                }

            }
        }
        // A rebound row shows the port already stored for its property, so the spinner's own
        // call on binding keeps that choice.
        if (htSelectedData.containsKey(portAllocationItem.getPropertyName())) {
            holder.spPort.setSelection(alPortData.indexOf(htSelectedData.get(portAllocationItem.getPropertyName()).getPortSelectData()));
        }
        holder.spPort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen entry is read back through the spinner's current position and this
                // row's own adapter.
                AddDeviceSpinnerItem portSelectData = adPort.getItem(holder.spPort.getSelectedItemPosition());
                String portName = portSelectData.getName();

                // Keys are copied into a list so they can be walked by index j. This local list
                // hides the adapter's arrayList field inside the callback.
                ArrayList<String> arrayList = new ArrayList<>(htSelectedData.keySet());

                // Choosing "--Select--" deletes this property's entry, so it no longer counts in
                // getSelectedItemCount or getSelectedData.
                if (!portName.equals("--Select--")) {
                    // Compares the chosen name with the other properties' stored selections. On a
                    // match the spinner is reset to position 0 and a toast is shown.
                    for (int j = 0; j < htSelectedData.size(); j++) {
                        SelectedData obj = htSelectedData.get(arrayList.get(j));
                        AddDeviceSpinnerItem storedPortSelectData = obj.getPortSelectData();
                        // An entry only counts as a clash when it belongs to a different property.
                        // Re-selecting the same port on the same row is allowed.
                        if (!arrayList.get(j).equals(portAllocationItem.getPropertyName())
                                && storedPortSelectData.getName().equals(portName)) {
                            holder.spPort.setSelection(0);
                            Utils.makeToast(mContext, "This port already selected");
                            break;
                        }
                    }

                    // The map is keyed by property name, so this adds a new entry or replaces this
                    // property's previous port.
                    htSelectedData.put(portAllocationItem.getPropertyName(), new SelectedData(portAllocationItem, portSelectData));
                } else {
                    htSelectedData.remove(portAllocationItem.getPropertyName());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The checkbox and clickability are restored from the model, since the model is what the
        // checked listener writes to.
        if (portAllocationItem.isChecked()) {
            holder.chProperty.setChecked(true);
            holder.spPort.setEnabled(true);
            holder.spinnerLayout.setClickable(true);
        } else {
            holder.chProperty.setChecked(false);
            holder.spinnerLayout.setClickable(false);
        }

        // The listener is attached only after the programmatic setChecked above, so restoring
        // state does not trigger it.
        holder.chProperty.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The checked state is written back to the model so a later rebind of this item
                // shows the same state.
                portAllocationItem.setChecked(isChecked);
                holder.spinnerLayout.setClickable(isChecked);
                if (isChecked) {
                    holder.spPort.setEnabled(true);
                    holder.chProperty.setChecked(true);
                } else {
                    holder.chProperty.setChecked(false);

                    holder.spPort.setEnabled(false);

                    // selections are keyed by property name
                    String propertyName = portAllocationItem.getPropertyName();
                    // Unchecking drops the stored selection and moves the spinner back to position
                    // 0.
                    if (htSelectedData.containsKey(propertyName))
                        htSelectedData.remove(propertyName);
                    holder.spPort.setSelection(0);
                }
            }


        });


    }


    /**
     * ButterKnife.bind fills these fields through the generated
     * PortAllocationAdapter$PortHolder_ViewBinding.
     */
    class PortHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ch_property_name)
        AppCompatCheckBox chProperty;
        @BindView(R.id.sp_port)
        AppCompatSpinner spPort;

        @BindView(R.id.spinnner_layout)
        RelativeLayout spinnerLayout;

        PortHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Pairs a row's item with its chosen port so getSelectedData can read property and port fields
     * together.
     */
    private class SelectedData {
        private PortAllocationItem portAllocationItem;
        private AddDeviceSpinnerItem portSelectData;

        SelectedData(PortAllocationItem portAllocationItem, AddDeviceSpinnerItem portSelectData) {
            this.portAllocationItem = portAllocationItem;
            this.portSelectData = portSelectData;
        }

        PortAllocationItem getPortAllocationItem() {
            return portAllocationItem;
        }

        public void setPortAllocationItem(PortAllocationItem portAllocationItem) {
            this.portAllocationItem = portAllocationItem;
        }

        AddDeviceSpinnerItem getPortSelectData() {
            return portSelectData;
        }

        public void setPortSelectData(AddDeviceSpinnerItem portSelectData) {
            this.portSelectData = portSelectData;
        }
    }

    /**
     * Builds {"port_data":[...]} with one object per stored selection, holding property id,
     * category and name plus port id and name. Order follows the Hashtable's iteration, not row
     * order. With no selections it returns {"port_data":[]}. If a put throws, the exception is
     * printed and the object as built so far is returned.
     */
    public String getSelectedData() {
        JSONArray jsonArray = new JSONArray();

        ArrayList<SelectedData> arrayList = new ArrayList<>(htSelectedData.values());
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < arrayList.size(); i++) {

                JSONObject child = new JSONObject();
                SelectedData selectedData = arrayList.get(i);
                PortAllocationItem portAllocationItem = selectedData.getPortAllocationItem();
                AddDeviceSpinnerItem portSelectData = selectedData.getPortSelectData();

                child.put("MODELPORTSPECIFICATIONID", portAllocationItem.getPropertyId());
                child.put("PROPERTYCATEGORY", portAllocationItem.getPropertyCategory());
                child.put("PROPERTYNAME", portAllocationItem.getPropertyName());

                child.put("PORTALLOCATIONID", portSelectData.getId());
                child.put("PORTNAME", portSelectData.getName());
                jsonArray.put(child);

            }
            jsonObject.put("port_data", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Number of properties that currently have a real port selected.
     */
    public int getSelectedItemCount() {
        return htSelectedData.size();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Uses the given list as the backing list and clears every stored selection before the redraw.
     */
    public void addPortData(ArrayList<PortAllocationItem> arrayList) {
        htSelectedData.clear();
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    /**
     * Empties the rows but leaves htSelectedData as it is; only addPortData clears it.
     */
    public void clear() {
        arrayList.clear();
        notifyDataSetChanged();
    }
}
