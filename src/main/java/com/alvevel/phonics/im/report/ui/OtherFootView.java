/*
 * An editable text field that adds nothing to its base class. The report screen adds it as the
 * list footer, and its text is sent as the report content.
 */
package com.alvevel.phonics.im.report.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class OtherFootView extends AppCompatEditText {

    public OtherFootView(Context context) {
        super(context);
    }

    public OtherFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtherFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
