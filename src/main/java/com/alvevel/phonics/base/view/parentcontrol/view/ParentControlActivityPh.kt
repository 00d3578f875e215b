package com.alvevel.phonics.base.view.parentcontrol.view

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alvevel.phonics.base.view.ParentControlDlg
import de.greenrobot.event.EventBus

/**
 * The parental gate as a screen of its own (opened by web pages): the parent copies the digits
 * written in Chinese on the keypad. The outcome is posted as a ControlItem whose text is the
 * "fromPage" extra of the intent and whose enabled flag tells whether the gate was passed; the
 * screen then closes. Back or the close button count as not passed.
 */
class ParentControlActivityPh : FragmentActivity() {

    private var reported = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dlg = ParentControlDlg(this)
        dlg.positiveClicked = { finishWith(true) }
        dlg.closeClicked = { finishWith(false) }
        setContentView(dlg)
    }

    override fun onBackPressed() {
        finishWith(false)
    }

    private fun finishWith(passed: Boolean) {
        if (!reported) {
            reported = true
            EventBus.getDefault().post(ControlItem(intent.getStringExtra("fromPage"), passed))
        }
        finish()
    }
}
