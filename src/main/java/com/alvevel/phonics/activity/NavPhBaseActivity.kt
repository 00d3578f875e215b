/*
 * Gives activities a fixed outer layout with a navigation bar and a content frame. Whichever
 * setContentView overload runs, the subclass's getContentLayoutId layout is inflated into
 * navContent right after it, and the bar's back view finishes the activity.
 */
package com.alvevel.phonics.activity

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.base.view.PhNavigationBar

abstract class NavPhBaseActivity : PhBaseActivity() {

    final override fun getLayoutId(): Int {
        return R.layout.activity_nav_ph_base
    }

    abstract fun getContentLayoutId(): Int

    /**
     * Looks up navNavBar on each call, so it works only once the content view has been set.
     */
    fun setLeftTextRes(textRes: Int) {
        findViewById<PhNavigationBar>(R.id.navNavBar).setLeftText(getString(textRes))
    }

    override fun onResumeHook() {
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun onPrepareData() {
        findViewById<PhNavigationBar>(R.id.navNavBar).backView.setOnClickListener {
            finish()
        }
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        // View.inflate with a root attaches the inflated layout as a child of navContent.
        View.inflate(this, getContentLayoutId(), findViewById<FrameLayout>(R.id.navContent))
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        View.inflate(this, getContentLayoutId(), findViewById<FrameLayout>(R.id.navContent))
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        View.inflate(this, getContentLayoutId(), findViewById<FrameLayout>(R.id.navContent))
    }
}
