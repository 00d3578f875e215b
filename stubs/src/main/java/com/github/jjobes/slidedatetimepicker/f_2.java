// Stand-in for SlideDateTimePicker (com.github.jjobes; not on Maven Central), in the shape the app
// calls it: hears the picked date, j(date, format).
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public interface f_2 {
    void j(Date date, String format);
}
