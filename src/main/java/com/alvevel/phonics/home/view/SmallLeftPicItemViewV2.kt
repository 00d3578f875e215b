/*
 * Course row that puts the picture on the left with title, subtitle and price beside it, built by
 * re-ruling the RelativeLayout views inherited from SmallPicItemViewV2. init sets sizes, margins
 * and text sizes, larger on pad screens. isReady always returns false, so PlayController never
 * plays this row, and the image, player, media-hiding and title-position hooks are emptied.
 * setData fills the subtitle and re-anchors title and price to img or inner according to the
 * item's media type.
 */
package com.alvevel.phonics.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.alvevel.phonics.R
import com.alvevel.phonics.base.extension.isPadView
import com.alvevel.phonics.base.extension.setCornerRadius
import com.alvevel.phonics.base.extension.setLeftMargin
import com.alvevel.phonics.gsonparsemodel.HomeCourse
import kotlinx.android.synthetic.main.item_big_pic_v5.view.*
import com.obvalia.utils.extension.setTextSizeSp
import lib.ui.util.density.DensityUtils
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class SmallLeftPicItemViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SmallPicItemViewV2(context, attrs, defStyleAttr) {
    init {
        // Title fills the width right of img, top-aligned; margins are 15 and 5 dp on phones, 25
        // and 29 dp on pads.
        title.apply {
            layoutParams?.width = matchParent
            layoutParams?.height = wrapContent
            val layoutParams = this.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.img)
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.img)
            layoutParams.leftMargin = DensityUtils.dp2px(this, if (isPadView()) 25 else 15)
            layoutParams.topMargin = DensityUtils.dp2px(this, if (isPadView()) 29 else 5)
            if (isPadView()){
                setTextSizeSp(26)
            }
            this.layoutParams  = layoutParams

        }
        subTitle.apply {
            val layoutParams = this.layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = DensityUtils.dp2px(this, if (isPadView()) 20 else 3)
            this.layoutParams  = layoutParams
            if (isPadView()){
                setTextSizeSp(19)
            }
        }

        // The inherited right-aligned and below rules are removed so price sits at the picture's
        // bottom, lined up with the title's start.
        price.apply {
            val layoutParams = this.layoutParams as RelativeLayout.LayoutParams
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams.removeRule(RelativeLayout.BELOW)
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img)
            layoutParams.addRule(RelativeLayout.ALIGN_START, R.id.title)
            layoutParams.bottomMargin = DensityUtils.dp2px(this, if (isPadView()) 35 else 7)
            this.layoutParams  = layoutParams
        }
        img.apply {
            val layoutParams = this.layoutParams as RelativeLayout.LayoutParams
            // Phone picture is 95x107 dp; pads use exactly double, 190x214 dp.
            layoutParams.width = if (isPadView()) DensityUtils.dp2px(this, 190) else DensityUtils.dp2px(this,95)
            layoutParams.height = if (isPadView()) DensityUtils.dp2px(this, 214) else DensityUtils.dp2px(this,107)
            this.layoutParams  = layoutParams
            this.setCornerRadius(15)
            this.setLeftMargin(15)
            this.measureController = null
            visibility = View.VISIBLE
        }

        adjustLottieHeight()
    }

    /**
     * Always false, so when this row is centered PlayController clears its current item and plays
     * nothing.
     */
    override fun isReady(): Boolean {
        return false
    }

    override fun setupImage() {

    }

    override fun initPlayer() {

    }

    override fun setData(data: HomeCourse?) {
         super.setData(data)
        if (null != data){
            // With null data the subtitle keeps its previous text.
            subTitle.setText(data.coursedescription)
        }

        // Example: imgType or videoType true anchors to img; both false, or data null, anchors to
        // inner. addRule replaces an earlier rule of the same verb, so repeated setData calls keep
        // one anchor.
        val target = if (data?.imgType == true || data?.videoType == true){
            R.id.img
        } else{
            R.id.inner
        }

        // Reassigning layoutParams requests a layout so the changed rule takes effect.
        price.apply {
            var layoutParams = this.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, target)
            this.layoutParams = layoutParams
        }

        title.apply {
            var layoutParams = this.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.RIGHT_OF, target)
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, target)
            this.layoutParams = layoutParams
        }
    }
    override fun hideMediaViews() {

    }

    override fun setTitlePosition(data: HomeCourse?) {

    }

}
