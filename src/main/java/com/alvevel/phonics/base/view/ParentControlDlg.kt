/*
 * Builds the parent-control dialog from its layout. A true result from ParentControlViewV2 goes to
 * positiveClicked and close taps go to closeClicked. On pads it enlarges the title and subtitle
 * and the close button's margin. After the children are drawn, it paints handDrawable over them,
 * sized and placed from the head image's width.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import com.alvevel.phonics.course.DrawableRes2
import app.ids.LayoutRes2
import com.alvevel.phonics.base.ViewIds
import com.alvevel.phonics.base.extension.isPadView
import com.alvevel.phonics.base.extension.withMargins
import com.alvevel.phonics.base.view.parentcontrol.view.ParentControlViewV2
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.marginLayoutParams

class ParentControlDlg @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {
    var positiveClicked: (() -> Unit)? = null
    var closeClicked: (() -> Unit)? = null
    var handDrawable =
        AppCompatResources.getDrawable(context, DrawableRes2.ph_parent_control_hand)!!

    init {
        // Lets this RelativeLayout run its own onDraw; the hand itself is drawn in dispatchDraw.
        setWillNotDraw(false)
        inflate(context, LayoutRes2.ph_parent_control_dlg, this)
        findViewById<ParentControlViewV2>(ViewIds.parentControlView).setCallback { result: Boolean ->
            if (result) {
                positiveClicked?.invoke()
            }
        }
        findViewById<ImageView>(ViewIds.close).setOnClickListener {
            closeClicked?.invoke()
        }

        if (isPadView()) {
            findViewById<MTextView>(ViewIds.title).withTextSize(21)
            findViewById<MTextView>(ViewIds.subTitle).withTextSize(16)
            findViewById<ImageView>(ViewIds.close).withMargins(verticalDp = 30)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }

    /**
     * The hand is drawn after super, so it sits above every child. Its left edge is head.left plus
     * the root's left margin plus 60.5/175 of the head width, and its scale is the head width over
     * 175 dp. At density 2, a 350 px head gives a 121 px offset and scale 1, so the drawable keeps
     * its intrinsic size. Its top is bg.top minus half its height, which centers it on the bg's
     * top edge.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        //draw hand
        val headLeft = findViewById<ImageView>(ViewIds.head).left
        val left = (headLeft + (findViewById<ConstraintLayout>(ViewIds.root).marginLayoutParams?.leftMargin
            ?: 0) + findViewById<ImageView>(
            ViewIds.head
        ).width / 175f * 60.5).toInt()
        val headScale = findViewById<ImageView>(ViewIds.head).width.toFloat() / dpToPx(175)
        val width = handDrawable.intrinsicWidth * headScale
        val height = handDrawable.intrinsicHeight * headScale
        val top = findViewById<ImageView>(ViewIds.bg).top - height / 2
        handDrawable.setBounds(
            left, top.toInt(), (left + width).toInt(), (top + height).toInt()
        )
        handDrawable.draw(canvas)
    }

    fun getMySubTitle(): MTextView {
        return findViewById(ViewIds.subTitle)
    }

}
