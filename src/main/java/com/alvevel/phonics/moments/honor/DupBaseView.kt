/*
 * A ConstraintLayout base whose construction inflates the subclass's getLayout resource into
 * itself, sets match-parent params and a colour background; removeFromParent detaches it.
 */
package com.alvevel.phonics.moments.honor

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.alvevel.phonics.R

abstract class DupBaseView(context: Context, attributes: AttributeSet?, defStyle: Int) :
    ConstraintLayout(context, attributes, defStyle) {
    init {
        // Runs during construction, before subclass properties are initialised, so getLayout must
        // not read them.
        LayoutInflater.from(context).inflate(getLayout(), this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setBackgroundResource(R.color.dup_color_000000)
    }

    abstract fun getLayout(): Int
    fun removeFromParent() {
        if (parent != null) (parent as ViewGroup).removeView(this@DupBaseView)
    }
}
