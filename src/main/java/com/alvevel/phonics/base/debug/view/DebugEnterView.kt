package com.alvevel.phonics.base.debug.view

import android.widget.LinearLayout

/**
 * The floating debug entry: a button that opens a panel listing the debug actions.
 */
interface DebugEnterView {
    /**
     * The layout the debug rows are rendered into.
     */
    fun getDebugList(): LinearLayout

    fun setPanelVisible(visible: Boolean)

    fun isPanelVisible(): Boolean
}
