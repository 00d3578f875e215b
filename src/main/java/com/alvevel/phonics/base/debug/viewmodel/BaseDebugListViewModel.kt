/*
 * Renders every entry in DebugActions.debugItems into the given LinearLayout, in list order; a
 * null layout does nothing.
 */
package com.alvevel.phonics.base.debug.viewmodel

import android.widget.LinearLayout
import androidx.lifecycle.ViewModel

class BaseDebugListViewModel : ViewModel() {


    fun renderItems(debugList: LinearLayout?) {
        if (debugList != null) {
            val renderers = DebugActions.debugItems
            renderers.forEach {
                it.render(debugList)
            }
        }
    }


}
