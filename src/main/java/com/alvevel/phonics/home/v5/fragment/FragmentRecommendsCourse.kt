/*
 * Shows recommended course ad items in a two-column vertical grid. onViewReady sets up the
 * RecyclerView and observes viewModel.adItems on the view's lifecycle. It then calls loadCourses,
 * which asks the view model for recommendations for courseId. Each emitted list replaces the
 * adapter with a new HomeRecommendAdapter2. loadCourses is open, so subclasses can change what
 * gets loaded.
 */
package com.alvevel.phonics.home.v5.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ad.model.AdItem
import com.alvevel.phonics.R
import com.alvevel.phonics.base.extension.isPadView
import com.alvevel.phonics.base.view.BaseFragment
import com.alvevel.phonics.home.v5.fragment.viewmodel.HomeRecommendViewModel
import com.obvalia.utils.extension.dpToPx
import org.jetbrains.anko.g_2

open class FragmentRecommendsCourse : BaseFragment() {

    private val viewModel = HomeRecommendViewModel()

    /**
     * Read once from the "data" argument on first use; it is 0 when there are no arguments or no
     * such key.
     */
    private val courseId: Long by lazy { arguments?.getLong("data") ?: 0L }

    override fun getLayoutId(): Int {
        return R.layout.fragment_more_courses
    }

    /**
     * 更新列表
     */
    private fun FragmentRecommendsCourse.updateAdapter(items: List<AdItem>) {
        // Each emission builds a fresh adapter instead of updating the existing one, and it throws
        // if the view is gone.
        getMfwRecyclerView()!!.adapter = HomeRecommendAdapter2(context, items, courseId)
    }

    private fun FragmentRecommendsCourse.getMfwRecyclerView(): RecyclerView? {
        return view?.findViewById(R.id.mfwRecyclerView)
    }

    override fun onViewReady(view: View) {
        getMfwRecyclerView()!!.apply {
            layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
            // Phones skip these g_2 calls; pads pass 10dp twice and 14dp twice.
            if (isPadView()) {
                g_2.g(this, dpToPx(10));
                g_2.b(this, dpToPx(10));
                g_2.c(this, dpToPx(14));
                g_2.e(this, dpToPx(14));
            }
        }
        // The observer is tied to the view's lifecycle, not the fragment's, so it stops with
        // onDestroyView.
        viewModel.adItems.observe(viewLifecycleOwner) {
            updateAdapter(it)
        }
        loadCourses()
    }

    open fun loadCourses() {
        viewModel.loadRecommend(courseId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
