/*
 * Lets the user pick courses for one weekday and save that choice. showPlan sets the weekday
 * title, marks each course already planned for that day and hands the list to the inner adapter.
 * Tapping a row flips its selected flag. The confirm button sends the selected ids for the stored
 * weekday and calls onNeedDismissListener when the request succeeds. showPlan must run before
 * confirm, or the week key is 0 and the adapter may hold no data.
 */
package com.alvevel.phonics.course.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.recyclerview.widget.LinearLayoutManager

import cn.cydevex.autoclick.AutoClick

import com.alvevel.business.recycler.QuickAdapter
import com.alvevel.phonics.base.bridge.AlbumListCallback
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.DrawableRes2
import com.alvevel.phonics.course.data.CourseListResponse
import com.alvevel.phonics.course.data.WeekCourseIdsResponse
import com.google.gson.Gson
import com.obvalia.utils.toast.ToastUtil

import org.json.JSONObject

class ClassSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), View.OnClickListener {

    /**
     * Called with the confirm button as its view once the plan request succeeds; if it is null,
     * nothing else happens on success.
     */
    var onNeedDismissListener: View.OnClickListener? = null
    /**
     * Weekday from the last showPlan call and the key of the submitted map; it stays 0 until
     * showPlan runs.
     */
    var mWeekNum = 0
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * weekNum 1 picks index 0 (一) and 7 picks index 6 (日); showPlan reads it with getOrNull, so
     * other values do not throw.
     */
    var weekStr = arrayOf(
            "一", "二", "三", "四", "五", "六", "日"
    )

    private val mAdapter = object : QuickAdapter<CourseListResponse.CourseItem>(null), View.OnClickListener {
        override fun getItemLayoutId(viewType: Int): Int {
            return CourseLayouts.item_class_select_schedule
        }

        override fun bindItem(helper: QuickAdapter.VH?, item: CourseListResponse.CourseItem?, position: Int) {
            // A null helper ends binding early; the item stored in the row tag below is how
            // onClick finds the tapped course.
            val tvName = (helper?.findView<View>(CourseViewIds.tvTitle) ?: return) as TextView
            val ivCheck = (helper?.findView<View>(CourseViewIds.ivCheck) ?: return) as ImageView
            tvName.text = item?.courseDesc
            ivCheck.setImageResource(if (item?.selected == true) {
                DrawableRes2.ic_schedule_course_item_selected
            } else {
                DrawableRes2.ic_schedule_course_item_unselected
            })
            (helper as RecyclerView.ViewHolder).itemView.tag = item
            (helper as RecyclerView.ViewHolder).itemView.setOnClickListener(this)
        }

        // Toggles the selection of the tapped course item
        @AutoClick
        override fun onClick(v: View?) {
            val item = v?.tag
            // A row whose tag is not a course item is ignored; otherwise every row is rebound so
            // its check icon matches the new flag.
            if (item !is CourseListResponse.CourseItem) {
                return
            }
            item.selected = !item.selected
            notifyDataSetChanged()
        }
    }

    init {
        inflate(context, CourseLayouts.view_class_select, this)

        findCachedView(CourseViewIds.tvConfirm)?.setOnClickListener(this)

        (findCachedView(CourseViewIds.rcvList) as? MaxHeightRecyclerView)?.layoutManager = LinearLayoutManager(context)
        (findCachedView(CourseViewIds.rcvList) as? MaxHeightRecyclerView)?.adapter = mAdapter

    }


    /**
     * Linear scan by courseId; a null list or no match gives false, e.g. ids [3, 7] with courseId
     * 7 gives true.
     */
    fun containsId(planCourseList: List<CourseListResponse.CourseItem>?, courseId: Long): Boolean {
        planCourseList?.let {
            for (item in it) {
                if (item.courseId == courseId) {
                    return true
                }
            }
        }
        return false
    }

    fun showPlan(weekNum: Int, courseEnt: CourseListResponse.CourseEnt?) {
        (findCachedView(CourseViewIds.tvTitle) as? TextView)?.text = "周${weekStr.getOrNull(weekNum - 1)}"
        mWeekNum = weekNum
        val courseMetaList = courseEnt?.courseMetaList
        // With no courses, the title and list are hidden and the description is shown; the adapter
        // keeps whatever data it already held.
        if (courseMetaList.isNullOrEmpty()) {
            (findCachedView(CourseViewIds.tvTitle) as? TextView)?.visibility = View.GONE
            (findCachedView(CourseViewIds.rcvList) as? MaxHeightRecyclerView)?.visibility = View.GONE
            (findCachedView(CourseViewIds.tvDesc) as? TextView)?.visibility = View.VISIBLE
        } else {
            (findCachedView(CourseViewIds.tvTitle) as? TextView)?.visibility = View.VISIBLE
            (findCachedView(CourseViewIds.rcvList) as? MaxHeightRecyclerView)?.visibility = View.VISIBLE
            (findCachedView(CourseViewIds.tvDesc) as? TextView)?.visibility = View.GONE

            val weekCourseMap = courseEnt?.weekCourseMap

            // Selection is rebuilt on every call: an item is checked only if its id is in the
            // weekCourseMap list for this weekNum, and a missing entry leaves all items unchecked.
            for (item in courseMetaList) {
                item.selected = containsId(weekCourseMap?.get(weekNum), item.courseId)
            }
            mAdapter.data = courseMetaList
        }

    }

    @AutoClick
    override fun onClick(v: View?) {
        // Only the current week's entry is filled, and an empty id list is still sent when nothing
        // is selected; Gson serializes the request into the JSONObject body.
        val request = WeekCourseIdsResponse()
        val ids = ArrayList<Long>()
        mAdapter.data?.let {
            for (item in it) {
                if (item.selected) ids.add(item.courseId)
            }
        }
        request.weekCourseIds[mWeekNum] = ids
        NetworkConfig.createRequestWithTag(this, "/thunnusapi-a/app/course/plan/add", JSONObject(Gson().toJson(request)), object : AlbumListCallback<CourseListResponse>() {
            override fun onError(errorCode: Int, msg: String?) {
                ToastUtil.show(msg)
            }

            // The response body is not read; success only triggers the dismiss listener.
            override fun onSuccess(result: CourseListResponse?) {
                onNeedDismissListener?.onClick(v)
            }
        })

    }

    /**
     * Only views that are found get cached, so a missing id is searched again on every call.
     */
    private fun findCachedView(@IdRes id : Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

}
