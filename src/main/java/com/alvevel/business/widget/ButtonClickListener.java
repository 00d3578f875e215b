/*
 * Callback for a dialog button press, given the dialog and a DialogInterface button code.
 */
package com.alvevel.business.widget;

import com.alvevel.business.widget.standdlg.BaseStandardDlg;

public interface ButtonClickListener {
    void onButtonClick(BaseStandardDlg dialog, int which);
}
