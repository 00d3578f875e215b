/*
 * Download progress view made of a waving image and a line of text, built on DupBaseView from the
 * layout that getLayout returns. Callers start and stop the waving, and update the text either
 * directly or through a format string.
 */
package com.alvevel.phonics.moments.honor

import com.alvevel.phonics.R
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.UiThread
import com.alvevel.business.widget.WavingImageView
import com.obvalia.utils.Logger

/**
 * 下载进度的ui
 */
class DupDownLoadProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0) : DupBaseView(context, attrs, defStyleAttrs) {

    private val progressImage: WavingImageView
    private val progressText: TextView

    /**
     * The layout returned by getLayout must contain both ids for these lookups to find the views.
     */
    init {
        this.progressImage = findViewById(R.id.progress_img)
        this.progressText = findViewById(R.id.progress_text)
    }

    override fun getLayout(): Int {
        return 2131493092
    }

    fun startLoading() {
        this.progressImage.startWaving()
    }

    fun stopLoading() {
        this.progressImage.stopWaving()
    }

    @UiThread
    fun showFormattedProgress(resFormat: String, progress: Int) {
        Logger.log("progress is $progress")
        // resFormat must accept one integer, e.g. "%d%%" with 42 shows 42%. Formatting uses the
        // default locale.
        this.progressText.text = String.format(resFormat, progress)
    }

    fun setText(text: String) {
        this.progressText.text = text;
    }
}
