/*
 * Shows a character whose media is swapped by state. setData loads the imgOn media without playing
 * and sets the background. playStartAnimation and playEndAnimation load imgOn or imgSpeak with
 * true and register this view as an animator listener once loading completes. When that animation
 * ends, onAnimationEnd loads imgOff, unless mIsCanceled is set. The play methods clear mIsCanceled
 * and cancelLottie sets it, so a cancelled animation does not cause the switch.
 */
package com.alvevel.phonics.course.ui.view

import android.animation.Animator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.alvevel.phonics.base.view.ImageMixedView
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.ui.model.CourseHomeResponse
import app.media.AdViewBinder
import app.media.ScreenUtils2

class LottieIpView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), Animator.AnimatorListener {

    private val viewCache by lazy { mutableMapOf<Int, View>() }

    var mData: CourseHomeResponse.RobotRole? = null

    /**
     * Starts as true, so an end event that arrives before any play method has run does not swap in
     * imgOff.
     */
    var mIsCanceled = true

    init {
        inflate(context, CourseLayouts.view_lottie_ip, this)
        AdViewBinder.bind(context, getChildView(CourseViewIds.mixedIv) as ImageMixedView)

        // apply runs on the isTablet result. Tablets get the media view at 72% of the constrained
        // width, and other devices get 100%.
        ScreenUtils2.isTablet(context).apply {
            val layoutParams = (getChildView(CourseViewIds.mixedIv) as ImageMixedView).layoutParams
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.matchConstraintPercentWidth = if (this) 0.72f else 1f
            (getChildView(CourseViewIds.mixedIv) as ImageMixedView).layoutParams = params
        }
    }

    fun pauseLottie() {
        (getChildView(CourseViewIds.mixedIv) as ImageMixedView).getLottieView().pauseAnimation()
    }

    fun resumeLottie() {
        (getChildView(CourseViewIds.mixedIv) as ImageMixedView).getLottieView().resumeAnimation()
    }

    /**
     * The listener is removed before loading and added again only in the load callback. This stops
     * it from being registered twice and ties it to the newly loaded media.
     */
    fun playStartAnimation() {
        mIsCanceled = false
        mData?.let {
            (getChildView(CourseViewIds.mixedIv) as ImageMixedView).getLottieView().removeAnimatorListener(this)
            (getChildView(CourseViewIds.mixedIv) as ImageMixedView).loadMedia(it.imgOn.type, it.imgOn.url, true) {
                (getChildView(CourseViewIds.mixedIv) as ImageMixedView).getLottieView().addAnimatorListener(this)
            }
        }
    }

    fun playEndAnimation() {
        mIsCanceled = false
        mData?.let {
            // Nothing is loaded when imgSpeak is null or its url is empty, but mIsCanceled has
            // still been cleared.
            it.imgSpeak?.let {
                if (!TextUtils.isEmpty(it.url)) {
                    (getChildView(CourseViewIds.mixedIv) as ImageMixedView).getLottieView().removeAnimatorListener(this)
                    (getChildView(CourseViewIds.mixedIv) as ImageMixedView).loadMedia(it.type, it.url, true) {
                        (getChildView(CourseViewIds.mixedIv) as ImageMixedView).getLottieView().addAnimatorListener(this)
                    }
                }
            }
        }
    }

    fun cancelLottie() {
        mIsCanceled = true
        (getChildView(CourseViewIds.mixedIv) as ImageMixedView).getLottieView().cancelAnimation()
    }

    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        // Ignores end events that follow cancelLottie or that arrive before any play call.
        if (mIsCanceled) {
            return
        }

        mData?.let {
            it.imgOff?.let {
                (getChildView(CourseViewIds.mixedIv) as ImageMixedView).getLottieView().removeAnimatorListener(this)
                (getChildView(CourseViewIds.mixedIv) as ImageMixedView).loadMedia(it.type, it.url)
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {

    }

    /**
     * Unlike the play methods, this passes false and attaches no listener, so its media never
     * triggers the switch to imgOff.
     */
    fun setData(data: CourseHomeResponse.RobotRole) {
        this.mData = data
        (getChildView(CourseViewIds.mixedIv) as ImageMixedView).loadMedia(data.imgOn.type, data.imgOn.url, false)
        // An empty roleBg clears any previous background by setting resource 0, so a reused view
        // does not keep the old image.
        if (TextUtils.isEmpty(data.roleBg)) {
            (getChildView(CourseViewIds.ivBg) as ImageView).setImageResource(0)
        } else {
            Glide.with(context).load(data.roleBg).into(getChildView(CourseViewIds.ivBg) as ImageView)
        }
    }

    /**
     * Cached lookup of child views. Only non-null results are stored.
     */
    fun getChildView(i: Int): View? {
        var view: View? = viewCache[i]
        if (view != null) {
            return view
        }
        view = findViewById(i)
        if (view != null) {
            viewCache[i] = view
        }
        return view
    }
}
