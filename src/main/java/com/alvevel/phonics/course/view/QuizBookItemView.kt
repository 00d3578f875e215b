/*
 * Renders one card of the question list: a question image plus a row of knowledge-point labels.
 * setData binds a QuestionItem by loading the image and storing the item as the image's tag. It
 * then rebuilds the expandable flex layout with one tappable label per knowledge point, each label
 * tagged with its KnowledgeItem. onClick reads those tags back and opens the stored route through
 * Router on the hosting activity.
 */
package com.alvevel.phonics.course.view

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.business.widget.CornerImageView
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.DrawableRes2
import com.alvevel.phonics.course.data.QuestionListResponse
import app.image.ImageServiceImpl
import app.media.ContextUtils
import app.media.ScreenUtils2
import com.alvevel.phonics.base.utils.Router

class QuizBookItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {

    /**
     * A 40dp height converted to pixels once for each view.
     */
    val mKnowledgeHeight = ScreenUtils2.dpToPx(40F, context)
    var subType = "en"
    var singleWordWith = 0
    var answerType = 0

    init {
        inflate(context, CourseLayouts.item_quiz_book_list_items, this)
        val corner = ScreenUtils2.dpToPx(10F, context)
        // Rounds two of the image's corners by 10dp and leaves the other two at 0.
        findViewById<CornerImageView>(CourseViewIds.ivImg).setCornerRadii(corner, corner, 0, 0)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = ScreenUtils2.dpToPx(9F, context).toFloat()
        paint.typeface = Typeface.MONOSPACE
        val bounds = Rect()
        // Measures all three characters at 9dp in a monospace face; dividing the width by 3 gives
        // the average width of one character.
        paint.getTextBounds("知识A", 0, 3, bounds)
        singleWordWith = (bounds.right - bounds.left) / 3
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        when(v?.id) {
            CourseViewIds.tvKnowledge -> {
                // A label without a tag does nothing, and only a KnowledgeItem tag leads to
                // navigation.
                val kp = v.tag ?: return
                if (kp is QuestionListResponse.KnowledgeItem) {
                    // Router needs an activity, so the click is ignored when the view's context
                    // does not resolve to one.
                    val activity = ContextUtils.getActivity(v.context) ?: return
                    Router.getInstance().open(activity, kp.route)
                }
            }
            CourseViewIds.ivImg     -> {
                v.tag ?: return
                val item = v.tag
                if (item is QuestionListResponse.QuestionItem) {
                    val activity = ContextUtils.getActivity(v.context) ?: return
                    Router.getInstance().open(activity, item.route)
                }
            }
        }
    }

    fun setData(data: QuestionListResponse.QuestionItem) {
        ImageServiceImpl.getInstance().displayPlaceholder(data.questionImg, findViewById(CourseViewIds.ivImg), DrawableRes2.img_quiz_items_empty_bg)
        findViewById<CornerImageView>(CourseViewIds.ivImg).setOnClickListener(this)
        findViewById<CornerImageView>(CourseViewIds.ivImg).tag = data
        // Recycled cards still hold the labels of their previous item, so those labels are cleared
        // before new ones are added.
        findViewById<ExpandFlexLayout>(CourseViewIds.vExpandLayout).clearItems()
        findViewById<ExpandFlexLayout>(CourseViewIds.vExpandLayout).mData = data
        // The expand state comes from the item itself, so a recycled view shows the state stored
        // on the data and not the state it had before.
        findViewById<ExpandFlexLayout>(CourseViewIds.vExpandLayout).setExpand(data.expanded)
        data.index = 0
        data.knowledgeList?.forEach {
            // Inflated without attaching to the parent, because addFlexItem performs the adding.
            val item = LayoutInflater.from(context).inflate(CourseLayouts.item_quiz_knowledge_point_items, findViewById(CourseViewIds.vExpandLayout), false) as FrameLayout
            item.findViewById<TextView>(CourseViewIds.tvKnowledge).text = it.knowledgeName
            item.findViewById<TextView>(CourseViewIds.tvKnowledge).tag = it
            item.findViewById<TextView>(CourseViewIds.tvKnowledge).setOnClickListener(this)
            findViewById<ExpandFlexLayout>(CourseViewIds.vExpandLayout).addFlexItem(item)
        }
    }
}
