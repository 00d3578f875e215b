// Stand-in for DslTabLayout (com.angcyo.tablayout, served only by JitPack): a row of tab children;
// tapping one selects it. Called members only, in the callers' names: v { previousIndex, nextIndex,
// reselect, fromUser -> } (the select listener), z(index, notify, fromUser) (select),
// g(index, notify) (select, not from the user), currentItemIndex.
package com.angcyo.tablayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

open class DslTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var onSelect: ((Int, Int, Boolean, Boolean) -> Unit)? = null

    var currentItemIndex: Int = -1
        private set

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        child.setOnClickListener { z(indexOfChild(it), true, true) }
        child.isSelected = indexOfChild(child) == currentItemIndex
    }

    fun v(listener: (previousIndex: Int, nextIndex: Int, reselect: Boolean, fromUser: Boolean) -> Unit) {
        onSelect = listener
    }

    fun z(index: Int, notify: Boolean, fromUser: Boolean) {
        if (index < 0 || index >= childCount) return
        val previous = currentItemIndex
        currentItemIndex = index
        for (i in 0 until childCount) getChildAt(i).isSelected = i == index
        if (notify) onSelect?.invoke(previous, index, previous == index, fromUser)
    }

    fun g(index: Int, notify: Boolean) {
        z(index, notify, false)
    }
}
