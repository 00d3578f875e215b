// Stand-in for SlideDateTimePicker (com.github.jjobes; not on Maven Central): hears the date the
// user picked, with the format the picker was built with.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public interface SlideDateTimeListener {
    void onDateTimeSet(Date date, String format);
}
