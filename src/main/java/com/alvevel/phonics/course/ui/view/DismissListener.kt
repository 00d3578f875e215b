/*
 * Standard-dialog button listener that just dismisses the dialog passed in, whatever button index
 * arrives.
 */
package com.alvevel.phonics.course.ui.view

import com.alvevel.business.widget.ButtonClickListener
import com.alvevel.business.widget.standdlg.BaseStandardDlg

class DismissListener : ButtonClickListener {
    override fun onButtonClick(dlg: BaseStandardDlg?, i: Int) {
        dlg?.dismiss()
    }
}
