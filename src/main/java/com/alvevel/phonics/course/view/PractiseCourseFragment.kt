/*
 * Shows the purchased practise courses from a CourseViewModel shared with the host activity and
 * keeps the list current. onResume and pull-to-refresh call loadCourses. The courseItems LiveData,
 * observed in onViewReady, is flattened into header and course rows for the adapter. Row clicks
 * lead to a URL, a toast or a parent-control dialog. Confirming that dialog posts a ControlItem
 * over EventBus, which comes back through onEventMainThread and triggers onPractiseRefresh when
 * its text matches tagName. Open members let subclasses swap the view model, layout manager, tag
 * and row building.
 */
package com.alvevel.phonics.course.view

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.lifecycle.MediatorLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvevel.phonics.base.extension.firstNonEmpty
import com.alvevel.phonics.base.gsonparsemodel.CourseItemModel
import com.alvevel.phonics.base.gsonparsemodel.CourseState
import com.alvevel.phonics.base.gsonparsemodel.ParsedCourseItem
import com.alvevel.phonics.base.model.TitleModel
import com.alvevel.phonics.base.track.EventTracker
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.base.view.BaseFragment
import com.alvevel.phonics.base.view.DialogPresenter
import com.alvevel.phonics.base.view.ParentControlDlg
import com.alvevel.phonics.base.view.parentcontrol.view.ControlItem
import com.alvevel.phonics.course.CourseLayouts
import network.error.StringRes
import com.alvevel.phonics.course.viewmodel.CourseViewModel
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.setPaddingBottom
import com.obvalia.utils.extension.showToast
import com.obvalia.widget.recyclerview.BindItem
import com.obvalia.widget.recyclerview.BindItemFactory
import com.obvalia.widget.recyclerview.FastRecyclerViewAdapter
import com.obvalia.widget.recyclerview.MfwRecyclerView
import com.obvalia.widget.recyclerview.OnItemClickListener
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.phonice_pratise_course_fragment.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.qualifier.named

open class PractiseCourseFragment : BaseFragment() {

    /**
     * A new LinearLayoutManager is built on every read. onViewReady reads it only when the list
     * has no layout manager yet.
     */
    open val layoutManager2: RecyclerView.LayoutManager
        get() = LinearLayoutManager(activity)
    /**
     * Resolved in the host activity's scope, so it is the same instance the activity requests with
     * this qualifier.
     */
    open val courseViewModel by sharedViewModel<CourseViewModel>(named("COURSE_MODULE_PRACTISE"))

    /**
     * Subclasses may point the list at another LiveData. onViewReady observes whatever this
     * returns.
     */
    open val courseItems: MediatorLiveData<List<ParsedCourseItem>>
        get() = courseViewModel.courseItems
    
    /**
     * Created in onViewReady before the course observer is registered, so onCourseListChanged
     * never sees it uninitialised.
     */
    lateinit var fastRecyclerViewAdapter: FastRecyclerViewAdapter

    val itemClickListener: OnItemClickListener<Any>? = null

