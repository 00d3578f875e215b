/*
 * Base activity that enables navigation and leaves the pre-create and listener hooks empty.
 */
package com.alvevel.phonics.base.view

abstract class PhNaviBaseActivity : PhBaseActivity() {

    override fun isNavigationEnabled(): Boolean {
        return true
    }

    override fun onPreCreate() {

    }

    override fun registerListeners() {

    }
}
