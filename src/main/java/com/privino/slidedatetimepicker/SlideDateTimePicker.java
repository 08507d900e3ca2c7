/*
 * Collects a listener and an optional start date through Builder; show() copies them into a new
 * PickerDialogFragment and adds it to the fragment manager. The fragment's dialog holds a date
 * picker and a 24-hour time picker set to the start date. OK sends the chosen minute as a Date to
 * onDateTimeSet, and Cancel calls onDateTimeCancel. Listener and date live only in fields, so a
 * fragment the system recreates has neither.
 */
package com.privino.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.sd2w.privino.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog picking a date and a time of day, reported to a SlideDateTimeListener.
 */
public class SlideDateTimePicker {

    private final FragmentManager mFragmentManager;
    private SlideDateTimeListener mListener;
    /**
     * Null means now, taken when show() runs rather than at build time.
     */
    private Date mInitialDate;

    private SlideDateTimePicker(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void show() {
        PickerDialogFragment fragment = new PickerDialogFragment();
        // Passed through a field, not the arguments Bundle, so it is lost if the system recreates
        // the fragment; onClick then reports nothing.
        fragment.mListener = mListener;
        fragment.mInitialDate = mInitialDate != null ? mInitialDate : new Date();
        // The class name serves as the tag; each show() call adds another fragment.
        fragment.show(mFragmentManager, PickerDialogFragment.class.getName());
    }

    public static class Builder {
        private final SlideDateTimePicker mPicker;

        public Builder(FragmentManager fragmentManager) {
            mPicker = new SlideDateTimePicker(fragmentManager);
        }

        public Builder setListener(SlideDateTimeListener listener) {
            mPicker.mListener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            mPicker.mInitialDate = initialDate;
            return this;
        }

        /**
         * Returns the same picker on each call, so building twice gives one shared instance.
         */
        public SlideDateTimePicker build() {
            return mPicker;
        }
    }

    public static class PickerDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
        private SlideDateTimeListener mListener;
        private Date mInitialDate;
        private DatePicker mDatePicker;
        private TimePicker mTimePicker;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.slide_date_time_picker, null);
            mDatePicker = (DatePicker) view.findViewById(R.id.slide_date_picker);
            mTimePicker = (TimePicker) view.findViewById(R.id.slide_time_picker);
            Calendar calendar = Calendar.getInstance();
            // Falls back to now again here, because a recreated fragment has no date.
            calendar.setTime(mInitialDate != null ? mInitialDate : new Date());
            mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            mTimePicker.setIs24HourView(true);
            // The 24-hour view takes HOUR_OF_DAY from 0 to 23 directly; a start time of 21:05 sets
            // hour 21.
            mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            return new AlertDialog.Builder(getActivity())
                    .setView(view)
                    .setPositiveButton(R.string.text_picker_ok, this)
                    .setNegativeButton(R.string.text_picker_cancel, this)
                    .create();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mListener == null) {
                // Rebuilt by the system after the listener was lost: nothing to report to.
                return;
            }
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Calendar calendar = Calendar.getInstance();
                // set(y, m, d, h, min) leaves seconds and milliseconds alone, and clear() zeroes
                // them first; without it the result would carry the current seconds. Picking 9:30
                // gives exactly 09:30:00.000 local time.
                calendar.clear();
                // DatePicker's month is zero-based like Calendar's, so it passes through
                // unchanged.
                calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                        mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
                mListener.onDateTimeSet(calendar.getTime());
            } else {
                mListener.onDateTimeCancel();
            }
        }
    }
}
