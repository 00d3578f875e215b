/*
 * A list item that shows one DiscoveryContent: it inflates a pad or phone layout, applies style
 * padding, then shows the item's icon, name and optional description. A click anywhere on the view
 * goes through dispatchClick to the listener given by setClickListener, with this view and the
 * model last passed to setData.
 */
package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvevel.phonics.base.extension.applyStyleAttrs
import com.alvevel.phonics.base.extension.isPadView
import com.alvevel.phonics.base.view.CommonCornerImageView
import app.ids.LayoutRes2
import com.alvevel.phonics.discovery.ViewIdResources
import com.alvevel.phonics.discovery.gsonparsemodel.DiscoveryContent
import com.obvalia.widget.recyclerview.ClickableItem
import com.obvalia.widget.recyclerview.DataBindable
import com.obvalia.widget.recyclerview.OnItemClickListener
import infra.common.image.load.ImageLoader2

open class BaseShowsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context,attrs, defStyleAttr), DataBindable<DiscoveryContent>,ClickableItem<DiscoveryContent>{

    var model: DiscoveryContent? = null

    var clickLis: OnItemClickListener<DiscoveryContent>? = null

    /**
     * inflateLayout and initPadding are open and run from this initializer, so a subclass override
     * runs before that subclass's own property initializers and must not rely on them.
     */
    init {
        inflateLayout()
        initPadding()
        setOnClickListener{
            dispatchClick(this,it)
        }
    }

    private fun dispatchClick( view: BaseShowsItemView,v: View){
        // Does nothing until a listener is set, and model is null if the view is clicked before
        // setData.
        clickLis?.onItemClick(view, model)
    }

    open fun inflateLayout(){
        if (isPadView()) {
            View.inflate(context, LayoutRes2.ph_discovery_base_show_item_pad, this)
        } else {
            View.inflate(context, LayoutRes2.ph_discovery_base_show_item, this)
        }
    }
    open fun initPadding(){
        applyStyleAttrs()
    }

    override fun setClickListener(listener: OnItemClickListener<DiscoveryContent>) {
        clickLis = listener
    }

    override fun setData(t: DiscoveryContent?) {
        model = t
        val img = findViewById<CommonCornerImageView>(ViewIdResources.img)
        ImageLoader2.load(img,t?.icon)

        findViewById<TextView>(ViewIdResources.title).text = t?.name
        findViewById<TextView>(ViewIdResources.subTitle).text = t?.desc
        // With a null item, the title and subtitle text become null and the subtitle is hidden. An
        // empty desc also hides it with GONE, so it takes no space.
        findViewById<TextView>(ViewIdResources.subTitle).visibility = if(t?.desc.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
