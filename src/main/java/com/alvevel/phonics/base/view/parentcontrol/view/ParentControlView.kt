/*
 * Builds a parent check panel that draws three random digits from 0 to 9, shows them as formal
 * Chinese numerals, and asks for the matching Arabic digits on a 12-key pad. Each digit key
 * appends to inputedArray and writes the digit into the input box at the same index. Once three or
 * more entries exist, they are compared in order with genedArray and callback receives the result.
 * A wrong answer shakes the input row, vibrates, and clears the entry after 300 ms. The delete key
 * removes the last entry and blanks its box.
 */
package com.alvevel.phonics.base.view.parentcontrol.view

import android.content.Context
import android.graphics.Color
import android.os.Vibrator
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alvevel.phonics.base.BaseColorResources
import com.alvevel.phonics.course.DrawableRes2
import app.ids.LayoutRes2
import com.alvevel.phonics.base.ViewIds
import com.alvevel.phonics.base.view.GradientBackgroundDrawable
import com.google.android.flexbox.FlexboxLayout
import com.obvalia.utils.extension.createStateDrawable
import com.obvalia.utils.extension.createTextView
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.getDrawable2
import com.obvalia.utils.extension.newMarginLayoutParams
import com.obvalia.utils.extension.newRelativeLayoutParams
import com.obvalia.utils.extension.parseColor
import com.obvalia.utils.extension.withAlpha

import java.util.Random

import kotlin.jvm.JvmOverloads

/**
 * 家长控制view，需输入随机生成的数字进行验证
 */
class ParentControlView : LinearLayout {
    /**
     * Target digits, filled once by generateTarget in the constructor; always three values, each
     * in 0..9.
     */
    var genedArray = arrayListOf<Int>()
    /**
     * Digits entered so far, in tap order; index i corresponds to child i of inputLinear.
     */
    var inputedArray = arrayListOf<Int>()
    /**
     * Invoked with the comparison result on every digit tap once three entries exist; if null, the
     * result is dropped.
     */
    var callback: ((Boolean) -> Unit)? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        orientation = VERTICAL
        dpToPx(20).also { setPadding(it, it, it, it) }
        // Must run before any findViewById call here, because inputedHintLinear, inputLinear and
        // flowLayout come from this layout.
        inflate(context, LayoutRes2.layout_parent_control, this)
        background = GradientBackgroundDrawable(Color.WHITE, dpToPx(24))

        // Must precede the hint loop, which reads genedArray[0] to genedArray[2].
        generateTarget()

        // Only the first two boxes get a 21dp right margin, so the row of three 44dp boxes ends
        // without trailing space.
        for(i in 0 until 3) {
            createTextView(24, layoutParams = newMarginLayoutParams(dpToPx(44), dpToPx(44))).also {
                if(i < 2) it.setLayoutParams(newMarginLayoutParams(it.dpToPx(44), it.dpToPx(44)).apply { rightMargin = it.dpToPx(21) })
            }.also { findViewById<LinearLayout>(ViewIds.inputedHintLinear).addView(it) }
        }
        for (i in 0 until 3) {
            // For example, genedArray [3, 0, 7] shows 叁 零 柒.
            setHintText(findViewById<LinearLayout>(ViewIds.inputedHintLinear), i, genedArray[i])
        }

        for(i in 0 until 3) {
            createKeyView().apply {
                background = getDrawable2(DrawableRes2.parent_control_inputed_bg_hint)
                layoutParams.width = dpToPx(44)
                layoutParams.height = dpToPx(44)
            }.also {
                if(i < 2) it.setLayoutParams(newMarginLayoutParams(it.dpToPx(44), it.dpToPx(44)).apply { rightMargin = it.dpToPx(21) })
            }.also { findViewById<LinearLayout>(ViewIds.inputLinear).addView(it) }
        }

