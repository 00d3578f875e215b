/*
 * Shows one home-screen course card whose media is a static image, a Lottie animation or a video
 * surface, with a title, a description, a price and an optional tag. setData binds a HomeCourse
 * and keeps it in model. The VideoSurfaceHost overrides read that model so the shared player knows
 * whether it can play and which URL to use. Play-state callbacks then swap the image and the video
 * texture. The layout file, the image radii and the player binder are all set up once, in the
 * constructor.
 */
package com.alvevel.phonics.home.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieDrawable
import com.alvevel.business.util.span.SpanUtils
import com.alvevel.phonics.R
import com.alvevel.phonics.base.track.EventTracker
import com.alvevel.phonics.base.extension.ScaledMeasureSpec
import com.alvevel.phonics.base.extension.applyCardStyle
import com.alvevel.phonics.base.extension.applyMargin
import com.alvevel.phonics.base.extension.isPadView
import com.alvevel.phonics.base.lottie.LottieErrorListener
import infra.common.image.load.ImageLoader2
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.base.view.CommonCornerImageView
import com.alvevel.phonics.base.view.MarginConstants
import com.alvevel.phonics.course.view.LogoVideoView
import com.alvevel.phonics.gsonparsemodel.HomeCourse
import com.alvevel.phonics.home.v5.HomeActivityV5
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.parseColor
import com.obvalia.widget.recyclerview.DataBindable
import kotlinx.android.synthetic.main.item_big_pic_v5.view.*
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.koin.core.context.GlobalContext

open class BigPicItemViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), DataBindable<HomeCourse>, VideoSurfaceHost {

    /**
     * The last bound course, or null before any bind; isReady, getVideoUrl and click tracking all
     * read it.
     */
    var model: HomeCourse? = null

    // The video player comes from the Koin container
    val playerBinder: VideoSurfaceBinder by lazy {
        // Being lazy, the binder is created on first access, which initPlayer forces during
        // construction.
        VideoSurfaceBinder(
            textureView,
            GlobalContext.get().koin.get<LogoVideoPlayer>()
        )
    }

    init {
        layoutParams = MarginLayoutParams(matchParent, wrapContent)
        if (isPadView()) {
            View.inflate(context, R.layout.item_big_pic_v5_pad, this)
        } else {
            View.inflate(context, R.layout.item_big_pic_v5, this)
        }

        // The image's measuring is handed to the ScaledMeasureSpec function instead of its own
        // size rules.
        img.measureController = ScaledMeasureSpec(2.3f).measureFunc
        expParent.applyCardStyle()

        lottieAnim.run {
            setFailureListener(LottieErrorListener(context))
            adjustViewBounds = true
            repeatCount = LottieDrawable.INFINITE
        }
        // This must run after inflation, because it copies the image's layout params, and before
        // any bind.
        adjustLottieHeight()
        setupImage()
        initPlayer()
    }

    // The animation takes the image's layout rules but wraps its own height
    fun adjustLottieHeight() {
        val imgLp = img.layoutParams as RelativeLayout.LayoutParams
        // The RelativeLayout copy constructor carries over the image's rules, so both views sit in
        // the same place.
        val lp = RelativeLayout.LayoutParams(imgLp)
        lp.height = wrapContent
        lottieAnim.layoutParams = lp
    }

    override fun getSurfaceTexture(): SurfaceTexture? {
            return playerBinder.getSurfaceTexture()
        }

    /**
     * A card counts as playable only when the bound course is flagged as video; a null model gives
     * false.
     */
    override fun isReady(): Boolean = model?.videoType == true

    override fun getVideoUrl(): String? = model?.videourl

