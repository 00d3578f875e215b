/*
 * Inflates the picture-code dialog layout into itself and adjusts it once in init: the input hint
 * and margin, the card shadow and the bottom divider's constraint. The input, close icon, hint
 * text and confirm button are exposed as nullable properties that read through an id cache on each
 * access.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alvevel.phonics.base.LayoutRes
import com.alvevel.phonics.base.ViewIds
import com.obvalia.utils.extension.getMarginLayoutParams
import ui.view.card.shadow.ShadowHelper

class PictureCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(
    context, attrs, defStyleAttr
) {
    /**
     * Only found views are stored, so missing ids are looked up again on each access.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    /**
     * The getter runs on each read and gives null when the layout lacks the id.
     */
    val inputView: InputView?
        get() = findCachedView<InputView>(ViewIds.input_img_code)

    val closeDlg: ImageView?
        get() = findCachedView<ImageView>(ViewIds.closeImg)

    val hintInDlg: TextView?
        get() = findCachedView<TextView>(ViewIds.dialogHint)

    val yesView: TextView?
        get() = findCachedView<TextView>(ViewIds.yesBtn)

    init {
        View.inflate(
            context,
            LayoutRes.ph_v_code_picture_code,
            this
        )
        // The !! makes construction throw when the layout has no et_input view.
        val editText: EditText = findCachedView<EditText>(ViewIds.et_input)!!
        editText.hint = "请输入图形验证码"
        (editText.getMarginLayoutParams())?.let {
            // Only the left margin is cleared, and only if the edit text's params carry margins.
            it.leftMargin = 0
        }

        // Shadow color 0 and the radius and corner values are handed to ShadowHelper for the card
        // view.
        ShadowHelper(findCachedView<RelativeLayout>(ViewIds.card)).apply {
            setShadowColor(0)
            setShadowRadius(24)
            setCornerRadius(6)
        }

        (findCachedView<View>(ViewIds.ph_input_bottom_divider)?.layoutParams as? ConstraintLayout.LayoutParams)
            ?.let {
                // Width 0 means match-constraint, so the divider stretches up to the left edge of
                // img_right. Nothing changes unless its params are ConstraintLayout params.
                it.width = 0
                it.rightToLeft = ViewIds.img_right
            }
    }

    // Looks up a child view by id and caches it once found
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }
}
