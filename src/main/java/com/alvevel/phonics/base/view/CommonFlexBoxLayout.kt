/*
 * A FlexboxLayout subclass with no added behaviour; @JvmOverloads generates its one-, two- and
 * three-argument constructors.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.flexbox.FlexboxLayout

class CommonFlexBoxLayout : FlexboxLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }
}
