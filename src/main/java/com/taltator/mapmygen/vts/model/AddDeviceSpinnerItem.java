package com.taltator.mapmygen.vts.model;

/**
 * One choice of an add-device or port spinner: the server id and the name shown.
 */
public class AddDeviceSpinnerItem {
    private int id;
    private String name;

    public AddDeviceSpinnerItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
