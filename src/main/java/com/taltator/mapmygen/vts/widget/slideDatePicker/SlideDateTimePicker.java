/*
 * Collects the options through Builder. show() then creates a PickerDialog and hands it this
 * picker before showing it, and the dialog reads every option from that reference. Only one path
 * produces a date: the OK button calls getChosenDate and passes the result to the listener.
 * Cancelling calls onDateTimeCancel instead. A dialog rebuilt by the system has no picker and
 * dismisses itself.
 */
package com.taltator.mapmygen.vts.widget.slideDatePicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog with a date picker above a time picker. OK hands the chosen date and time to the
 * listener; Cancel or back tells it nothing was chosen.
 */
public class SlideDateTimePicker {

    /**
     * These are only compared in onCreateDialog. Any value other than HOLO_DARK gives the light
     * theme.
     */
    public static final int HOLO_DARK = 1;
    public static final int HOLO_LIGHT = 2;
    public static final String TAG = "slideDateTimePicker";

    private final FragmentManager fragmentManager;
    private final SlideDateTimeListener listener;
    private final Date initialDate;
    private final int theme;
    private final boolean is24HourTime;
    private final int indicatorColor;

    private SlideDateTimePicker(Builder builder) {
        fragmentManager = builder.fragmentManager;
        listener = builder.listener;
        // With no initial date set, the pickers open at the current date and time.
        initialDate = builder.initialDate != null ? builder.initialDate : new Date();
        theme = builder.theme;
        is24HourTime = builder.is24HourTime;
        indicatorColor = builder.indicatorColor;
    }

    public void show() {
        PickerDialog dialog = new PickerDialog();
        dialog.picker = this;
        // The picker is assigned before show, because onCreateDialog reads it when the fragment
        // manager creates the dialog.
        dialog.show(fragmentManager, TAG);
    }

    /**
     * The dialog itself. It keeps no state of its own, so it is dismissed if recreated.
     */
    public static class PickerDialog extends DialogFragment {
        /**
         * Set only by show(). After the system recreates the fragment this is null, which is why
         * onCreateDialog and onCancel check it.
         */
        private SlideDateTimePicker picker;
        private DatePicker datePicker;
        private TimePicker timePicker;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // With no picker there is nothing to show. Turning off showsDialog and dismissing
            // removes the empty fragment, and the superclass still supplies a Dialog as the method
            // must return.
            if (picker == null) {
                setShowsDialog(false);
                dismiss();
                return super.onCreateDialog(savedInstanceState);
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(picker.initialDate);
            datePicker = new DatePicker(getActivity());
            // Calendar.MONTH is zero-based, as DatePicker expects, so no adjustment is needed.
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            timePicker = new TimePicker(getActivity());
            timePicker.setIs24HourView(picker.is24HourTime);
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            LinearLayout content = new LinearLayout(getActivity());
            content.setOrientation(LinearLayout.VERTICAL);
            content.addView(datePicker);
            content.addView(timePicker);
            // Maps the picker's own constants onto the platform's Holo dialog themes.
            int theme = picker.theme == HOLO_DARK ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT;
            final AlertDialog dialog = new AlertDialog.Builder(getActivity(), theme)
                    .setView(content)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // OK is the only place where the listener receives a date.
                            picker.listener.onDateTimeSet(getChosenDate());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // AlertDialog creates its buttons only when shown, so they are coloured here
                    // rather than after create().
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(picker.indicatorColor);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(picker.indicatorColor);
                }
            });
            return dialog;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            // This is also called for a dialog that was already dismissed for lacking a picker.
            // The check keeps that case from dereferencing null.
            if (picker != null) picker.listener.onDateTimeCancel();
        }

        /**
         * The date and the time that the two pickers show, to the minute.
         */
        public Date getChosenDate() {
            Calendar calendar = Calendar.getInstance();
            // Clearing first zeroes the seconds and milliseconds that getInstance carried from
            // now. For example, a choice of 14:30 becomes exactly 14:30:00.000.
            calendar.clear();
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            return calendar.getTime();
        }
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private Date initialDate;
        /**
         * Defaults to the light theme when setTheme is never called.
         */
        private int theme = HOLO_LIGHT;
        private boolean is24HourTime;
        private int indicatorColor;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            this.is24HourTime = is24HourTime;
            return this;
        }

        public Builder setIndicatorColor(int indicatorColor) {
            this.indicatorColor = indicatorColor;
            return this;
        }

        /**
         * A listener is required, since the picker exists only to report a choice.
         */
        public SlideDateTimePicker build() {
            // Failing here, rather than when OK is pressed, surfaces a missing listener before any
            // dialog is shown.
            if (listener == null)
                throw new NullPointerException("Attempting to bind null listener to SlideDateTimePicker");
            return new SlideDateTimePicker(this);
        }
    }
}
