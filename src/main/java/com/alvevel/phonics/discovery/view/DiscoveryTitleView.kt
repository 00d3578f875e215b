/*
 * Title bar whose "more" text both shows a label and opens DiscoveryUnlockedActivity. setMore
 * hides the text when the label is empty and sets it either way. setTitle sets the title. The more
 * text's click starts the activity from the clicked view's context.
 */
package com.alvevel.phonics.discovery.view

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.phonics.discovery.DiscoveryUnlockedActivity
import app.ids.LayoutRes2
import com.alvevel.phonics.discovery.ViewIdResources

class DiscoveryTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs), View.OnClickListener {
    private val viewCache: MutableMap<Int, View> = HashMap()


    init {
        inflate(
            context,
            LayoutRes2.view_discovery_title, this
        )

        (findChildView(ViewIdResources.tvMore) as TextView).setOnClickListener(this)
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)

        // A null view skips the launch. Inside both run blocks, context resolves to the clicked
        // view's context, because Context itself has no context property.
        v?.run {
            context?.run {
                startActivity(Intent(context, DiscoveryUnlockedActivity::class.java))
            }
        }
    }

    fun setMore(more: String?) {
        (findChildView(ViewIdResources.tvMore) as TextView).let {
            // TextUtils.isEmpty treats null and "" alike, so both hide the text.
            it.visibility = if (TextUtils.isEmpty(more)) {
               View.GONE
            } else {
                View.VISIBLE
            }
        }
        (findChildView(ViewIdResources.tvMore) as TextView).text = more
    }

    fun setTitle(title: String?) {
        (findChildView(ViewIdResources.tvTitle) as TextView).text = title
    }

    private fun findChildView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }
}
