/*
 * Each instance loads one course list, whose type comes from its arguments, and shows it in a
 * pull-to-refresh recycler. onActivityCreated sets up the recycler, registers this fragment as its
 * page-offset listener, and puts a CourseEmptyView in place of the default empty child.
 * onPageOffsetAcquire posts the type as JSON. On success it builds rows: type 0 gives plan rows
 * and any other type gives list rows. It then updates the empty view. Both callbacks check that
 * the fragment view still exists before looking anything up.
 */
package com.alvevel.phonics.course.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView
import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.base.bridge.AlbumListCallback
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.view.NormalItemDecoration
import com.alvevel.phonics.base.view.NormalLoadingEmptyView
import com.alvevel.phonics.base.view.crop.dpToPx
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.ui.adapter.CourseListItem
import com.alvevel.phonics.course.ui.adapter.CoursePlanItem
import com.alvevel.phonics.course.ui.model.CourseTaskResponse
import com.alvevel.phonics.course.ui.model.CourseTaskResponse.TaskCard as CourseTask
import com.alvevel.phonics.course.ui.model.ItemTypeInfo
import com.google.gson.Gson
import org.json.JSONObject

class CourseListFragment : Fragment(), PageOffsetRefreshRecyclerView.PageOffsetDataListener {
  private var emptyView: CourseEmptyView? = null
  companion object {
    /**
     * newInstance writes under this key and every reader uses it, so the type survives fragment
     * re-creation through the arguments bundle.
     */
    private val typeKey: String = "KEY_TYPE"

    fun newInstance(type: Int): CourseListFragment {
      val fragment = CourseListFragment()
      val bundle = Bundle()
      bundle.putInt(getKey(), type)
      fragment.arguments = bundle
      return fragment
    }

    fun getKey(): String {
      return typeKey
    }

  }

  /**
   * Wraps each task in a CourseListItem, keeping response order. A null response, null data or
   * null taskList each give an empty list.
   */
  private fun createCourseItems(data: CourseTaskResponse?, offset: Long): List<RecyclerItem<*>> {
    val courses: MutableList<CourseTask> = ArrayList()
    val items: MutableList<RecyclerItem<*>> = ArrayList<RecyclerItem<*>>()
    if (null != data) {
      val taskList = data.data?.taskList
      if (null != taskList) {
        courses.addAll(taskList)
      }
    }
    for (course in courses) {
      items.add(CourseListItem(course))
    }
    return items
  }
  /**
   * Same path as createCourseItems, but it builds CoursePlanItem rows and only runs when type is
   * 0.
   */
  private fun createAltItems(data: CourseTaskResponse?, offset: Long): List<RecyclerItem<*>> {
    val courses: MutableList<CourseTask> = ArrayList()
    val items: MutableList<RecyclerItem<*>> = ArrayList<RecyclerItem<*>>()
    if (null != data) {
      val taskList = data.data?.taskList
      if (null != taskList) {
        courses.addAll(taskList)
      }
    }
    for (course in courses) {
      items.add(CoursePlanItem(course))
    }
    return items
  }

  override fun onPageOffsetAcquire(view: PageOffsetRefreshRecyclerView?, offset: Long) {
    val argument = arguments
    // If there are no arguments or the key is missing, type falls back to 0, which picks plan
    // rows.
    var type = 0
    if (argument != null) {
      type = argument.getInt(typeKey, 0)
    }
    // Gson serializes info and the result is reparsed into a JSONObject, so ItemTypeInfo's field
    // names become the request's JSON keys.
    val info = ItemTypeInfo()
    info.type = type
    NetworkConfig.createRequestWithTag(
      activity,
      "/thunnusapi-a/app/course/homepage/get/v2",
      JSONObject(Gson().toJson(info)),
      object : AlbumListCallback<CourseTaskResponse>() {
        override fun onError(code: Int, msg: String?) {
          // The response can arrive after onDestroyView, and without this check requireView would
          // throw IllegalStateException.
          if (this@CourseListFragment.view == null) return
          requireView().findViewById<PageOffsetRefreshRecyclerView>(CourseViewIds.recView)
            .showLoadError()
          requireView().findViewById<NormalLoadingEmptyView>(CourseViewIds.vEmpty).showError(msg)
        }

        override fun onSuccess(data: CourseTaskResponse?) {
          // Drop the result once the host activity is gone or finishing, or the fragment view is
          // gone, before any view lookup.
          if (activity == null || activity?.isDestroyed == true || activity?.isFinishing == true ||
            this@CourseListFragment.view == null) {
            return
          }
          requireView().findViewById<NormalLoadingEmptyView>(CourseViewIds.vEmpty)
            .hideForever()
          requireView().findViewById<PageOffsetRefreshRecyclerView>(CourseViewIds.recView)
            .onRefreshData(
              if (type == 0) createAltItems(data, offset) else createCourseItems(
                data,
                offset
              )
            )
          // Puts back the default panel and route first, so a route from an earlier response does
          // not linger when this response has none.
          getEmptyView()?.setEmptyType(arguments?.getInt(getKey(), 0) ?: 0)
          val emptyRouter = data?.data?.emptyRouter
          // TextUtils.isEmpty is true for both null and "", so only a non-empty router switches
          // the panel.
          if(!TextUtils.isEmpty(emptyRouter)){
            getEmptyView()?.setAddWechet(data?.data?.emptyRouter)
          }
        }
      }
    )
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // requireView works here because onActivityCreated runs after onCreateView has returned the
    // view.
    val recView = requireView().findViewById<PageOffsetRefreshRecyclerView>(CourseViewIds.recView)
    recView.scrollToTopOnRefresh = false
    recView.setAutoLoadMore(false)
    recView.setPullToRefresh(true)
    recView.setPageBreak(false)
    recView.setOnPageOffsetDataAcquireListener(this)
    recView.addItemDecoration(NormalItemDecoration(
      top = 8,
      bottom = dpToPx(24)
    ))
    recView.setRefreshing(true)
    // Replaces the recycler's first empty-state child. If emptyGroup is null or has no children,
    // emptyView stays null and every later getEmptyView()?. call does nothing.
    if (recView.emptyGroup != null && recView.emptyGroup.childCount > 0) {
      recView.emptyGroup.removeViewAt(0)
      emptyView = CourseEmptyView(recView.context)
      recView.emptyGroup.addView(emptyView)
    }
    // Shows the default panel before the first response arrives.
    emptyView?.setEmptyType(arguments?.getInt(typeKey, 0) ?: 0)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    // attachToRoot is false because the fragment manager adds the returned view to its container.
    return inflater.inflate(CourseLayouts.fragment_course_list, container, false)
  }

  override fun onResume() {
    super.onResume()
    requireView().findViewById<PageOffsetRefreshRecyclerView>(CourseViewIds.recView).resetState()
  }

  /**
   * Returns null until onActivityCreated has installed the view.
   */
  fun getEmptyView(): CourseEmptyView? {
    return emptyView
  }
}
