/*
 * Runs account cancellation. The confirm button asks LogOffViewModel for a log-off check, and the
 * observed result decides which dialog appears. A passing result shows a type-2
 * second-confirmation dialog whose confirm button fetches the log-off status. Otherwise a type-3
 * dialog lists the reasons, and both of its buttons only dismiss it. When the status LiveData
 * emits, the kept second-confirmation dialog is closed, and a true status logs the account out.
 */
package com.alvevel.phonics.setting.view

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import app.account.Account
import app.core.route.RouteParams
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.R
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.base.extension.isPad
import com.alvevel.phonics.base.gsonparsemodel.LogoffModel
import com.alvevel.phonics.base.track.EventTracker
import com.alvevel.phonics.base.view.DialogPresenter
import com.alvevel.phonics.base.view.MTextView
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.setting.viewmodel.LogOffViewModel
import app.media.ContextUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class LogOffActivityPh : PhBaseActivity() {

    /**
     * Read once at construction, and force-unwrapped at logout, so a null value throws
     * NullPointerException only when a true status arrives.
     */
    private var account: Account? = AppGlobals.getAppLike()
    /**
     * Only the second-confirmation dialog is stored here. The reasons dialog is never kept.
     */
    private var reasonDialog: DialogPresenter? = null

    private val viewModel: LogOffViewModel by viewModel()


    companion object {

        @JvmStatic
        fun launch(context: Context, param: RouteParams) {
            val starter = Intent(context, LogOffActivityPh::class.java)
            context.startActivity(starter)
        }

        // Returns without navigating when no Activity can be derived from the context. Otherwise
        // it routes by path.
        fun navigateToLogOff(context: Context?) {
            val currentActivity = ContextUtils.getActivity(context) ?: return
            Router.instance().navigate(currentActivity, "/phonics/cancellation/account")
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_log_off

    fun onLayoutReady() {
    }

    fun initNavBar(): Boolean = true

    fun afterInit() {

    }

    override fun initViews() {
        findViewById<MTextView>(R.id.positive).setOnClickListener { view -> onConfirmClick(view) }
        if (isPad()) {
            findViewById<ImageView>(R.id.logOffImg).setImageResource(R.drawable.img_log_off_ipad)
        }

        // Both observers are bound to this activity's lifecycle, so LiveData delivers to them only
        // while the activity is started.
        viewModel.getLogOffResult().observe(this) { logoffModel -> onLogoffModelResult(logoffModel) }
        viewModel.getLogOffStatus().observe(this) { isFinish -> onLogoffStateChanged(isFinish) }
    }

    private fun onConfirmClick(view: View) {
        viewModel.requestLogOff()
        EventTracker.trackPageEvent("Cancellation_Page", "同意申请注销")
    }

    private fun onLogoffModelResult(logoffModel: LogoffModel?) {
        if (logoffModel == null) {
            return
        }

        // A null pass is not true, so it falls through to the reasons dialog.
        if (logoffModel.pass == true) {
            val dialog = DialogPresenter.create(this, 2)
            dialog.setButtons(
                { view -> onSecondConfirmClick(view) },
                { view -> onSecondCancelClick(dialog, view) }
            )
            dialog.show()
            // Kept so that onLogoffStateChanged can dismiss it once a status arrives.
            reasonDialog = dialog

        } else {
            val dialog = DialogPresenter.create(this, 3)
            dialog.setLogoffList(logoffModel.reasonsWithIndex)
            dialog.setButtons(
                { view -> onReasonFirstClick(dialog, view) },
                { view -> onReasonSecondClick(dialog, view) }
            )
            dialog.show()
        }
    }

    private fun onSecondConfirmClick(view: View) {
        viewModel.fetchLogOffStatus()
        EventTracker.trackPageEvent("Cancellation_Page", "二次确认确认")
    }

    private fun onSecondCancelClick(dialog: DialogPresenter, view: View) {
        dialog.dismissDialog()
        EventTracker.trackPageEvent("Cancellation_Page", "二次确认取消")
    }

    private fun onReasonFirstClick(dialog: DialogPresenter, view: View) {
        dialog.dismissDialog()
    }

    private fun onReasonSecondClick(dialog: DialogPresenter, view: View) {
        dialog.dismissDialog()
    }

    private fun onLogoffStateChanged(isFinish: Boolean?) {
        // Dismisses before the null check, so even a null status closes the confirmation dialog.
        reasonDialog?.dismissDialog()
        if (isFinish == null) {
            return
        }

        // A false status leaves the account logged in and the page open.
        if (isFinish == true) {
            account!!.logout()
        }
    }

}
