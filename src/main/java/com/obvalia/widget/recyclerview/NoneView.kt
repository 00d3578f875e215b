/*
 * Serves as the empty placeholder row: a plain View that ignores any bound data and any click
 * listener, so the adapter can use it as its default type and fallback without special cases.
 */
package com.obvalia.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * 空View 不会有任何UI效果
 *
 */
class NoneView : View, DataBindable<Any?>, ClickableItem<Any?> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun setData(data: Any?) {}
    override fun setClickListener(listener: OnItemClickListener<Any?>) {}
}
