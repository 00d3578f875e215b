/*
 * Renders one bottom ad entry by inflating its own layout. setData passes the AdItem to the
 * tracking root, fills the title text and icon image, and enlarges both on pad-sized screens. It
 * also sets a click that records the ad click before opening the item's click url.
 */
package com.alvevel.phonics.me.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.cydevex.ad.model.AdItem
import cn.cydevex.ad.track.ExRelativeLayout

import com.alvevel.phonics.R
import com.alvevel.phonics.base.extension.dpToPxView
import com.alvevel.phonics.base.extension.isPadView
import com.alvevel.phonics.base.extension.setMarginsDp
import com.alvevel.phonics.base.utils.openUrl
import com.obvalia.utils.extension.setTextSizeSp
import com.obvalia.widget.recyclerview.DataBindable

import lib.common.ad.AdTracker

import app.image.ImageServiceImpl

class MineAdvertiseItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), DataBindable<AdItem> {

    init {
        RelativeLayout.inflate(context, 2131493262, this)
    }

    override fun setData(data: AdItem?) {
        // Runs before the null check, so the tracking root also receives a null item.
        findViewById<ExRelativeLayout>(R.id.exRoot).setAdItem(data)
        data ?: return
        // On pad screens the title becomes 17sp with a 7dp top margin, but only when its params
        // support margins, and the icon gets 38dp margins.
        if (isPadView()) {
            findViewById<TextView>(R.id.tvTitle).setTextSizeSp(17)
            val layoutParams = findViewById<TextView>(R.id.tvTitle).layoutParams
            layoutParams?.also {
                when (it) {
                    is ViewGroup.MarginLayoutParams -> {
                        it.topMargin = dpToPxView(7f)
                    }
                }
            }
            findViewById<ImageView>(R.id.imgIcon).setMarginsDp(38)
        }
        findViewById<TextView>(R.id.tvTitle).text = data.title
        ImageServiceImpl.getInstance().displayWithoutCallback(data.firstMaterialUrl, findViewById<ImageView>(R.id.imgIcon))

        // Replaced on every bind, so a click tracks and opens the most recently bound item.
        setOnClickListener { it ->
            AdTracker.getInstance().trackClick(data)
            openUrl(data.click_url)
        }
    }
}
