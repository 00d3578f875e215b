/*
 * A RelativeLayout prompt that asks the user to confirm unlocking a course. It inflates
 * ph_lock_course and routes the close, right and left buttons to optional callbacks. The caller
 * must call setupContent to fill in the head image and its size, the title, the subtitle and the
 * right button label. The subtitle comes from the online config key "PHCourseUnlockAlertDes", with
 * built-in text used when that value is null or empty.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.updateLayoutParams
import com.alvevel.phonics.base.R
import com.alvevel.phonics.base.w.OnlineConfigManager
import com.alvevel.phonics.base.extension.dpToPxView
import com.alvevel.phonics.base.extension.isPadView
import kotlinx.android.synthetic.main.ph_lock_course.view.*

class LockCourseDlg @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var closeClicked: (() -> Unit)? = null
    var positiveClicked: (() -> Unit)? = null
    var negativeClicked: (() -> Unit)? = null

    init {
        // ViewGroups skip their own drawing by default, so this call lets this layout's onDraw
        // run.
        setWillNotDraw(false)
        if (isPadView()) {
            inflate(context, R.layout.ph_lock_course, this)
        } else {
            inflate(context, R.layout.ph_lock_course, this)
        }
        // Any callback left null makes its button do nothing when tapped.
        close.setOnClickListener { closeClicked?.invoke() }
        rightBtn.setOnClickListener { positiveClicked?.invoke() }
        leftBtn.setOnClickListener { negativeClicked?.invoke() }
    }

    fun setupContent() {
        head.setImageResource(R.drawable.ph_class_unlock_head)
        // The head size is given in dp and converted for this view's density, so it keeps the same
        // physical size on every screen.
        head.updateLayoutParams<ViewGroup.LayoutParams> {
            width = this@LockCourseDlg.dpToPxView(213.5f)
            height = this@LockCourseDlg.dpToPxView(147f)
        }
        title.text = "确认解锁课程吗？"
        OnlineConfigManager.getInstance().getString("PHCourseUnlockAlertDes")
            .let {
                if (it.isNullOrEmpty()) subTitle.text =
                    "该课程未解锁，解锁后明天开始更新,一旦课程开始解锁，会计入课程消耗阶段"
                else subTitle.text = it

            }
        rightBtn.text = "确认解锁"
    }
}