        // Keys 0 to 8 type digits 1 to 9 through content = i + 1; the last three keys are handled
        // by the when below.
        for(i in 0 until 12) {
            val flowLayout = findViewById<FlexboxLayout>(ViewIds.flowLayout)
            val keyLayout = RelativeLayout(context)
            var content = i + 1
            var label = "$content"
            createKeyView().apply {
                background = createStateDrawable(
                    GradientBackgroundDrawable(withAlpha(parseColor("#5A73FF"), 10), dpToPx(30)),
                    GradientBackgroundDrawable(withAlpha(parseColor("#5A73FF"), 40), dpToPx(30))
                )
                when(i) {
                    // The blank and delete keys lose the tinted background, so only digit keys
                    // look pressable.
                    9 -> {
                        background = null
                        label = ""
                    }
                    10 -> {
                        label = "0"
                    }
                    11 -> {
                        background = null
                        label = "删除"
                    }
                }
                text = label
                // 9 为空白键，11 为删除键，10 为数字 0
                setOnClickListener {
                    when(i) {
                        9 -> {
                        }
                        11 -> {
                            deleteLastInput()
                        }
                        else -> {
                            // content was set to 11 for this key, so it is reset to 0 before use.
                            if(i == 10) content = 0
                            inputDigit(content)
                            // inputDigit has already appended, so size - 1 is the new digit's
                            // index; the second tap writes box 1. On a wrong third digit the clear
                            // is posted with a delay, so the digit still shows briefly.
                            setInputText(inputedArray.size - 1, content)
                        }
                    }
                }
                layoutParams = newRelativeLayoutParams(dpToPx(60), dpToPx(60)).apply {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
            }.also { keyLayout.addView(it) }

            // 按父布局类型生成对应的布局参数
            val parentLayout: Any? = flowLayout.findViewById<FlexboxLayout>(ViewIds.flowLayout)
            // The lookup finds flowLayout by its own id, so the FlexboxLayout branch is taken,
            // which the cast below relies on.
            val params: ViewGroup.LayoutParams = when(parentLayout) {
                is FlexboxLayout -> FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                is RelativeLayout -> RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                is LinearLayout -> LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                is ViewGroup.MarginLayoutParams -> ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                else -> ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            (params as FlexboxLayout.LayoutParams).apply {
                // A basis of 0.33 fits three cells per row, so the 12 keys form four rows.
                flexBasisPercent = 0.33f
                topMargin = flowLayout.dpToPx(15)
            }
            flowLayout.addView(keyLayout, params)
        }
    }

    private fun clearInputText() {
        for(i in 0 until findViewById<LinearLayout>(ViewIds.inputLinear).childCount) {
            (findViewById<LinearLayout>(ViewIds.inputLinear).getChildAt(i) as? TextView)?.also {
                it.text = ""
            }
        }
    }

    /**
     * The check runs on every call once size reaches 3, not only on the third digit.
     */
    private fun inputDigit(digit: Int) {
        inputedArray.add(digit)
        if(inputedArray.size >= 3) {
            if(isInputMatched()) {
                callback?.invoke(true)
            } else {
                shakeAndVibrate()
                callback?.invoke(false)
            }
        }
    }

    private fun shakeAndVibrate() {
        // 设置输入框抖动动画和输入清空的延迟效果
        findViewById<LinearLayout>(ViewIds.inputLinear).postDelayed(Runnable {
            for (i in 0 until 3){
                inputedArray.clear()
                clearInputText()
            }
        }, 300)

        //创建一个震动的消息
        val vib: Vibrator = this.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        val translateAnimation =
            TranslateAnimation(0f, 10f, 0f, 0f).also {
                it.duration = 300
                // Eight cycles within 300 ms move the row back and forth by up to 10px.
                it.interpolator = CycleInterpolator(8f)
            }
        findViewById<LinearLayout>(ViewIds.inputLinear).startAnimation(translateAnimation)

        // Pattern: start immediately, then vibrate for 500 ms.
        val longArray = longArrayOf(0, 500)

        //-1 表示不重复，0是重复
        vib.vibrate(longArray, -1)
    }

    private fun deleteLastInput() {
        // With no entries there is nothing to remove.
        if(inputedArray.size <= 0) return
        val pos = inputedArray.size - 1
        // Keeps getChildAt within the number of boxes.
        if(pos >= 0 && pos < findViewById<LinearLayout>(ViewIds.inputLinear).childCount) {
            (findViewById<LinearLayout>(ViewIds.inputLinear).getChildAt(pos) as? TextView)?.also {
                it.text = ""
            }
        }
        // Runs after blanking because pos was computed from the size before removal.
        inputedArray.removeAt(pos)
    }

    private fun generateTarget() {
        genedArray.clear()
        for (i in 0 until 3){
            // nextInt(10) yields 0..9, which is always a valid NUMS index.
            genedArray.add(Random().nextInt(10))
        }
    }

    /**
     * Indexed by digit value to build the hint text.
     */
    val NUMS = arrayOf("零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖")

    /**
     * True only when exactly three entries each equal the target at the same index; [3, 0, 7]
     * against [3, 0, 7] passes, and [3, 7, 0] fails at index 1.
     */
    private fun isInputMatched(): Boolean {
        if(inputedArray.size == 3) {
            inputedArray.forEachIndexed { index, i -> if(genedArray[index] != i) return false }
        } else {
            return false
        }
        return true
    }

    private fun createKeyView(): TextView {
        return this.createTextView(18, BaseColorResources.c_5A73FF)
    }

    /**
     * Children that are not TextViews are skipped by the as? cast.
     */
    private fun setHintText(parent: LinearLayout, pos: Int, randomDigit: Int) {
        if(pos < 3) (parent.getChildAt(pos) as? TextView)?.also {
            it.text = "${NUMS[randomDigit]}"
        }
    }

    /**
     * Positions from 3 upward are ignored, so entries beyond the third get no box.
     */
    private fun setInputText(pos: Int, inputDigit: Int) {
        if(pos < 3) (findViewById<LinearLayout>(ViewIds.inputLinear).getChildAt(pos) as? TextView)?.also {
            it.text = "${inputDigit}"
        }
    }
}
