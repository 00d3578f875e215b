/*
 * Reports Lottie load failures through NativeReporter under the "common" tag, with the failing
 * host class and the last URL set.
 */
package com.alvevel.phonics.base.lottie

import android.content.Context
import com.airbnb.lottie.LottieListener
import app.http.log.NativeReporter

class LottieErrorListener(private val context: Context) : LottieListener<Throwable> {
    /**
     * Stays null until setImageUrl is called, so the report then shows "null".
     */
    private var imageUrl: String? = null

    override fun onResult(t: Throwable?) {
        NativeReporter.report("common",
            "lottie动画加载错误,message${t?.message},cause${t?.cause},className: ${context::class.simpleName} url: $imageUrl"
        )
    }

    fun setImageUrl(url: String?) {
        imageUrl = url
    }
}
