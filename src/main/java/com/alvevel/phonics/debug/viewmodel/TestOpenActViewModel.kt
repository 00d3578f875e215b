/*
 * Lists the activities the app declares and turns each into a tappable text row.
 * loadActivityButtons reads the names from PackageManager, sorts them and calls addButton for
 * each, which builds the row with Anko. Tapping a row resolves the stored class name by reflection
 * and starts that activity from the tapped view.
 */
package com.alvevel.phonics.debug.viewmodel

import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import android.widget.LinearLayout
import com.alvevel.phonics.base.banner.MineApi
import com.alvevel.phonics.base.extension.startActivityFromView
import com.alvevel.phonics.base.rx.StateProvider
import com.alvevel.phonics.base.viewmodel.BaseViewModel
import lib.ui.util.density.DensityUtils
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView

class TestOpenActViewModel(
    dataManager: MineApi,
    schedulerProvider: StateProvider
) : BaseViewModel<Any>(dataManager, schedulerProvider) {

    /**
     * Class.forName throws if the name cannot be loaded, and asSubclass throws ClassCastException
     * if the class is not an Activity.
     */
    private fun startActivityByName(actName: String, view: View) {
        view.startActivityFromView(Class.forName(actName).asSubclass(Activity::class.java).kotlin)
    }

    private class NameComparator : Comparator<String> {
        override fun compare(first: String?, second: String?): Int {
            // compareValues puts null before any non-null string and otherwise uses natural String
            // order.
            return compareValues(first, second)
        }
    }

    /**
     * Each name gets its own RelativeLayout wrapping a TextView, appended to ll. The padding is
     * 10dp converted to pixels on all four sides.
     */
    private fun addButton(activity: Activity, name: String, ll: LinearLayout) {
        ll.relativeLayout {
            textView {
                text = name
                val padding = DensityUtils.dpToPx(this, 10)
                setPadding(padding, padding, padding, padding)
                setOnClickListener { view ->
                    startActivityByName(name, view)
                }
            }
        }
    }

    fun loadActivityButtons(activity: Activity, ll: LinearLayout) {
        // one button per activity declared in the app's manifest, sorted by class name
        val packageInfo = activity.packageManager.getPackageInfo(
            activity.packageName,
            PackageManager.GET_ACTIVITIES
        )
        if (packageInfo != null) {
            val activties = packageInfo.activities
            val names = ArrayList<String>()
            for(activity in activties) {
                names.add(activity.name)
            }
            // Sorting has no effect with fewer than two names, so it runs only for two or more.
            if (names.size > 1) {
                names.sortWith(NameComparator())
            }
            for(name in names){
                addButton(activity, name, ll)
            }
        }
    }
}
