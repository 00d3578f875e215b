/*
 * Image view that can swap its picture for an animated icon: a coloured circle with five white
 * vertical bars whose heights pulse. onLayout derives the bar positions and base heights from the
 * measured size. A Handler ticks every 100 ms and feeds values from floats into setAmplitude.
 * onDraw paints either the normal image or the bars, depending on the animating flag. startWave
 * and stopWave flip that flag and start or stop the ticks, and detaching pauses the ticks while
 * reattaching resumes them.
 */
package com.alvevel.phonics.moments.honor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.obvalia.utils.Logger

class DupRecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0) : AppCompatImageView(context, attrs, defStyleAttrs) {

    private var circleRadius: Float = 0f
    /**
     * Bar stroke width of 4 dp converted to pixels, e.g. 12 px at density 3.
     */
    private var lineWidth: Float = dpToPx(context, 4f)
    private var distanceX: Float = 0f

    /**
     * Index 2 is the middle bar; bars 1 and 3, then bars 0 and 4, mirror each other around it.
     */
    private val lines: Array<LineInfo> = Array(5) { LineInfo() }
    /**
     * True means the plain image is drawn; startWave sets it to false so that the bars are drawn.
     */
    private var animating: Boolean = true
    // 默认模拟波浪的数据
    var floats: FloatArray = floatArrayOf(5f, 10f, 15f, 20f, 15f, 10f, 5f)
    private var frameIndex: Int = 0

    private val paint: Paint = Paint().apply {
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
        isAntiAlias = true
    }

    // 保存行的原始高度，回和外侧的关联有使用到
    private val originalHeights = FloatArray(this.lines.size)

    /**
     * Created without a looper, so it runs on the looper of the thread that builds the view. It is
     * nullable and read with safe calls because setImageDrawable, which calls stopWave, can run
     * from the ImageView constructor before this field is assigned.
     */
    private var handler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)


            // Wrapping before the read keeps the index inside floats even after a shorter array
            // has been assigned.
            if (frameIndex >= floats.size) {
                frameIndex = 0
            }

            setAmplitude(floats[frameIndex])
            frameIndex++

            sendEmptyMessageDelayed(0, 100)
        }
    }

    fun dpToPx(context: Context, dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }

    fun startWave() {
        animating = false
        // The hasMessages check avoids starting a second tick loop while one is already pending.
        if (handler?.hasMessages(0) == false) {
            handler?.sendEmptyMessage(0)
        }
    }

    fun stopWave() {
        animating = true
        if (handler?.hasMessages(0) == true) {
            handler?.removeMessages(0)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes the loop after a reattach only if the wave is still switched on.
        if (!animating && handler?.hasMessages(0) == false) {
            handler?.sendEmptyMessage(0)
        }
    }

    override fun onDetachedFromWindow() {
        // Drops pending ticks while detached, but leaves animating untouched so that reattaching
        // resumes the wave.
        handler?.removeMessages(0)
        super.onDetachedFromWindow()
    }

    /**
     * Moves the wave outward one step per call. Bars 1 and 3 take the middle bar's previous ratio,
     * bars 0 and 4 take bar 1's previous ratio, and the middle bar gets the new value. E.g. with
     * base half-heights 10, 13.3 and 20, a previous middle extra of 10 (ratio 0.5) gives bars 1
     * and 3 an extra of 6.67.
     */
    fun setAmplitude(amplitude: Float) {

        // 以最中间行为参照物，计算比例
        val ratio = this.lines[2].addHeight / this.originalHeights[2]

        val addHeightRatio = this.lines[1].addHeight / this.originalHeights[1]

        lines[1].addHeight = originalHeights[1] * ratio
        lines[3].addHeight = originalHeights[3] * ratio

        lines[0].addHeight = originalHeights[0] * addHeightRatio
        lines[4].addHeight = originalHeights[4] * addHeightRatio

        var newAmplitude = amplitude
        // Clamped to the range from 0 to the middle base half-height, so the middle bar at most
        // doubles in length.
        if (newAmplitude < 0) {
            newAmplitude = 0f
        } else if (newAmplitude > this.originalHeights[2]) {
            newAmplitude = originalHeights[2]
        }
        this.lines[2].addHeight = newAmplitude
        invalidate()
    }

    // 阻止 ImageView 自身的绘制逻辑
    override fun onDraw(canvas: Canvas?) {
        // The bars are drawn instead of the image, not on top of it.
        if (animating) {
            super.onDraw(canvas)
        } else if (canvas != null) {
            paint.color = ContextCompat.getColor(context, 2131099999)

            // 绘制圆形背景
            canvas.drawCircle(measuredWidth / 2f, measuredHeight / 2f, circleRadius, paint)
            paint.color = Color.WHITE

            // 绘制波纹
            lines.forEach {
                // Each bar spans its half height plus its extra above and below the centre; the
                // round caps add half the stroke width at each end.
                canvas.drawLine(it.centerX, it.centerY - it.halfHeight - it.addHeight, it.centerX, it.centerY + it.halfHeight + it.addHeight, paint)
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            // The bars are spaced one stroke width plus distanceX apart from the centre. E.g.
            // width 120 and stroke 4 give distanceX ≈ 8.33, which puts the bars at x ≈ 35.3, 47.7,
            // 60, 72.3 and 84.7.
            distanceX = (measuredWidth - 5 * lineWidth) / 12
            Logger.log("distanceX1 is $distanceX")
            paint.strokeWidth = lineWidth
            lines[2].centerX = measuredWidth / 2f
            lines[2].centerY = measuredHeight / 2f
            // Base half-heights fall off outward: height/6 for the middle bar, height/9 for the
            // next pair and height/12 for the outer pair, so a height of 120 gives 20, 13.3 and
            // 10.
            lines[2].halfHeight = measuredHeight / 6f
            originalHeights[2] = lines[2].halfHeight
            for (index in 1 until 3) {
                lines[2 - index].centerX = lines[2].centerX - (lineWidth + distanceX) * index
                lines[2 - index].centerY = lines[2].centerY
                lines[2 - index].halfHeight = measuredHeight / ((2 + index) * 3f)
                lines[2 + index].centerX = lines[2].centerX + (distanceX + lineWidth) * index
                lines[2 + index].centerY = lines[2].centerY
                lines[2 + index].halfHeight = measuredHeight / ((2 + index) * 3f)


                originalHeights[2 - index] = lines[2 - index].halfHeight
                originalHeights[2 + index] = lines[2 + index].halfHeight
            }
            // The radius fits the shorter side, so the circle touches that side's edges.
            circleRadius = Math.min(measuredHeight, measuredWidth) / 2f

            for (index in lines.indices) {
                Logger.log("lineInfo is ${lines[index]}")
            }
        }
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Any new image ends the wave, and the image is shown again.
        stopWave()
    }

    class LineInfo {
        var centerX: Float = 0f
        var centerY: Float = 0f
        var halfHeight: Float = 0f
        var addHeight: Float = 0f

        override fun toString(): String {
            return "LineInfo(centerX=$centerX, centerY=$centerY, halfHeight=$halfHeight, addHeight=$addHeight)"
        }
    }
}
