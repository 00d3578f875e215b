/*
 * Custom FrameLayout that inflates its award layout into itself when it is built. Both shorter
 * constructors delegate to the three-argument one, so initViews runs for every construction path.
 * initViews looks up the mask, avatar, selected, status and content views into local variables
 * only.
 */
package com.alvevel.phonics.user.achievement.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alvevel.phonics.R

class DailyAwardView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    private fun initViews() {
        // Passing this as the root attaches the inflated views as children of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_achievement_daily_award, this)
        val mvIMVMask: ImageView = findViewById<ImageView>(R.id.imvMask)
        val mvIMGCover: ImageView = findViewById<ImageView>(R.id.ivAvatar)
        val mvIMVMedal: ImageView = findViewById<ImageView>(R.id.imvSelected)
        val mvTvFinishDays: TextView = findViewById<TextView>(R.id.tvStatus)
        val mvTvContent: TextView = findViewById<TextView>(R.id.tvContent)
    }
}
