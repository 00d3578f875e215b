/*
 * Builds a parent-check panel: on creation it draws three random indexes 0..8, shows them as
 * written numerals in a hint row, and lays out three empty input boxes above a nine-key digit pad.
 * Each key tap goes through onDigitClicked to addInputDigit, which appends to inputedArray, and
 * then the digit is written into the box at the new last index. When the third digit arrives,
 * isInputCorrect compares each tap minus one with genedArray. The callback then gets true, or it
 * gets false after a vibration and a delayed reset. Views are found once through
 * findCachedViewById and kept in viewCache.
 */
package com.alvevel.phonics.base.view.parentcontrol.view

import android.content.Context
import android.os.Vibrator
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import com.alvevel.phonics.base.R
import com.alvevel.phonics.base.extension.setHorizontalMargin
import com.alvevel.phonics.base.extension.setMarginBottom
import com.alvevel.phonics.base.extension.setTopMargin
import com.alvevel.phonics.base.view.GradientBackgroundDrawable
import com.google.android.flexbox.FlexboxLayout
import com.obvalia.utils.extension.createStateDrawable
import com.obvalia.utils.extension.createTextView
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.getDrawable2
import com.obvalia.utils.extension.newMarginLayoutParams
import com.obvalia.utils.extension.newRelativeLayoutParams
import com.obvalia.utils.extension.parseColor
import com.obvalia.utils.extension.setTextColorRes
import com.obvalia.utils.extension.setTextSizeSp
import com.obvalia.utils.extension.withAlpha
import org.jetbrains.anko.k.a.b
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import java.util.Random

/**
 * 家长控制区视图
 */
class ParentControlViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * 缓存
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Digits the user has tapped, from 1 to 9, in tap order; compared with genedArray once it
     * holds three.
     */
    private var inputedArray: ArrayList<Int> = ArrayList()
    /**
     * Three indexes into NUMS, from 0 to 8; repeats are allowed.
     */
    private var genedArray: ArrayList<Int> = ArrayList()
    /**
     * Called only when the third digit is entered, with the result of the comparison.
     */
    private var callback: ((succ: Boolean) -> Unit)? = null
    /**
     * Display text for digits 1..9, indexed by digit minus one, so index 0 stands for key 1.
     */
    private val NUMS = arrayOf("壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖")

    init {
        orientation = VERTICAL
        // The layout must be inflated first, because every findCachedViewById call below looks up
        // ids from it.
        inflate(context, R.layout.layout_parent_control, this)
        // 生成随机序列
        generateSequence()
        // 初始化已输入提示行
        val inputWidth = if (isLargeScreen()) {
            dpToPx(32)
        } else {
            dpToPx(25)
        }
        val inputMargin = if (isLargeScreen()) {
            dpToPx(34)
        } else {
            dpToPx(19)
        }
        // Adds three hint labels; only the first two get a right margin, so no trailing gap
        // follows the last one.
        repeat(3) { index ->
            findCachedViewById<LinearLayout>(R.id.inputedHintLinear)!!.addView(
                createTextView(
                    textSize = 24, layoutParams = newMarginLayoutParams(inputWidth, wrapContent).apply {
                        if (index < 2) {
                            rightMargin = inputMargin
                        }
                    }).apply {
                    if (isLargeScreen()) {
                        setTextSizeSp(28)
                    }
                })
        }

        // For example, genedArray [2, 0, 8] shows NUMS entries 3, 1 and 9, and the taps that match
        // are 3, 1, 9.
        repeat(3) {
            findCachedViewById<LinearLayout>(R.id.inputedHintLinear)!!.setInputText(
                it, NUMS[genedArray[it]]
            )
        }

        // 初始化输入区
        repeat(3) { index ->
            findCachedViewById<LinearLayout>(R.id.inputLinear)!!.addView(createKeyView().apply {
                includeFontPadding = false
                val inputBg = getDrawable2(R.drawable.ph_parentcontrol_edit_bg)
                background = inputBg
                gravity = Gravity.CENTER
                // 输入为空时显示输入框背景
                b {
                    a { text, _, _, _ ->
                        background = if (text.isNullOrEmpty()) inputBg else null
                    }
                }
                setTextColorRes(R.color.c_5A73FF)
                setTextSizeSp(24)
                // The third box keeps its existing params with only the size set; the first two
                // get new params below that also carry the gap.
                layoutParams.width = inputWidth
                layoutParams.height = inputWidth
                if (index < 2) {
                    layoutParams = newMarginLayoutParams(inputWidth, inputWidth).apply {
                        rightMargin = inputMargin
                    }
                }
                if (isLargeScreen()) {
                    setTextSizeSp(32)
                }
            })
        }
        // 创建数字键盘
        for (i in 0 until 9) {
            findCachedViewById<FlexboxLayout>(R.id.flowLayout)!!.apply {
                setTopMargin(8)
                setMarginBottom(4)
                setHorizontalMargin(25)
                val content = i + 1
                val cell = RelativeLayout(context).apply {
                    addView(createKeyView().apply {
                        background = createStateDrawable(
                            GradientBackgroundDrawable(
                                withAlpha("ff6a82ff".parseColor(), 100),
                                dpToPx(12)
                            ), GradientBackgroundDrawable(
                                withAlpha("ff6a82ff".parseColor(), 100),
                                dpToPx(12)
                            )
                        )
                        text = content.toString()
                        setOnClickListener {
                            onDigitClicked(content)
                        }
                        layoutParams = newRelativeLayoutParams(height = matchParent).apply {
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                        if (isLargeScreen()) {
                            setTextSizeSp(32)
                        }
                    })
                }
                // The params type is chosen from the pad container's class, but the cast below
                // needs FlexboxLayout.LayoutParams, so the container must be a FlexboxLayout.
                val cellParams = when (findViewById<FlexboxLayout>(R.id.flowLayout) as Any?) {
                    is FlexboxLayout -> FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    is RelativeLayout -> RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    is LinearLayout -> LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    is ViewGroup.MarginLayoutParams -> ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    else -> ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                (cellParams as FlexboxLayout.LayoutParams).apply {
                    // Three keys at 0.266 plus two spacers at 0.1 make 0.998 of the width, so each
                    // row holds exactly three keys.
                    flexBasisPercent = 0.266f
                    topMargin = if (isLargeScreen()) {
                        dpToPx(16)
                    } else {
                        dpToPx(12)
                    }
                    height = if (isLargeScreen()) {
                        dpToPx(65)
                    } else {
                        dpToPx(52)
                    }
                }
                addView(cell, cellParams)
                // Adds a spacer after columns 0 and 1 only (i % 3 is 0 or 1), not after the last
                // key in a row.
                if (i % 3 < 2) {
                    val space = Space(context)
                    val spaceParams = when (findViewById<FlexboxLayout>(R.id.flowLayout) as Any?) {
                        is FlexboxLayout -> FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        is RelativeLayout -> RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        is LinearLayout -> LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        is ViewGroup.MarginLayoutParams -> ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        else -> ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                    (spaceParams as FlexboxLayout.LayoutParams).apply {
                        flexBasisPercent = 0.1f
                        height = dpToPx(1)
                    }
                    addView(space, spaceParams)
                }
            }
        }
    }

    fun getCallback(): ((Boolean) -> Unit)? {
        return callback
    }

    fun getGenedArray(): ArrayList<Int> {
        return genedArray
    }

    fun getInputedArray(): ArrayList<Int> {
        return inputedArray
    }

    fun getNUMS(): Array<String> {
        return NUMS
    }

    fun setCallback(callback: ((Boolean) -> Unit)?) {
        this.callback = callback
    }

    fun setGenedArray(genedArray: ArrayList<Int>) {
        this.genedArray = genedArray
    }

    fun setInputedArray(inputedArray: ArrayList<Int>) {
        this.inputedArray = inputedArray
    }

    /**
     * Only non-null results are cached, so a missing id is looked up again on every call; the cast
     * to T is unchecked.
     */
    fun <T : View> findCachedViewById(id: Int): T? {
        return viewCache.getOrElse(id) {
            val view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
            view
        } as T?
    }

    /**
     * Returns false unconditionally, so every caller takes its smaller branch, for example 25dp
     * input boxes with a 19dp gap and 52dp key cells.
     */
    fun isLargeScreen(): Boolean {
        return false
    }

    private fun clearInputViews() {
        // Blanks every TextView child of the input row without touching inputedArray.
        val n = findCachedViewById<LinearLayout>(R.id.inputLinear)!!.childCount
        for (i in 0 until n) {
            (findCachedViewById<LinearLayout>(R.id.inputLinear)!!.getChildAt(i) as? TextView)?.text = ""
        }
    }

    private fun addInputDigit(digit: Int) {
        // 保存用户输入需要和随机序列对比
        inputedArray.add(digit)
        // Only the third tap triggers a check. During the 300 ms before the reset, a fourth tap
        // makes the size 4, so no check runs for it.
        if (inputedArray.size == 3) {
            if (isInputCorrect()) {
                callback?.invoke(true)
            } else {
                showErrorFeedback()
                callback?.invoke(false)
            }
        }
    }

    private fun showErrorFeedback() {
        // 回答错误的反馈方式：震动，并在延迟后清空三个输入栏
        findCachedViewById<LinearLayout>(R.id.inputLinear)!!.postDelayed({
            repeat(3) {
                inputedArray.clear()
                clearInputViews()
            }
        }, 300)
        // Vibrating needs the VIBRATE permission on Android.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // The pattern waits 0 ms and then vibrates for 500 ms; a repeat index of -1 plays it once.
        vibrator.vibrate(longArrayOf(0, 500), -1)
    }

    private fun generateSequence() {
        // 随机生成三个 0..8 的下标
        genedArray.clear()
        repeat(3) {
            // nextInt(9) yields 0..8 inclusive, and each draw uses a new Random.
            genedArray.add(Random().nextInt(9))
        }
    }

    private fun isInputCorrect(): Boolean {
        // Any size other than three counts as wrong.
        if (inputedArray.size == 3) {
            // 输入的数字从 1 开始，随机序列是从 0 开始的下标
            inputedArray.forEachIndexed { index, value ->
                if (genedArray[index] != value - 1) {
                    return false
                }
            }
            return true
        }
        return false
    }

    private fun onDigitClicked(num: Int) {
        // The digit is appended before it is displayed, so inputedArray.size - 1 is its box: the
        // first tap goes to box 0.
        addInputDigit(num)
        findCachedViewById<LinearLayout>(R.id.inputLinear)!!.setInputText(
            inputedArray.size - 1, num.toString()
        )
    }

    private fun createKeyView(): TextView = createTextView(24, R.color.white)

    private fun LinearLayout.setInputText(index: Int, text: String) {
        // Indexes of 3 or more, such as the one from a fourth tap, are ignored, as are children
        // that are not TextViews.
        if (index < 3) {
            (getChildAt(index) as? TextView).also {
                it?.text = text
            }
        }
    }
}
