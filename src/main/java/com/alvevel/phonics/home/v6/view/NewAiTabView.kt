/*
 * TabLayout that restyles each tab's custom view by selection state. A selected tab gets bold 18sp
 * text and a visible dot, and other tabs get 16sp text and a hidden dot. A full restyle pass runs
 * when tabCursorColors or the text colours are set and after a configuration change. updateTabView
 * is public, so it can also be applied to a single tab when its selection changes.
 */
package com.alvevel.phonics.home.v6.view

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alvevel.phonics.R
import com.google.android.material.tabs.TabLayout
import com.obvalia.utils.extension.setBold

/**
 * 自定义TabLayout,按选中状态更新每个tab的样式
 */
class NewAiTabView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null,
) : TabLayout(context, attrs) {

  var tabCursorColors: ColorStateList? = null
    set(value) {
      // Stored before the loop, so updateTabView reads the new tint.
      field = value
      (0..tabCount).forEach { index ->
        getTabAt(index)?.let {
          updateTabView(it)
        }
      }
    }

  /**
   * Returns early for a null tab or a custom view lacking tvTab or ivDot, so such tabs keep their
   * default look.
   */
  fun updateTabView(tab: Tab?) {
    if (tab == null) return
    val tvTab = tab.customView?.findViewById<TextView>(R.id.tvTab)
        ?: return
    val ivDot = tab.customView?.findViewById<ImageView>(R.id.ivDot)
        ?: return
    tvTab.text = tab.text
    tvTab.setBold(tab.isSelected)
    tvTab.textSize = if (tab.isSelected) 18f else 16f
    // Uses TabLayout's own tabTextColors state list, so the selected and normal colours follow the
    // tab's state.
    tvTab.setTextColor(tabTextColors)
    // A null cursor colour leaves the dot's existing tint in place.
    tabCursorColors?.let { ivDot.imageTintList = it }
    ivDot.visibility = if (tab.isSelected) View.VISIBLE else View.GONE
  }

  override fun setTabTextColors(textColor: ColorStateList?) {
    // Called first so that tabTextColors already holds the new list when each tab is restyled. The
    // 0..tabCount range includes tabCount, but getTabAt returns null there and let skips it.
    super.setTabTextColors(textColor)
    (0..tabCount).forEach { index ->
      getTabAt(index)?.let {
        updateTabView(it)
      }
    }
  }

  override fun onConfigurationChanged(newConfig: Configuration?) {
    super.onConfigurationChanged(newConfig)
    requestLayout()
    invalidate()
    (0..tabCount).forEach { index ->
      getTabAt(index)?.let {
        updateTabView(it)
      }
    }
  }

  var onTabSelected: ((Int) -> Unit)? = null
}
