/*
 * Reuses the privacy dialog from UserPrivacyView and, in init, turns it into a notice with one
 * button. It sets the title, replaces the children of contentLinear with a single styled text
 * view, and makes the positive button a centered confirm button. In the message, the policy
 * keyword gets a colored, clickable span and the reminder keyword a colored span. All of this runs
 * after the parent's init has inflated the layout. Callers reach the remaining button through
 * positiveButton.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvevel.phonics.base.BaseColorResources
import com.alvevel.phonics.base.ViewIds
import com.alvevel.phonics.base.utils.Router
import com.obvalia.utils.extension.getColor2
import com.obvalia.utils.extension.getRelativeLayoutParams
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.parseColor
import com.obvalia.utils.extension.setTextColorRes
import com.obvalia.utils.extension.setTextSizeSp
import org.jetbrains.anko.g_2
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

open class UserPrivacyChangeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : UserPrivacyView(context, attrs, defStyleAttr) {

    /**
     * The base ColorClickableSpan handles the click first, then the fixed privacy detail page opens from the
     * clicked text view.
     */
    class PrivacyLinkSpan constructor(private val textView: TextView, color: Int) :
        TextUtil.ColorClickableSpan("", color) {
        /**
         * After the base span's handling, the page opens from the textView captured at
         * construction, not from the widget argument.
         */
        override fun onClick(widget: View) {
            super.onClick(widget)
            Router.openUrl(textView, "https://phonics.example/phonics/classroom/privacy/detail.html?type=1&enabledNew=true")
        }
    }

    init {
        (findChildView(ViewIds.title) as MTextView).text = "隐私政策更新提醒"

        // Paragraphs are joined with '\n' so each starts on its own line; the last one has no
        // trailing newline.
        val msg = StringBuilder().apply {
            append("尊敬的星光学园用户：").append('\n')
            append("为了更好地保护您的个人信息，我们依照最新的法律要求对《隐私政策》进行了全面的更新。").append('\n')
            append("在您同意隐私政策后，我们将进行集成SDK的初始化工作，将会收集您的androidID、Mac地址、IMEI、IMSI、OAID和应用安装列表，以保障App正常数据统计和安全风控。").append('\n')
            append("特别提醒：请您在使用我们的产品或服务前仔细阅读并确认已充分理解全文，如有任何问题，您可以通过我们所提供的联系方式联系我们。")
        }

        (findChildView(ViewIds.contentLinear) as LinearLayout).apply {
            // Clears the layout's own children so the text view built below is the only child.
            removeAllViews()
            // Anko's textView block creates a TextView and adds it to this LinearLayout.
            textView {
                val tv = this as TextView
                setTextColorRes(BaseColorResources.text_color_33)
                // Without LinkMovementMethod the clickable span below would not receive taps.
                tv.movementMethod = LinkMovementMethod.getInstance()

                val style = SpannableStringBuilder(msg).apply {
                    val keyword1 = "《隐私政策》"
                    // The range comes from indexOf on the finished message; the keyword has 6
                    // characters, so keyword1End is keyword1Start plus 6.
                    val keyword1Start = msg.indexOf(keyword1)
                    val keyword1End = keyword1Start + keyword1.length
                    setSpan(
                        ForegroundColorSpan(tv.getColor2(BaseColorResources.c_5A73FF)),
                        keyword1Start,
                        keyword1End,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    // The clickable span covers exactly the same range as the color span above it.
                    setSpan(
                        PrivacyLinkSpan(tv, tv.getColor2(BaseColorResources.c_5A73FF)),
                        keyword1Start,
                        keyword1End,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    // This keyword only gets a color; it has no click handling.
                    val keyword2 = "特别提醒："
                    val keyword2Start = msg.indexOf(keyword2)
                    setSpan(
                        ForegroundColorSpan(parseColor("#FF5532")),
                        keyword2Start,
                        keyword2Start + keyword2.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }

                (this as TextView).text = style
                setTextSizeSp(16)
            }
        }

        (findChildView(ViewIds.positive) as MTextView).apply {
            // When the params are available, the button is centered horizontally, loses its
            // RIGHT_OF rule, wraps its width and sits 32 dp below the content.
            val params = getRelativeLayoutParams()
            if (params != null) {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                params.removeRule(RelativeLayout.RIGHT_OF)
                params.width = wrapContent
                params.topMargin = dpToPx(this, 32)
            }
            g_2.d(this, dpToPx(this, 58))
            text = "我知道了"
        }

        // Single confirm button: drop the negative button and the center view
        (findChildView(ViewIds.yesOrNo) as RelativeLayout).apply {
            // Removing these leaves the positive button as the only child of yesOrNo that this
            // code keeps.
            removeView(findViewById<MTextView>(ViewIds.negative))
            removeView(findViewById<View>(ViewIds.center))
        }
    }

    /**
     * Each read goes through findChildView, so after the first access it returns the cached
     * instance.
     */
    val positiveButton: MTextView
        get() = findChildView(ViewIds.positive) as MTextView

}
