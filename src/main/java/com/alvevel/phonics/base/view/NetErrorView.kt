/*
 * Inflates the load-failure layout and sizes its image, hint and reload button through
 * runOnPadOrPhone, which is given two alternative blocks for each child. A tap on the reload
 * button is passed on to the retryBtnClicked callback, which the owner sets after construction.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvevel.phonics.base.LayoutRes
import com.alvevel.phonics.base.ViewIds
import com.alvevel.phonics.base.extension.animateAlpha
import com.alvevel.phonics.base.extension.runOnPadOrPhone
import com.alvevel.phonics.base.extension.setSize
import com.alvevel.phonics.base.extension.setTopMargin
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.parseColor
import com.obvalia.utils.extension.setTextSizeSp
import org.jetbrains.anko.backgroundDrawable

/**
 * 加载失败视图
 */
class NetErrorView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Set by the owner to react to a retry; while it is null, taps on the reload button do
     * nothing.
     */
    var retryBtnClicked: (() -> Unit)? = null;

    init {
        inflate(context, LayoutRes.ph_net_error_view, this)
        // This must run after the inflate above, because the ids are looked up in that layout.
        findViewById<ImageView>(ViewIds.img).run {
            runOnPadOrPhone({
                animateAlpha(300)
            }, {
                animateAlpha(150)
            })
        }

        findViewById<TextView>(ViewIds.hint).run {
            runOnPadOrPhone({
                setTextSizeSp(24)
                setTopMargin(4)
            }, {
                setTextSizeSp(16)
                setTopMargin(4)
            })
        }

        findViewById<TextView>(ViewIds.btn_reload).run {
            // The background is built in code from a fixed colour and a 50 dp value converted to
            // pixels, and it replaces any background the layout gave the button.
            backgroundDrawable = GradientBackgroundDrawable("#5A73FF".parseColor(), dpToPx(50))

            runOnPadOrPhone({
                setTextSizeSp(28)
                setSize(288, 72)
                setTopMargin(32)
            }, {
                setTextSizeSp(16)
                setSize(160, 40)
                setTopMargin(20)
            })

            setOnClickListener {
                onReloadClicked(it)
            }
        }
    }

    private fun onReloadClicked(view: View) {
        retryBtnClicked?.invoke()
    }
}