    override fun getLayoutId(): Int = CourseLayouts.phonice_pratise_course_fragment
    override fun getText(): String? = "Purchased_Courses"
    /**
     * This value is both sent in the dialog's ControlItem and matched in onEventMainThread. A
     * distinct value per subclass keeps one screen from reacting to another screen's confirmation.
     */
    open val tagName: String
        get() = "PractiseCourseFragment"

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        
        // onActivityCreated can run again for the same instance when its view is recreated.
        // EventBus rejects a second registration, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * EventBus calls this on the main thread for every posted event. Only a ControlItem whose text
     * equals tagName reaches onPractiseRefresh, which does nothing in this class.
     */
    fun onEventMainThread(event: Any?) {
        if (event is ControlItem) {
            if (TextUtils.equals(event.text, tagName)) {
                onPractiseRefresh()
                return
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning from a page opened through Router shows fresh
        // data.
        loadCourses()
    }

    open fun loadCourses() {
        courseViewModel.loadCourseItems()
    }

    open fun logPractiseEvent(practiseEvent: String, @Suppress("UNUSED_PARAMETER") normalEvent: String) {
        EventTracker.logEvent(requireContext(), practiseEvent)
    }

    open fun logPurchasedCourseEvent(model: CourseItemModel) {
        EventTracker.logEvent(requireContext(), model.desc.firstNonEmpty("练习课已购课程"))
    }

    fun onCourseUnlockClicked(@Suppress("UNUSED_PARAMETER") model: CourseItemModel?) = Unit
    
    fun setUnlockPending(@Suppress("UNUSED_PARAMETER") pending: Boolean) = Unit

    open fun onPractiseRefresh() = Unit

    /**
     * Adds one header row when the group has a name, then one row per course. A named group with
     * three items adds four rows. The header's label is set only when haspractise is exactly true,
     * so null counts as false. index is unused here but passed on for overrides.
     */
    protected open fun addItemsToList(item: ParsedCourseItem, list: ArrayList<BindItem>, index: Int) {
        if (!TextUtils.isEmpty(item.name)) {
            val titleModel = TitleModel(item.name, if (item.haspractise == true) "练习课" else null, item.practiseurl)

            list.add(BindItemFactory.create(titleModel, CourseTitleView::class.java))
        }

        item.items?.forEach {
            list.add(BindItemFactory.create(it, CourseItemView::class.java))
        }
    }

    /**
     * A null list hides buyHint, while an empty list shows it. Both cases clear the adapter.
     * finishRefresh runs on every path, so a pull started through onRefresh always ends.
     */
    private fun onCourseListChanged(courseItems: List<ParsedCourseItem>?) {
        if (courseItems == null) {
            buyHint.visibility = View.GONE
            recyclerView.finishRefresh()
            fastRecyclerViewAdapter.clearItems()
            return
        }
        
        buyHint.visibility = if(courseItems.isEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        recyclerView.finishRefresh()
        
        if (courseItems.isEmpty()) {
            fastRecyclerViewAdapter.clearItems()
        } else {
            // One ArrayList is threaded through all groups, keeping rows in group order. Groups [A
            // with 2 items, unnamed with 1] give: title A, two course rows, then one course row.
            val items = courseItems.foldIndexed(ArrayList<BindItem>()) {
                index, array, item ->
                addItemsToList(item, array, index)
                array
            }

            fastRecyclerViewAdapter.setItems(items)
        }
    }

    /**
     * Fed by commentWindowDismissed. Only true reloads; false and null are ignored.
     */
    private fun onPurchasedChanged(showHint: Boolean?) {
        if (showHint == true) {
            loadCourses()
        }
    }

    private fun onCourseItemClicked(v: View, courseItem: CourseItemModel) {
        // A locked course reaches the dialog only when courseid is non-null. With a null id the
        // click does nothing at all.
        if (courseItem.status == CourseState.COURSE_LOCKED.state) {
            courseItem.courseid?.toLong()?.let {
                logPractiseEvent("练习课解锁点击", "课程解锁")
                onCourseUnlockClicked(courseItem)
                setUnlockPending(false)
                showParentControlDialog()
            }
        } else if (courseItem.status == CourseState.COURSE_NOT_OPEN.state) {
            // 课程尚未开放
            activity?.let { showToast(it, getString(StringRes.course_preparing)) }
        } else {
            openCourseItem(v, courseItem)
        }
    }

    /**
     * Navigates before logging. v is unused here but kept for overrides.
     */
    open fun openCourseItem(@Suppress("UNUSED_PARAMETER") v: View, model: CourseItemModel) {
        Router.openUrl(this, model.url)
        logPurchasedCourseEvent(model)
    }

    /**
     * The dialog is shown before its callbacks are wired. If contentView is not a
     * ParentControlDlg, no callbacks are set. Confirming posts ControlItem(tagName, true), which
     * returns via onEventMainThread.
     */
    open fun showParentControlDialog() {
        DialogPresenter.create(requireActivity(), Gravity.CENTER).run {
            show()

            (contentView as? ParentControlDlg)?.let { dialog ->
                dialog.positiveClicked = {
                    EventBus.getDefault().post(ControlItem(tagName, true))
                    dismissDialog()
                }

                dialog.closeClicked = {
                    dismissDialog()
                }
            }
        }
    }

    override fun onViewReady(view: View) {
        recyclerView.run {
            // Only pull-to-refresh is enabled, and it reuses loadCourses.
            setLoadMoreAble(false)
            setOnMfwRecyclerViewPullListener(object : MfwRecyclerView.OnMfwRecyclerViewPullListener {
                override fun onRefresh() = loadCourses()

                override fun loadMore() = Unit
            })

            // Keeps a layout manager already set by the layout or a subclass. Otherwise
            // layoutManager2 supplies one.
            if (getLayoutManager() == null) {
                setLayoutManager(layoutManager2)
            }

            fastRecyclerViewAdapter = FastRecyclerViewAdapter(requireContext())
            getmRecyclerView()?.setPaddingBottom(this@PractiseCourseFragment.dpToPx(20))
            setAdapter(fastRecyclerViewAdapter)
            fastRecyclerViewAdapter.setOnItemClickListener(object : OnItemClickListener<Any> {
                override fun onItemClick(v: View, item: Any?) {
                    itemClickListener?.onItemClick(v, item)

                    // Header rows open their practise url. Course rows go through the lock and
                    // open checks in onCourseItemClicked.
                    if (item is TitleModel) {
                        Router.openUrl(this@PractiseCourseFragment, item.url)
                    } else if (item is CourseItemModel) {
                        onCourseItemClicked(v, item)
                    }
                }
            })
        }

        // Tied to viewLifecycleOwner, so observation stops with the view while the view model
        // keeps its data.
        courseItems.observe(viewLifecycleOwner) {
            onCourseListChanged(it)
        }

        courseViewModel.commentWindowDismissed.observe(viewLifecycleOwner) {
            onPurchasedChanged(it)
        }
    }
}
