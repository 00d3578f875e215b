/*
 * Sets a view background's alpha from a factor clamped to 0..1; 0.5 gives (0.5*255).toInt() = 127,
 * and mutate keeps the change off shared drawable state.
 */
package com.alvevel.phonics.home.v6.alpha

import android.animation.ArgbEvaluator
import android.view.View
import androidx.annotation.FloatRange
import kotlin.math.max
import kotlin.math.min

object ViewAlphaHelper {
    private val argbEvaluator = ArgbEvaluator()

    fun setViewAlpha(view: View, @FloatRange(from = 0.0, to = 1.0) factor: Float) {
        val factor = min(max(0f, factor), 1f)
        val alpha = (factor * 255).toInt()
        view.background.mutate().alpha = alpha
    }
}