    /**
     * Pause shows the still image over the hidden texture and Playing does the reverse; any other
     * state leaves both as they are.
     */
    override fun setCallback(state: LogoVideoView.PlayState) {
        when (state) {
            LogoVideoView.PlayState.Pause -> {
                img.visibility = View.VISIBLE
                textureView.visibility = View.INVISIBLE
            }
            LogoVideoView.PlayState.Playing -> {
                img.visibility = View.INVISIBLE
                textureView.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    /**
     * addRule replaces an earlier BELOW rule, so a recycled card switching between media and plain
     * courses never carries two anchors.
     */
    open fun setTitlePosition(model: HomeCourse?) {
        if (model?.imgType == true || model?.videoType == true) {
            val params = title.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.BELOW, R.id.exp)
            title.layoutParams = params
        } else {
            val params = title.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.BELOW, R.id.bottom)
            title.layoutParams = params
        }
    }

    /**
     * With a null course the text fields keep their earlier values, the tag is hidden because
     * isNullOrEmpty treats null as empty, and a click routes with a null url.
     */
    override fun setData(t: HomeCourse?) {
        model = t
        img.visibility = View.VISIBLE
        if (t != null) {
            updateIcon(t)
            title.text = t.name
            subTitle.text = t.coursedescription
            price.text = buildPriceText(t)
            tagView.text = t.subscript
        }

        if (t?.subscript.isNullOrEmpty()) {
            tagView.visibility = View.GONE
        } else {
            tagView.visibility = View.VISIBLE
        }

        setOnClickListener {
            handleClick(this, t, it)
        }

        // The same params object is set back after applyMargin, so the view re-applies it and lays
        // itself out again.
        val params = layoutParams as MarginLayoutParams
        applyMargin(MarginConstants.defaultMargin)
        layoutParams = params
        setTitlePosition(t)
    }

    open fun setupImage() {
        (img as CommonCornerImageView).run {
            setCornerRadii(0, 0, 0, 0)
        }
    }

    /**
     * Reading the lazy property is enough to build the binder here.
     */
    open fun initPlayer() {
        playerBinder
    }

    private fun handleClick(view: BigPicItemViewV2, model: HomeCourse?, it: View) {
        // Tracking fires only when a course is bound and the host is HomeActivityV5; routing
        // happens either way.
        view.model?.let {
            if (context is HomeActivityV5) {
                EventTracker.track(
                    "3.2_Main_page.2_Default_area.2_Show_bar_ele",
                    it.event.toString()
                )
            }
        }
        Router.openUrl(it, model?.url)
    }

    fun updateIcon(model: HomeCourse?) {
        if (model?.icon == null) {
            return
        }

        // Type 0 or any video course loads the icon as a bitmap, and type 1 streams it as Lottie.
        // Any other type leaves both views as they were.
        val isImg = model?.resource_type == 0
        if (isImg || model?.videoType == true) {
            lottieAnim.visibility = View.GONE
            img.visibility = View.VISIBLE
            ImageLoader2.load(img, model?.icon)
        } else if (model?.resource_type == 1) {
            img.visibility = View.GONE
            lottieAnim.visibility = View.VISIBLE
            // Failures from loading or playing the animation are caught and dropped, so the card
            // just stays blank.
            kotlin.runCatching {
                lottieAnim.setAnimationFromUrl(model.icon)
                lottieAnim.playAnimation()
            }
        }

    }

    fun buildPriceText(model: HomeCourse): CharSequence? {
        val sb = SpannableStringBuilder()
        val priceColor = "#FF5534".parseColor() // was "": an empty colour throws, so no course row could show
        // A null price returns an empty builder. On a phone, "9.9" is sized dpToPx(24) and an
        // empty string dpToPx(20); a pad uses 30 for both.
        model.price?.let {
            val priceSize = if (isPadView()) 30 else 20

            var priceLength = dpToPx(priceSize)
            if (model.price != "") {

                priceLength = dpToPx(if (isPadView()) 30 else 24)

                sb.append(
                    SpanUtils.applyColorAndSize(
                        0, 1, "", priceColor, dpToPx(if (isPadView()) 18 else 14)
                    )
                )
            }
            sb.append(SpanUtils.applyColorAndSize(0, it.length, it, priceColor, priceLength))
        }
        return sb
    }
}
