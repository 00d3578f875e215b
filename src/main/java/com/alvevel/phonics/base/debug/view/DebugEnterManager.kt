package com.alvevel.phonics.base.debug.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * Shows or hides the floating debug entry on a screen. EnvSwitcher toggles isVisible and stores it
 * under "ph_debug_enter_visibility".
 */
object DebugEnterManager {

    var isVisible = false

    fun setEnterViewVisible(activity: Activity, show: Boolean) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val existing = content.findViewWithTag<View>(EnterView.TAG)
        if (!show) {
            if (existing != null) {
                content.removeView(existing)
            }
            return
        }
        if (existing != null) {
            return
        }
        val enterView = EnterView(activity)
        val presenter = GlobalContext.get().koin.get<DebugEnterPresenter>(named<DebugEnterQualifier>()) {
            parametersOf(enterView)
        }
        enterView.setOnEnterClick { presenter.onEnterClicked() }
        content.addView(enterView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private class EnterView(context: Context) : FrameLayout(context), DebugEnterView {
        companion object {
            const val TAG = "ph_debug_enter"
        }

        private val button = TextView(context)
        private val panel = ScrollView(context)
        private val list = LinearLayout(context)

        init {
            tag = TAG
            list.orientation = LinearLayout.VERTICAL
            list.setBackgroundColor(Color.WHITE)
            panel.addView(list)
            panel.visibility = View.GONE
            addView(panel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
            button.text = "DEBUG"
            button.setTextColor(Color.WHITE)
            button.setBackgroundColor(Color.argb(0xB0, 0xFF, 0x40, 0x40))
            button.setPadding(24, 12, 24, 12)
            addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
        }

        fun setOnEnterClick(block: () -> Unit) {
            button.setOnClickListener { block() }
        }

        override fun getDebugList(): LinearLayout = list

        override fun setPanelVisible(visible: Boolean) {
            panel.visibility = if (visible) View.VISIBLE else View.GONE
        }

        override fun isPanelVisible(): Boolean = panel.visibility == View.VISIBLE
    }
}
