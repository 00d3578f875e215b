/*
 * Shows a pull-to-refresh list of HomeCourse items for the course id passed in the launching
 * intent, with video items autoplayed by a PlayController. initViews wires refresh and error-view
 * taps to loadCourses and sets up the list. It then observes the view model's course list and
 * title and starts the first load. Each delivered list ends the refresh, clears the controller's
 * playing item and replaces the adapter's items, so playback restarts on the new rows after the
 * controller's delay.
 */
package com.alvevel.phonics.home.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alvevel.phonics.R
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.base.view.PhNavigationBar
import com.alvevel.phonics.gsonparsemodel.HomeCourse
import com.alvevel.phonics.home.viewmodel.CourseViewModelV3
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.setPaddingBottom
import com.obvalia.utils.extension.setPaddingTopDp
import com.obvalia.widget.recyclerview.FastRecyclerViewAdapter
import com.obvalia.widget.recyclerview.MfwRecyclerView
import com.obvalia.widget.recyclerview.OnItemClickListener
import org.koin.core.context.GlobalContext
import org.koin.androidx.viewmodel.ext.android.viewModel

class MoreCourseActivity : PhBaseActivity() {

    /**
     * Opens the clicked item's url through Router; a clicked object that is not a HomeCourse
     * passes a null url.
     */
    class CourseClickListener : OnItemClickListener<Any> {
        override fun onItemClick(v: View, `object`: Any?) {
            var model = `object` as? HomeCourse
            Router.openUrl(v, model?.url)
        }
    }

    private val viewModel by viewModel<CourseViewModelV3>()

    /**
     * Read from the intent's "id" long extra on every access; 0 when the extra is absent.
     */
    val courseId: Long
        get() = intent.getLongExtra("id", 0)

    /**
     * Assigned in initViews, so touching it before initViews throws.
     */
    private lateinit var fastRecyclerViewAdapter: FastRecyclerViewAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_more_courses
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun getPageName(): String {
        return "homepage"
    }

    override fun registerListeners() {

    }
    override fun initViews() {
        // A pull-to-refresh reloads the whole list through loadCourses; load-more is turned off
        // further down.
        findViewById<MfwRecyclerView>(R.id.recyclerView).setOnMfwRecyclerViewPullListener(object : MfwRecyclerView.OnMfwRecyclerViewPullListener {
            override fun onRefresh() {
                loadCourses()
            }

            override fun loadMore() {

            }
        })
        // Tapping the error view retries the same load.
        findViewById<MfwRecyclerView>(R.id.recyclerView).setOnErrorViewClickListener { loadCourses() }
        // Padding goes on the inner RecyclerView: 5dp above the first row and 20dp below the last.
        findViewById<MfwRecyclerView>(R.id.recyclerView).getmRecyclerView()?.apply {
            setPaddingTopDp(5)
            setPaddingBottom((dpToPx(20)))
        }

        findViewById<MfwRecyclerView>(R.id.recyclerView).setLoadMoreAble(false)
        findViewById<MfwRecyclerView>(R.id.recyclerView).setLayoutManager(
            LinearLayoutManager(
                this
            )
        )
        fastRecyclerViewAdapter = FastRecyclerViewAdapter(this)
        findViewById<MfwRecyclerView>(R.id.recyclerView).setAdapterWithNoData(fastRecyclerViewAdapter, true)

        fastRecyclerViewAdapter.setClickListener(CourseClickListener())

        // The controller listens to scrolls on the same inner RecyclerView as the adapter; the !!
        // makes initViews throw if that view is missing. The player comes from Koin's global
        // context.
        val controller = PlayController(
            findViewById<MfwRecyclerView>(R.id.recyclerView).getmRecyclerView()!!,
            GlobalContext.get().koin.get<LogoVideoPlayer>()
        )
        // Clearing the controller's current item before swapping items drops its reference to the
        // old row and schedules a new center check 2.5 s later.
        viewModel.getCourseList().observe(this, {
            findViewById<MfwRecyclerView>(R.id.recyclerView).finishRefresh()
            controller.resetCurrentItem()
            fastRecyclerViewAdapter.setItems(it)


        })

        viewModel.getMoreTitle().observe(this, {
            // The view model's title becomes the navigation bar's left text.
            findViewById<PhNavigationBar>(R.id.navBar).setLeftText(it)
        })

        // The first load starts only after both observers are registered.
        loadCourses()
    }

    /**
     * Shared by the first load, refresh and error retry, always with the intent's courseId.
     */
    fun loadCourses() {
        viewModel.loadCourses(courseId, true)
    }

    fun initData() {

    }

}
