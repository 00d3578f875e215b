/*
 * Shows one subject's courses as a list, with an optional banner row on top, and guards locked
 * courses behind a parent check. The course list arrives through live data from viewModelV3, while
 * the banner comes from a separate network request. Each source stores its result in its own field
 * and calls refreshAdapterList, which merges both into one list. Row clicks either open the course
 * or chain a parent-control dialog into a lock dialog. Confirming the lock dialog calls viewModel,
 * and every commentWindowShown emission triggers a reload.
 */
package com.alvevel.phonics.course.view

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.alvevel.phonics.base.ViewIds
import com.alvevel.phonics.base.track.EventTracker
import app.analytics.event.ShowEvent
import com.alvevel.phonics.base.bridge.AlbumListCallback
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.extension.isPadView
import com.alvevel.phonics.base.gsonparsemodel.CourseInfoV3
import com.alvevel.phonics.base.gsonparsemodel.CourseListV3
import com.alvevel.phonics.base.gsonparsemodel.OtherInfo
import com.alvevel.phonics.base.gsonparsemodel.Subject
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.base.utils.SafeVersionChecker
import com.alvevel.phonics.base.view.BaseFragment
import com.alvevel.phonics.base.view.DialogPresenter
import com.alvevel.phonics.base.view.HomeBottomView
import com.alvevel.phonics.base.view.LockCourseDlg
import com.alvevel.phonics.base.view.MTextView
import com.alvevel.phonics.base.view.NormalItemDecoration
import com.alvevel.phonics.base.view.ParentControlDlg
import com.alvevel.phonics.base.view.RecyclerViewExtensions
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseNavigator
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.data.BannerResponse
import com.alvevel.phonics.course.data.PositionRequest
import com.alvevel.phonics.course.viewmodel.CourseViewModel
import com.alvevel.phonics.course.viewmodel.CourseViewModelV3
import com.google.gson.Gson
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.widget.recyclerview.BindItem
import com.obvalia.widget.recyclerview.BindItemFactory
import com.obvalia.widget.recyclerview.FastRecyclerViewAdapter
import com.obvalia.widget.recyclerview.OnItemClickListener
import infra.common.image.load.ImageLoader2
import app.analytics.ReportManager
import kotlinx.android.synthetic.main.ph_course_fragment_v4.*
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.qualifier.named

/**
 * Expects a Serializable Subject under the "data" argument; hosting in CourseActivityV3 enables
 * the touch-intercept and ad features.
 */
class CourseFragmentV3 : BaseFragment() {

    lateinit var fastRecyclerViewAdapter: FastRecyclerViewAdapter

    /**
     * Null means no course rows; it is kept apart from headerInfo so either source can refresh
     * without losing the other.
     */
    private var courseItems: ArrayList<BindItem>? = null
    /**
     * Filled only by the floating-item request; when present it always becomes the first row.
     */
    private var headerInfo: BannerResponse.BannerItem? = null

    val viewModelV3: CourseViewModelV3 by sharedViewModel(named("COURSE_MODULE_HOME_V3"))

    val viewModel: CourseViewModel by lazy {
        getSharedViewModel(qualifier = named("COURSE_MODULE_HOME"))
    }

    /**
     * Null when the argument is missing or not a Subject; then no course live data is observed and
     * loadSubjectCourses receives null.
     */
    val subject by lazy {
        arguments?.getSerializable("data") as? Subject
    }

    override fun getLayoutId(): Int = CourseLayouts.ph_course_fragment_v4

    private fun bindCourseList(courseList: CourseListV3?) {
        val info = courseList?.other_info
        val courseInfos = courseList?.course_infos

        // The buy hint shows only when other_info exists and the course list is null or empty,
        // e.g. info present with zero courses shows it, while info with three courses hides it.
        buyHint.visibility = if (info != null && courseInfos.isNullOrEmpty()) View.VISIBLE else View.GONE

        info?.let {
            ImageLoader2.load(imgBuy as ImageView, it.src)
            subTitleBuyHint.text = it.description
            tvBuy.text = it.btn_text
            // The click handler receives the OtherInfo captured here, so it opens that response's
            // btn_url.
            tvBuy.setOnClickListener { view -> onBuyClicked(it, view) }
        }

        if (!courseInfos.isNullOrEmpty()) {
            recyclerView.showContent()
            if (courseInfos.isNullOrEmpty()) {
                this.courseItems = null
                refreshAdapterList()
                return
            }
            val items = ArrayList<BindItem>()
            // A course is left out only when all three hold: the version is safe, the activity's
            // containsLabel matches its name, and buy_status is exactly 1; in a safe version, a
            // labelled course with a null buy_status is still added.
            courseInfos.forEachIndexed { index, course ->
                if (!SafeVersionChecker.isSafeVersion() ||
                        !CourseActivityV3.containsLabel(course.name) ||
                        course.buy_status == null ||
                        course.buy_status != 1) {
                    addCourseItem(course, items, index)
                }
            }
            // The finished list goes to HomeBottomView.register before it is stored and shown.
            HomeBottomView.register(items)
            this.courseItems = items
            refreshAdapterList()
        } else {
            // An empty or null list clears the course rows but keeps any banner row.
            recyclerView.showContent()
            this.courseItems = null
            refreshAdapterList()
        }
    }

