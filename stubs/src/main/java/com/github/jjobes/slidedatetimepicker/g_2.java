// Stand-in for SlideDateTimePicker (com.github.jjobes; not on Maven Central), in the shape the app
// calls it: a date dialog (framework DatePicker). Builder b(fragmentManager, format): d(listener),
// c(initial date), e(max date), b(indicator color), a() builds; q() shows it. OK hands the picked
// day to the listener's j(date, format).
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

public class g_2 {
    public static final String TAG = "SlideDateTimePicker";

    final FragmentManager fragmentManager;
    final String format;
    final f_2 listener;
    final Date initialDate;
    final Date maxDate;
    final int indicatorColor;

    private g_2(b builder) {
        fragmentManager = builder.fragmentManager;
        format = builder.format;
        listener = builder.listener;
        initialDate = builder.initialDate;
        maxDate = builder.maxDate;
        indicatorColor = builder.indicatorColor;
    }

    public static class b {
        private final FragmentManager fragmentManager;
        private final String format;
        private f_2 listener;
        private Date initialDate;
        private Date maxDate;
        private int indicatorColor;

        public b(FragmentManager fragmentManager, String format) {
            this.fragmentManager = fragmentManager;
            this.format = format;
        }

        public b d(f_2 listener) {
            this.listener = listener;
            return this;
        }

        public b c(Date initial) {
            this.initialDate = initial;
            return this;
        }

        public b e(Date max) {
            this.maxDate = max;
            return this;
        }

        public b b(int color) {
            this.indicatorColor = color;
            return this;
        }

        public g_2 a() {
            return new g_2(this);
        }
    }

    public void q() {
        PickerDialog d = new PickerDialog();
        d.picker = this;
        d.show(fragmentManager, TAG);
    }

    public static class PickerDialog extends DialogFragment {
        g_2 picker;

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
                        picker.listener.j(picked.getTime(), picker.format);
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
    }
}
