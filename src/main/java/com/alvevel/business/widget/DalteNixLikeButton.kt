/*
 * Like button with an icon and a text label that switches to the liked state either at once or
 * after a frame-by-frame animation. setLikedWithAnim posts LikeAnimationRunnable, which steps
 * resourceIndex through likeResIds every frameDelay ms via getResourceId and calls setLiked(true)
 * when the frames run out. onAnim stops a second start while frames are pending. Unliking or
 * detaching removes pending callbacks, and detaching during an animation applies the liked state
 * directly.
 */
package com.alvevel.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.media.DimensionUtils
import network.error.R

class DalteNixLikeButton @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private lateinit var imageView: ImageView
    private lateinit var textView: TextView
    /**
     * Index of the frame last shown. Because getResourceId increments before reading, a run reset
     * to 0 shows indices 1 through 8, and the step that reaches 9 returns -1.
     */
    private var resourceIndex = 0
    private var isLiked = false
    /**
     * True while frames are pending; it keeps a second like request from restarting the sequence.
     */
    private var onAnim = false
    /**
     * Milliseconds between frames. The eight frames shown at 0 to 700 ms mean the liked icon
     * appears at about 800 ms.
     */
    private val frameDelay: Long = 100
    private val likeResIds = intArrayOf(
            R.drawable.set_like_1,
            R.drawable.set_like_2,
            R.drawable.set_like_3,
            R.drawable.set_like_4,
            R.drawable.set_like_5,
            R.drawable.set_like_6,
            R.drawable.set_like_7,
            R.drawable.set_like_8,
            R.drawable.set_like_9)

    private val animRunnable = LikeAnimationRunnable(this)

    // Shows the like frames one after another, then switches to the liked state.
    private class LikeAnimationRunnable(private val button: DalteNixLikeButton) : Runnable {
        override fun run() {
            val resourceId = button.getResourceId()
            // -1 means the frames are used up; no further post is made, so the loop ends here.
            if (resourceId == -1) {
                button.setLiked(true)
                button.removeCallbacks(this)
                button.onAnim = false
                return
            }

            button.imageView.setImageResource(resourceId)
            button.postDelayed(this, button.frameDelay)
        }
    }

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_pic_book_like_button, this)
        imageView = findViewById(R.id.image)
        textView = findViewById(R.id.text)
        textView.setTextColor(DimensionUtils.getColor(context, R.color.text_color_99))
        imageView.setImageResource(R.drawable.icon_read_like_gray)
    }

    /**
     * Increments first, then returns -1 once the index reaches the array size of 9.
     */
    private fun getResourceId(): Int {
        resourceIndex++
        if (resourceIndex >= likeResIds.size) {
            return -1
        }
        return likeResIds[resourceIndex]
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stop pending frames so none run after the view is detached, and apply the liked state
        // at once if an animation was running.
        removeCallbacks(animRunnable)
        if (onAnim) {
            onAnim = false
            setLiked(true)
        }
    }

    fun setLiked(like: Boolean) {
        isLiked = like
        if (like) {
            imageView.setImageResource(R.drawable.icon_read_like_red)
            textView.setTextColor(DimensionUtils.getColor(context, R.color.main_red))
        } else {
            imageView.setImageResource(R.drawable.icon_read_like_gray)
            textView.setTextColor(DimensionUtils.getColor(context, R.color.text_color_99))
        }
    }

    /**
     * Unliking cancels any running animation and shows the gray state at once. Liking while an
     * animation runs is ignored, and liking when already liked plays the frames again.
     */
    fun setLikedWithAnim(like: Boolean) {
        if (!like) {
            removeCallbacks(animRunnable)
            onAnim = false
            setLiked(false)
        } else if (!onAnim) {
            onAnim = true
            resourceIndex = 0
            post(animRunnable)
        }
    }

    fun setText(text: String) {
        textView.text = text
    }
}
