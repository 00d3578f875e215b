/*
 * Tab layout that styles its own tabs on selection changes: the selected tab's first TextView
 * child is made bold and the tab view is scaled to 1.125. Unselected tabs return to normal weight
 * and scale 1. Because it registers itself as the listener in init, this styling needs no outside
 * wiring.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.view.children
import com.google.android.material.tabs.TabLayout
import com.obvalia.utils.extension.setBold

class AiTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TabLayout(context, attrs), TabLayout.OnTabSelectedListener {

    init {
        addOnTabSelectedListener(this)
    }

    /**
     * Layout and redraw are requested so tab sizes are recomputed for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        requestLayout()
        invalidate()
    }

    override fun onTabReselected(tab: Tab?) {
        tab?.run {
            // first throws if the tab view has no TextView child; the as? only guards the cast.
            val textView = view?.children?.first { it is TextView } as? TextView ?: return
            textView.setBold(true)
            view.scaleX = 1.125f
            view.scaleY = 1.125f
        }
    }

    override fun onTabSelected(tab: Tab?) {
        // Every tab is rebolded by comparing its index with selectedTabPosition, so only the
        // current tab ends up bold.
        for (i in 0 until tabCount) {
            getTabAt(i)?.let {
                it.view?.children?.first { view -> view is TextView }?.let { childView ->
                    val textView = childView as TextView
                    val mark = i == selectedTabPosition
                    textView.setBold(mark)
                }
            }
        }

        // Only the new tab is scaled here; the previous one is shrunk back in onTabUnselected.
        tab?.view?.scaleX = 1.125f
        tab?.view?.scaleY = 1.125f
    }

    override fun onTabUnselected(tab: Tab?) {
        tab?.run {
            val textView = view?.children?.first { it is TextView } as? TextView ?: return
            textView.setBold(false)
            view.scaleX = 1f
            view.scaleY = 1f
        }
    }
}