    private fun onBuyClicked(info: OtherInfo, v: View) {
        Router.open(this, info.btn_url)
    }

    /**
     * The emitted value is ignored, so every emission, null included, starts a full reload.
     */
    private fun onReloadSignal(it: Boolean?) {
        requestFloatingItem()
    }

    private fun addCourseItem(course: CourseInfoV3, items: ArrayList<BindItem>, index: Int) {
        // Each course becomes one row bound to CourseItemViewV4.
        items.add(BindItemFactory.create(course, CourseItemViewV4::class.java))
    }

    override fun onViewReady(view: View) {
        // Must run before any refreshAdapterList call, because the adapter is lateinit and both
        // data sources call refreshAdapterList.
        fastRecyclerViewAdapter = FastRecyclerViewAdapter(requireActivity())
        with(RecyclerViewExtensions) {
            // The lambda handed to setupRecyclerView reloads both the courses and the banner.
            recyclerView.setupRecyclerView(fastRecyclerViewAdapter) { this@CourseFragmentV3.requestFloatingItem() }
        }
        recyclerView.getmRecyclerView()?.let {
            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            it.layoutParams = layoutParams
            val isPad = it.isPadView()
            // The bottom item spacing is 140 on pad-sized views and 80 otherwise.
            val height = if (isPad) 140 else 80
            it.addItemDecoration(NormalItemDecoration(bottom = height))
        }
        // The callback returns true only when the host is CourseActivityV3 and its scrollOffset is
        // 0; any other host returns false.
        recyclerView.setOnInterceptTouchCallBack {
            val activity = (context as? CourseActivityV3)
            activity != null && activity.scrollOffset == 0
        }
        fastRecyclerViewAdapter.setClickListener(object : OnItemClickListener<Any> {
            override fun onItemClick(v: View, data: Any?) {
                if (data is CourseInfoV3) {
                    if (v is CourseItemViewV4) {
                        // A course that is both lock-visible and locked first needs the parent
                        // check, then the lock dialog in unlock mode (isLock false).
                        if (data.lock_visible == true && data.lock == true) {
                            showParentControlDialog(false, { showLockDialog(data, false) })
                        } else {
                            activity?.let { act ->
                                CourseNavigator.navigate(act) {
                                    // A null btn_url becomes an empty string and a null is_play
                                    // becomes false.
                                    CourseNavigator
                                        .openUrl(act, data.btn_url ?: "", data.is_play ?: false)
                                    val map = mapOf("courseId" to data.course_id)
                                    ReportManager.reportWithParams(
                                        act, "Course_Tab", "去上课", map
                                    )

                                }
                            }
                        }
                    }
                    // This check runs apart from the row-type check above; a visible but unlocked
                    // course whose unlock view was tapped opens the parent dialog in lock mode.
                    if (v.id == CourseViewIds.unlock) {
                        if (data.lock_visible == true && data.lock == false) {
                            showParentControlDialog(true, { showLockDialog(data, true) })
                        }
                    }
                } else if (data is BannerResponse.BannerItem) {
                    // Banner clicks are forwarded to the banner view's own onClick.
                    if (v is CourseGoCourseView) {
                        v.onClick(v)
                    }
                }
            }
        })
        viewModel.commentWindowShown.observe(viewLifecycleOwner, Observer { onReloadSignal(it) })
        subject?.let {
            // The live data is fetched through an extension scoped to viewModelV3; if it returns
            // null, nothing is observed.
            with(viewModelV3) { it.getSubjectCourseLiveData() }
                    ?.observe(viewLifecycleOwner, Observer { bindCourseList(it) })
        }

        val innerRecyclerView = recyclerView.getmRecyclerView()

        (activity as? CourseActivityV3)?.adController?.attachRecyclerView(innerRecyclerView)
        // Starts the first load once the adapter and observers are in place.
        requestFloatingItem()
    }

