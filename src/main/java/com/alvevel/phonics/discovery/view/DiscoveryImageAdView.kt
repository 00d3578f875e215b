/*
 * Shows ads in a fixed row of ad item views, matching each ad to a child by position. On phones
 * the third child is hidden, and on pads it is made visible again on each call.
 */
package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.cydevex.ad.model.AdItem
import com.alvevel.phonics.base.extension.isPadView
import app.ids.LayoutRes2
import com.alvevel.phonics.discovery.ViewIdResources

class DiscoveryImageAdView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : RelativeLayout(context, attrs) {

    init {
        inflate(context, LayoutRes2.view_discovery_image_ad_list, this)
        // Lets child views draw outside this layout's bounds.
        clipChildren = false
    }


    fun setAdData(adList: List<AdItem>) {
        if (!isPadView()) {
            (findViewById<LinearLayout>(ViewIdResources.llContainer).getChildAt(2)?.let {
                it.visibility = GONE
            })
        }else{
            (findViewById<LinearLayout>(ViewIdResources.llContainer).getChildAt(2)?.let {
                it.visibility = VISIBLE
            })
        }

        val container = findViewById<LinearLayout>(ViewIdResources.llContainer)

        // Every child that is not GONE is checked again on each call, so a slot made INVISIBLE
        // earlier shows again once an ad exists for its index. Ads beyond the child count are
        // ignored.
        for(i in 0 until container.childCount){

            val child = container.getChildAt(i)
            val ad = adList.getOrNull(i)
            if(child.visibility == GONE){
                continue
            }
            if(child !is ItemImageAdView || ad==null){
                child.visibility = View.INVISIBLE
            }else{
                child.bind(ad, "165:179")
                child.visibility = View.VISIBLE
            }
        }

    }

}
