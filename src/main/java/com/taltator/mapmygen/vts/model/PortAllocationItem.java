/*
 * Describes one property for port allocation: its id, name and category, the list of port choices
 * offered for it, whether it is checked, and which port was picked along with a device port spec
 * id. The short constructor covers a fresh property, while the long one restores a full state
 * including the selection. Every value is a plain field with a getter and setter pair and no
 * validation.
 */
package com.taltator.mapmygen.vts.model;

import java.util.ArrayList;

public class PortAllocationItem {
    private int propertyId;
private String propertyName;
    private String propertyCategory;
    /**
     * Both constructors and the setter keep the caller's list by reference, and the getter hands
     * back that same object, so adding or removing entries through any holder changes this item
     * too.
     */
    private ArrayList<AddDeviceSpinnerItem> alPortData;
    private boolean isChecked;
    private String selectedPortName;
    private String devicePortSpecId;

    public String getDevicePortSpecId() {
        return devicePortSpecId;
    }

    public void setDevicePortSpecId(String devicePortSpecId) {
        this.devicePortSpecId = devicePortSpecId;
    }

    public String getSelectedPortName() {
        return selectedPortName;
    }

    public void setSelectedPortName(String selectedPortName) {
        this.selectedPortName = selectedPortName;
    }


    /**
     * Leaves isChecked false, and devicePortSpecId and selectedPortName null.
     */
    public PortAllocationItem(int propertyId, String propertyName, String propertyCategory, ArrayList<AddDeviceSpinnerItem> alPortData) {
        this.propertyId = propertyId;
        this.propertyName = propertyName;
        this.propertyCategory = propertyCategory;
        this.alPortData = alPortData;
    }

    /**
     * Parameter order differs from field order: isChecked comes first, devicePortSpecId second and
     * selectedPortName last. Because both of those ids are Strings, passing them the other way
     * round still compiles and silently swaps them.
     */
    public PortAllocationItem(boolean isChecked, String devicePortSpecId, int propertyId, String propertyName, String propertyCategory, ArrayList<AddDeviceSpinnerItem> alPortData, String selectedPortName) {
        this.isChecked = isChecked;
        this.propertyId = propertyId;
        this.devicePortSpecId = devicePortSpecId;
        this.propertyName = propertyName;
        this.propertyCategory = propertyCategory;
        this.alPortData = alPortData;
        this.selectedPortName = selectedPortName;
    }

    public ArrayList<AddDeviceSpinnerItem> getAlPortData() {
        return alPortData;
    }

    public void setAlPortData(ArrayList<AddDeviceSpinnerItem> alPortData) {
        this.alPortData = alPortData;
    }

    public String getPropertyCategory() {
        return propertyCategory;
    }

    public void setPropertyCategory(String propertyCategory) {
        this.propertyCategory = propertyCategory;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }
}