    /**
     * Rebuilds the whole list as banner then courses, so each source's update re-shows the other's
     * last stored value.
     */
    fun refreshAdapterList() {
        val items = ArrayList<BindItem>()
        headerInfo?.let {
            items.add(BindItemFactory.create(it, CourseGoCourseView::class.java))
        }
        courseItems?.let {
            items.addAll(it)
        }
        fastRecyclerViewAdapter.setItems(items)
    }

    fun requestFloatingItem() {
        // The courses reload on every call; the banner request below is added only when the
        // subject key is "ALL".
        viewModelV3.loadSubjectCourses(subject)
        // the floating item is only requested for the "ALL" subject
        if (TextUtils.equals(subject?.key, "ALL")) {
            NetworkConfig.createRequestWithTag(
                this, "/wechat/aibackend/app/floating/item", JSONObject(Gson().toJson(PositionRequest().apply {
                    position = 2
                })), object : AlbumListCallback<BannerResponse>() {

                    override fun onError(errorCode: Int, errorMessage: String?) {

                    }

                    override fun onSuccess(result: BannerResponse?) {
                        // A null result or a missing ent or item clears the banner row.
                        headerInfo = result?.ent?.item
                        refreshAdapterList()
                    }
                })
        }
    }

    /**
     * Logs an exposure event with the subject name each time the page becomes visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            EventTracker.track(
                "3.2_PHONICS_kecheng_page.2_Default_area.2_A512498_ele", ShowEvent(),
                JsonUtils.toJson("name" to subject?.name)
            )
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * isLock picks one of two fixed subtitles; submit or cancel runs before the dialog is
     * dismissed.
     */
    fun showParentControlDialog(
        isLock: Boolean,
        submit: (() -> Unit)? = null,
        cancel: (() -> Unit)? = null
    ) {
        activity?.let {
            // 17: parent control dialog
            val presenter = DialogPresenter.create(it, 17)
            // Shown before its content is configured, unlike the lock dialog, which is shown last.
            presenter.show()

            EventTracker.trackExposure("3.2_PHONICS_kecheng_page.2_Default_area.2_A512501_ele")
            val content = presenter.contentView as? ParentControlDlg
            // If the content view is not a ParentControlDlg, the dialog still shows, but with no
            // subtitle and no callbacks.
            if (content != null) {
                val subTitle = content.findViewById<MTextView>(ViewIds.subTitle)
                if (isLock) {
                    subTitle.text = "该课程已解锁，锁定需先确保您是家长\n按照顺序输入以下数字进行认证"
                } else {
                    subTitle.text = "该课程未解锁，解锁需先确保您是家长\n按照顺序输入以下数字进行认证"
                }
                content.positiveClicked = {
                    submit?.invoke()
                    presenter.dismissDialog()
                }
                content.closeClicked = {
                    cancel?.invoke()
                    presenter.dismissDialog()
                }
            }
        }
    }

    fun showLockDialog(model: CourseInfoV3, isLock: Boolean) {
        activity?.let {
            // 19: lock course dialog
            val presenter = DialogPresenter.create(it, 19)
            val content = presenter.contentView as? LockCourseDlg
            if (content != null) {

                if (isLock) {
                    EventTracker.trackExposure("3.2_PHONICS_kecheng_page.2_Default_area.2_A512504_ele")
                } else {
                    EventTracker.trackExposure("3.2_PHONICS_kecheng_page.2_Default_area.2_A512502_ele")

                }

                // setupContent is called only in unlock mode.
                if (!isLock) {
                    content.setupContent()
                }

                // Cancelling just dismisses the dialog without tracking or fetching.
                content.negativeClicked = {
                    presenter.dismissDialog()
                }
                content.positiveClicked = {
                    if (isLock) {
                        EventTracker.trackClick("3.2_PHONICS_kecheng_page.2_Default_area.2_A512500_ele")
                    } else {
                        EventTracker.trackClick("3.2_PHONICS_kecheng_page.2_Default_area.2_A512503_ele")

                    }
                    presenter.dismissDialog()
                    model.course_id?.let {
                        if (isLock) {
                            viewModel.fetchCommentWindow(it.toLong())
                        } else {
                            viewModel.fetchCommentWindowState(it.toLong())
                        }
                    }
                }
            }
            // Shown only after both button callbacks are wired, and even when the content is not a
            // LockCourseDlg.
            presenter.show()
        }
    }
}
