// Stand-in for SlideDateTimePicker (com.github.jjobes; not on Maven Central), written from the
// app's calls: a date dialog (framework DatePicker) limited to a maximum date, opening on an
// initial date; OK hands the picked day to the listener.
package com.github.jjobes.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {
    public static final String TAG = "SlideDateTimePicker";

    private final FragmentManager fragmentManager;
    private final String format;
    private SlideDateTimeListener listener;
    private Date initialDate;
    private Date maxDate;
    private int indicatorColor;

    private SlideDateTimePicker(Builder b) {
        fragmentManager = b.fragmentManager;
        format = b.format;
        listener = b.listener;
        initialDate = b.initialDate;
        maxDate = b.maxDate;
        indicatorColor = b.indicatorColor;
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private final String format;
        private SlideDateTimeListener listener;
        private Date initialDate;
        private Date maxDate;
        private int indicatorColor;

        public Builder(FragmentManager fragmentManager, String format) {
            this.fragmentManager = fragmentManager;
            this.format = format;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date date) {
            this.initialDate = date;
            return this;
        }

        public Builder setMaxDate(Date date) {
            this.maxDate = date;
            return this;
        }

        public Builder setIndicatorColor(int color) {
            this.indicatorColor = color;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    public void show() {
        PickerDialog d = new PickerDialog();
        d.picker = this;
        d.show(fragmentManager, TAG);
    }

    public static class PickerDialog extends DialogFragment {
        SlideDateTimePicker picker;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final DatePicker dp = new DatePicker(requireContext());
            Calendar c = Calendar.getInstance();
            if (picker != null && picker.initialDate != null) c.setTime(picker.initialDate);
            dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
            if (picker != null && picker.maxDate != null) dp.setMaxDate(picker.maxDate.getTime());
            return new AlertDialog.Builder(requireContext())
                    .setView(dp)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        if (picker == null || picker.listener == null) return;
                        Calendar picked = Calendar.getInstance();
                        picked.clear();
                        picked.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
                        picker.listener.onDateTimeSet(picked.getTime(), picker.format);
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
    }
}
