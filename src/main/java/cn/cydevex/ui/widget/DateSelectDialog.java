package cn.cydevex.ui.widget;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * A date picker that hands the chosen day back as year, month (0-based), day and the time of
 * that day's start in milliseconds.
 */
public class DateSelectDialog extends DatePickerDialog {

    public interface OnDateSetListener {
        void saveBirthday(int year, int month, int day, long timeMillis);
    }

    public DateSelectDialog(Context context, int year, int month, int day, OnDateSetListener listener) {
        super(context, (view, y, m, d) -> {
            if (listener != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(y, m, d);
                listener.saveBirthday(y, m, d, calendar.getTimeInMillis());
            }
        }, year, month, day);
    }
}
