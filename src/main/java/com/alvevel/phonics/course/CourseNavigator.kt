/*
 * Gates course navigation. On low-memory devices with ads enabled, a dialog appears first;
 * otherwise the restart-dialog check runs directly. routeToAction runs only when
 * RestartDialogHelper.showRestartDialog returns false. openUrl tags new-task URLs before handing
 * them to WebOpener.
 */
package com.alvevel.phonics.course

import android.app.Activity
import com.alvevel.phonics.base.contract.FeatureFlags
import com.alvevel.phonics.base.di.QualifierRegistry
import com.alvevel.phonics.base.view.CourseLowMemoryView
import com.alvevel.phonics.base.view.DialogPresenter
import com.alvevel.phonics.course.audio.RestartDialogHelper
import com.alvevel.phonics.course.audio.isLowMemoryDevice
import com.alvevel.phonics.course.lesson.WebOpener
import org.koin.android.ext.android.getKoin

object CourseNavigator {

    fun navigate(activity: Activity, routeToAction: () -> Unit) {
        val isLowMemoryDevice = isLowMemoryDevice(activity)
        if (isLowMemoryDevice) {
            // Uses dialog type 13. Its content is expected to be a CourseLowMemoryView, and if it
            // is not, no buttons get listeners.
            val dialog = DialogPresenter.create(activity, 13)
            val lowMemoryView = dialog.contentView as? CourseLowMemoryView
            lowMemoryView?.apply {
                closeButton?.setOnClickListener {
                    dialog.dismissDialog()
                }
                knowBtn?.setOnClickListener {
                    dialog.dismissDialog()
                }
                goto?.setOnClickListener {
                    // Only the goto button goes on to routing; close and know just dismiss.
                    dialog.dismissDialog()
                    if (!RestartDialogHelper.showRestartDialog(activity)) {
                        routeToAction()
                    }
                }
            }
            dialog.show()
        } else {
            if (!RestartDialogHelper.showRestartDialog(activity)) {
                routeToAction()
            }
        }
    }

    fun openUrl(activity: Activity, url: String, newTask: Boolean) {
        // Appends the percent-encoded fromtab=true once. For example "a?x=1" with newTask becomes
        // "a?x=1%26fromtab%3dtrue", and a URL already containing "fromtab" is left unchanged.
        val targetUrl = if (newTask && !url.contains("fromtab"))
            "$url%26fromtab%3dtrue" else url
        WebOpener.openUrl(activity, targetUrl, newTask)
    }

    fun isLowMemoryDevice(activity: Activity): Boolean {
        val isMemoryDevice = activity.isLowMemoryDevice()
        // FeatureFlags is fetched from Koin's root scope with the getLoginQualifier key, so it
        // must be registered under that key. The result is true only when the device is low-memory
        // and isAdEnabled is true.
        return if (isMemoryDevice && (activity.getKoin().rootScope
                .get<FeatureFlags>(FeatureFlags::class, QualifierRegistry.getLoginQualifier(), null) as FeatureFlags).isAdEnabled) {
            true
        } else {
            false
        }
    }
}
