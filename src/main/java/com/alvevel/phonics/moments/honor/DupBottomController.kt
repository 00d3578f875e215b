/*
 * Bottom bar built from a tappable tip icon with a wave animation, a status label, current and
 * total time labels, an optional head image and a progress bar. The init block inflates the layout
 * into this view and wires up the bar, and callers then push state through the setters. The bar
 * starts read-only with its thumb hidden. enableProgress and disableProgress switch touch
 * interaction and thumb visibility together, and drag positions are forwarded to onProgressDrag.
 */
package com.alvevel.phonics.moments.honor

import com.alvevel.phonics.R
import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.alvevel.phonics.app.AppGlobals
import com.obvalia.daltenix.playlist.ui.PlayProgressView

class DupBottomController @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attributeSet, defStyleAttr) {

    private val tipImage: DupRecordView
    private val tipStatusText: TextView
    private val totalTimeText: TextView
    private val currentTimeText: TextView
    private val progressBar: PlayProgressView
    private val headImage: ImageView

    /**
     * INVISIBLE rather than GONE keeps the head's space, so the neighbouring views do not shift.
     * showHeadImage makes the head visible again whatever this flag holds.
     */
    var hideHead: Boolean = false
        set(value) {
            field = value
            headImage.visibility = if (value) View.INVISIBLE else View.VISIBLE
        }

    /**
     * Receives each progress value the bar reports while it is dragged; assign it before calling
     * enableProgress.
     */
    var onProgressDrag: (progress: Float) -> Unit = {
        // 什么都不做
    }

    init {
        LayoutInflater.from(context).inflate(2131493090, this, true)

        // Overwrites any params with full parent width and content height.
        this.layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        tipImage = findViewById(R.id.imgTipStatus)
        tipStatusText = findViewById(R.id.textTipStatus)
        currentTimeText = findViewById(R.id.textCurrentTime)
        headImage = findViewById(R.id.imageHead)
        totalTimeText = findViewById(R.id.textTotalTime)
        progressBar = findViewById(R.id.progressBar)

        progressBar.setConfig(PlayProgressView.Config().apply {
            color = ContextCompat.getColor(context, 2131099999)
            icon = ContextCompat.getDrawable(context, 2131232229)
        })
        // Starts read-only, with no thumb and no touch, until enableProgress is called.
        progressBar.setThumbHidden(true)
        progressBar.setCanInteraction(false)

        progressBar.setOnDragProgressListener(object : PlayProgressView.OnDragProgressListener {
            override fun onDragStart() {}

            override fun onDragProgress(progress: Float) {
                onProgressDrag(progress)
            }
        })
    }

    private fun setProgressEnable(enable: Boolean) {
        progressBar.setCanInteraction(enable)
        // The thumb is shown only while dragging is allowed, so touch and thumb state change
        // together.
        setProgressLocked(!enable)
    }

    fun disableProgress() {
        setProgressEnable(false)
    }

    fun enableProgress() {
        setProgressEnable(true)
    }

    fun showHeadImage(url: String) {
        headImage.visibility = View.VISIBLE
        // Shows the head even when hideHead was set, then hands the url to the app media manager
        // to load into it.
        AppGlobals.getMediaManager().displayPlaceholder(url, headImage, 2131231192)
    }

    fun setCurrentSecond(second: Long) {
        // formatElapsedTime gives MM:SS under an hour and H:MM:SS from an hour on, e.g. 75 becomes
        // 01:15 and 3725 becomes 1:02:05.
        currentTimeText.text = DateUtils.formatElapsedTime(second)
    }

    fun setCurrentTime(time: String) {
        currentTimeText.text = time
    }

    fun setLeftClickListener(listener: (View) -> Unit) {
        tipImage.setOnClickListener(listener)
    }

    fun setProgressLocked(locked: Boolean) {
        // Only hides or shows the thumb; touch handling is switched by setProgressEnable.
        progressBar.setThumbHidden(locked)
    }

    fun setProgress(progress: Float) {
        progressBar.setProgress(progress)
    }

    fun setTipResource(@DrawableRes res: Int) {
        tipImage.setImageResource(res)
    }

    fun setTipText(text: String) {
        tipStatusText.text = text
    }

    fun setTotalSecond(second: Long) {
        // Same formatting as setCurrentSecond; setTotalTime takes text that is already formatted.
        totalTimeText.text = DateUtils.formatElapsedTime(second)
    }

    fun setTotalTime(time: String) {
        totalTimeText.text = time
    }

    fun startTipAnimation() {
        // Makes the DupRecordView draw its animated bars in place of its image until
        // stopTipAnimation is called.
        tipImage.startWave()
    }

    fun stopTipAnimation() {
        tipImage.stopWave()
    }
}
