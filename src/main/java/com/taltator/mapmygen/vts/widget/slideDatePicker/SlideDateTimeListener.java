package com.taltator.mapmygen.vts.widget.slideDatePicker;

import java.util.Date;

/**
 * Told what the user chose in a SlideDateTimePicker.
 */
public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);

    /**
     * The user closed the picker without choosing. Does nothing unless overridden.
     */
    public void onDateTimeCancel() {
    }
}
