/*
 * Builds a chooser between an X5 row and a native row from an inflated layout. On creation it
 * highlights the tab that matches X5Manager.isX5Enabled() and gives each row 12 dp of vertical
 * padding. Clicking a row highlights its tab. If X5Manager.setX5Enabled then reports success, it
 * records the local setting, sets changed and schedules the app utilities init. The dialog held in
 * dlg, if any, is dismissed either way.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvevel.phonics.base.DrawableRes
import com.alvevel.phonics.base.LayoutRes
import com.alvevel.phonics.base.ViewIds
import com.alvevel.phonics.base.X5Manager
import com.obvalia.utils.dialog.DialogHandle
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.parseColor
import com.obvalia.utils.extension.setPaddingVertical
import com.obvalia.utils.extension.setStartDrawableRes
import kotlin.jvm.JvmOverloads

class SwitchWebViewCore @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var viewCache: MutableMap<Int, View> = mutableMapOf()

    init {
        inflate(context, LayoutRes.ph_switch_webview_core, this)

        if (X5Manager.isX5Enabled()) {
            // The !! makes construction throw if the inflated layout lacks this id.
            findCachedView<TextView>(ViewIds.x5)!!.run {
                updateTabStyle(this, true)
            }
        } else {
            findCachedView<TextView>(ViewIds.nativeTV)!!.run {
                updateTabStyle(this, true)
            }
        }

        findCachedView<LinearLayout>(ViewIds.x5L)!!.setOnClickListener {
            findCachedView<TextView>(ViewIds.x5)!!.run {
                updateTabStyle(this, true)
            }
            // The follow-up steps run only when setX5Enabled returns true, while the dismiss below
            // always runs.
            if (X5Manager.setX5Enabled(true)) {
                X5Manager.setLocalX5On(true)
                changed = true
                X5Manager.scheduleAppUtilsInit(context)
            }
            dlg?.dismiss()
        }

        findCachedView<LinearLayout>(ViewIds.nativeL)!!.setOnClickListener {
            findCachedView<TextView>(ViewIds.nativeTV)!!.run {
                updateTabStyle(this, true)
            }
            if (X5Manager.setX5Enabled(false)) {
                X5Manager.setLocalX5On(true)
                changed = true
                X5Manager.scheduleAppUtilsInit(context)
            }
            dlg?.dismiss()
        }
        findCachedView<LinearLayout>(ViewIds.parentV)!!.run {
            repeat(childCount) {
                getChildAt(it).run {
                    setPaddingVertical(this@SwitchWebViewCore.dpToPx(12))
                }
            }
        }
    }

    /**
     * Kotlin runs initializers and init blocks in textual order, so this false is assigned after
     * init; init only registers listeners that set it later.
     */
    var changed = false

    var dlg: DialogHandle? = null

    fun updateTabStyle(v: TextView, changed : Boolean) {
        if (changed) {
            v.setTextColor("#96DA14".parseColor())
            v.setStartDrawableRes(DrawableRes.ph_x5_switch)
        }else{
            v.setTextColor("#333333".parseColor())
            v.setStartDrawableRes(0)
        }
    }

    /**
     * Finds a view once and caches it in viewCache by id; a null result is not cached, so a
     * missing id is searched again on every call.
     */
    fun <V : View> findCachedView(id: Int): V? {
        return viewCache[id] as? V ?: findViewById<V>(id)?.apply {
            viewCache[id] = this
        }
    }

    val cancelTV : TextView
        get() = findCachedView<TextView>(ViewIds.cancel)!!
}
