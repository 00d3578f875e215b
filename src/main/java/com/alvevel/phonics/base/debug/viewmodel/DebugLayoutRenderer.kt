/*
 * Contract for a debug row that adds its own views to the list.
 */
package com.alvevel.phonics.base.debug.viewmodel

import android.widget.LinearLayout

interface DebugLayoutRenderer<T> {


    fun render(debugList:LinearLayout)

}
