/*
 * Guest-mode dialog built on BaseStandardDlg: it supplies the layout, ignores its arguments and
 * wires two icons. The close icon only dismisses, while the guest icon routes to the account
 * landing path and then dismisses.
 */
package com.alvevel.business.guest.v2

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.alvevel.phonics.base.utils.Router
import com.alvevel.business.app.CurrentActivityTracker
import com.alvevel.business.widget.standdlg.BaseStandardDlg
import app.network.error.R

/**
 * 游客模式弹窗
 */
class GuestModeDia : BaseStandardDlg() {

    override fun getLayoutRes(): Int {
        return R.layout.guest_dia_layout
    }

    override fun readArguments(bundle: Bundle?) {

    }

    override fun initViews(view: View?) {
        if (view != null) {
            val close = view.findViewById<ImageView>(R.id.guest_dia_close)
            val guestIcon = view.findViewById<ImageView>(R.id.guest_icon)
            close.setOnClickListener {
                dismiss()
            }
            guestIcon.setOnClickListener {
                // Routes from the activity CurrentActivityTracker last saw resumed rather than
                // from the dialog's host, and that activity is null if none has resumed since
                // register.
                Router.getInstance().route(CurrentActivityTracker.getCurrentActivity(), "/account/landing")
                dismiss()
            }
        }
    }

    var viewCache: MutableMap<Int, View?> = mutableMapOf()

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
