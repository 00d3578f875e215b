/*
 * A discovery section that fills a fixed row of cartoon item views from a category's resources,
 * one resource per child position, and points the section title at the cartoon album list. On
 * phones the third child is hidden at creation.
 */
package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.alvevel.phonics.base.extension.isPadView
import app.ids.LayoutRes2
import com.alvevel.phonics.discovery.ViewIdResources
import com.alvevel.phonics.discovery.model.CategoryPage

class DiscoveryCartoonView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    init {
        inflate(context, LayoutRes2.view_discovery_cartoon, this)
        if(!isPadView()){
            (findViewById<LinearLayout>(ViewIdResources.llContainer).getChildAt(2)?.let {
                it.visibility = GONE
            })
        }
    }

    fun setDiscoveryCate(data: CategoryPage.Category){
        // Overwrites moreUrl on the caller's Category before the subtitle view reads it.
        data.moreUrl = "/discovery/album/list?viewType=0"
        findViewById<DiscoverySubTitleView>(ViewIdResources.stTitle).setDiscoveryCate(data)
        val container = findViewById<LinearLayout>(ViewIdResources.llContainer)
        for(i in 0 until container.childCount){
            val child = container.getChildAt(i)
            val res = data.resources?.getOrNull(i)
            // A GONE child still uses up its index, so on phones resources[2] is never shown. With
            // three resources, children 0 and 1 show resources 0 and 1.
            if(child.visibility == GONE){
                continue
            }
            if(child !is ItemCartoonView || res==null){
                // INVISIBLE keeps the slot's layout space, so a short resource list leaves empty
                // slots in place.
                child.visibility = View.INVISIBLE
            }else{
                child.visibility = View.VISIBLE
                child.setTile(res.name)
                child.setImgUrl(res.icon)
                child.setRoute(res.url)
                child.setLockStatus(res.lockInfo?.lockStatus?:0)
                child.setShareInfo(res.shareInfo)
            }
        }
    }

}
