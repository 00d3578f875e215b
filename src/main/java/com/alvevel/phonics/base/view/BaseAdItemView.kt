/*
 * Shows one ad entry as either a static image or a looping Lottie animation, both placed in the
 * same image slot, with subtitle and title hidden. init builds the animation view with layout
 * params copied from the image's params. It also styles the title and installs a click handler
 * that first notifies clickListener and then opens the model's url. setData is the entry point: it
 * binds base data, then picks the media view by resource_type, then applies the model's margin.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.alvevel.phonics.base.BaseColorResources
import com.alvevel.phonics.base.ViewIds
import com.alvevel.phonics.base.extension.applyMargin
import com.alvevel.phonics.base.gsonparsemodel.AdModel
import com.alvevel.phonics.base.lottie.LottieErrorListener
import infra.common.image.load.ImageLoader2
import com.alvevel.phonics.base.utils.Router
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class BaseAdItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TitleSubTitleImageView<AdModel>(context, attrs, defStyleAttr) {

    /**
     * Called with the current model, which may be null, before any navigation happens.
     */
    var clickListener: ((AdModel?) -> Unit)? = null
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    lateinit var lottieAnim: LottieAnimationView
    lateinit var lottieAnimLP: RelativeLayout.LayoutParams
    lateinit var commonLottieFailureListener: LottieErrorListener

    init {
        lottieAnim = LottieAnimationView(context).apply {
            id = ViewIds.animation_view
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            adjustViewBounds = true
            repeatCount = LottieDrawable.INFINITE
        }
        lottieAnimLP = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // One listener is shared by all loads; bindMedia sets its image URL before each animation
        // load.
        commonLottieFailureListener = LottieErrorListener(context)

        subTitle.visibility = View.GONE

        paint.color = resources.getColor(BaseColorResources.gray_voice_press)

        imgLP.apply {
            width = matchParent
            addRule(RelativeLayout.CENTER_HORIZONTAL)
        }

        // The animation reuses the image's layout rules
        lottieAnimLP = RelativeLayout.LayoutParams(imgLP).apply {
            width = matchParent
            height = wrapContent
        }

        lottieAnim.apply {
            setFailureListener(commonLottieFailureListener)
        }
        addView(lottieAnim, lottieAnimLP)

        titleLP.apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            // Placed under the image view by id, so it follows whichever media size the image slot
            // takes.
            addRule(RelativeLayout.BELOW, ViewIds.img)
        }

        title.apply {
            gravity = Gravity.CENTER
            withTextSize(12)
            withTextColor(BaseColorResources.text_color_44)
            visibility = View.GONE
        }

        lp.apply {
            width = RelativeLayout.LayoutParams.WRAP_CONTENT
        }

        // Both actions run on one click: the callback first, then Router.openUrl when the model
        // has a non-null url.
        setOnClickListener {
            clickListener?.invoke(model)
            model?.run {
                url?.let {
                    Router.openUrl(this@BaseAdItemView, it)
                }
            }
        }

        img.adjustViewBounds = true
    }

    /**
     * resource_type 0 shows the image and 1 shows the animation. Any other value, or a null model,
     * leaves both visibilities unchanged, so whatever the previous bind showed stays on screen.
     */
    fun bindMedia(model: AdModel?) {
        if (model?.resource_type == 0) {
            // image
            lottieAnim.visibility = View.GONE
            img.visibility = View.VISIBLE
            ImageLoader2.load(img, model?.icon)
        } else if (model?.resource_type == 1) {
            img.visibility = View.GONE
            lottieAnim.visibility = View.VISIBLE
            // lottie
            lottieAnim.apply {
                // The listener gets the same URL that is passed to setAnimationFromUrl, before
                // loading starts.
                commonLottieFailureListener.setImageUrl(model?.icon)
                setAnimationFromUrl(model?.icon)
                playAnimation()
            }
        }
    }

    /**
     * Base binding runs first, then media, then margin from the model.
     */
    override fun setData(data: AdModel?) {
        super.setData(data)
        bindMedia(data)
        applyMargin(data?.margin)
    }
}
