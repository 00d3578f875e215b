/*
 * Changes the share menu inside ShowBigPictureActivity through an application-wide activity
 * lifecycle callback. When that activity is created, it registers fragment callbacks on the
 * activity's fragment manager. Each time a fragment starts, the callbacks look for the rvMenu
 * RecyclerView, adjust the width and child margins after layout, and use reflection to replace the
 * adapter's private data list with a filtered copy. init registers the callback, and
 * registerCallbacks and unregisterCallbacks add or remove it.
 */
package com.alvevel.phonics.moments

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.alvevel.business.picture.ShowBigPictureActivity
import com.alvevel.business.share.ShareDlgNew
import com.alvevel.phonics.R
import com.alvevel.phonics.base.ActivityLifecycleAdapter
import com.alvevel.phonics.base.AppContextHolder2
import com.alvevel.phonics.base.MainHandlerHolder
import com.obvalia.utils.extension.getMarginLayoutParams
import com.obvalia.utils.extension.getScreenWidth
import org.jetbrains.anko.f_2

class ShowBitPicMan(activity: MomentsActivityPh) {

    private val cb: ActivityLifecycleAdapter = object : ActivityLifecycleAdapter() {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            super.onActivityCreated(activity, savedInstanceState)
            if (activity is ShowBigPictureActivity) {
                // The registration is posted so it runs after onActivityCreated has returned, not
                // inside it.
                MainHandlerHolder.getMainHandler().post { registerFragmentCallbacks(activity) }
            }
        }

        private fun registerFragmentCallbacks(activity: Activity) {
            (activity as ShowBigPictureActivity).supportFragmentManager
                .registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
                        super.onFragmentStarted(fm, f)
                        // runCatching silently drops any failure, so a fragment without rvMenu is
                        // left unchanged. That includes the cast of a null view, a missing field,
                        // or an item that is not a ShareDlgNew.Item.
                        runCatching {
                            val recyclerView = f.view?.findViewById<View>(R.id.rvMenu) as RecyclerView
                            fun adjustItemWidths(recyclerView: RecyclerView, host: Activity) {
                                recyclerView.layoutParams.width = f_2.a()
                                val childCount = recyclerView.childCount
                                for (index in 0 until childCount) {
                                    val child = recyclerView.getChildAt(index)
                                    val marginLp = child.getMarginLayoutParams()
                                    if (marginLp != null) {
                                        // Each child's margin value is a quarter of the space left
                                        // after two children. For example, a 1080px screen with
                                        // 300px children gives (1080 - 600) / 4 = 120.
                                        f_2.c(marginLp, (host.getScreenWidth() - child.measuredWidth * 2) / 4)
                                    }
                                }
                                recyclerView.requestLayout()
                            }
                            // Posted so the children exist and have measured widths when the
                            // margins are computed.
                            recyclerView.post { adjustItemWidths(recyclerView, activity) }
                            val adapter = recyclerView.adapter
                            adapter?.apply {
                                // Keep only the share items whose tag is below 3
                                var list = javaClass.getDeclaredField("data")
                                    .also { it.isAccessible = true }
                                    .let { it.get(adapter) as? ArrayList<*> }
                                    ?.map { it as ShareDlgNew.Item }
                                    ?.filter {
                                     it.javaClass.getDeclaredField("tag")
                                        .also { field -> field.isAccessible = true }
                                        .let { field -> field.get(it) as Int } < 3
                                    }
                                // When data is not an ArrayList, list is null and an empty list is
                                // written, leaving the menu empty.
                                javaClass.getDeclaredField("data")
                                    .also { it.isAccessible = true }
                                    .set(this, list ?: arrayListOf<Any>())
                                notifyDataSetChanged()
                            }
                        }
                    }
                }, false)
        }
    }

    init {
        AppContextHolder2.getApplication().registerActivityLifecycleCallbacks(cb)
    }

    fun registerCallbacks() {
        AppContextHolder2.getApplication().registerActivityLifecycleCallbacks(cb)
    }

    /**
     * Removes the application-wide callback.
     */
    fun unregisterCallbacks() {
        AppContextHolder2.getApplication().unregisterActivityLifecycleCallbacks(cb)
    }
}
