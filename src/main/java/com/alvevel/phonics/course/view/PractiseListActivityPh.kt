/*
 * Hosts a one-page ViewPager holding a PractiseCourseFragment. The navigation bar shows a share
 * icon only once share data with content exists. initViews installs the pager adapter.
 * onPrepareData sets the title and icon, then observes PractiseShareRepository. Each result is
 * stored in shareModel, which the icon's click handler reads. The activity requests the same
 * qualified CourseViewModel the fragment shares.
 */
package com.alvevel.phonics.course.view

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.alvevel.phonics.base.share.ShareCallback
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.base.view.findLeftText
import com.alvevel.phonics.base.view.findRightIcon
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.DrawableRes2
import com.alvevel.phonics.course.PractiseShareRepository
import com.alvevel.phonics.course.gsonparsemodel.PractiseShareModel
import com.alvevel.phonics.course.viewmodel.CourseViewModel
import com.obvalia.utils.extension.setPaddingBottom
import kotlinx.android.synthetic.main.act_course.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

open class PractiseListActivityPh : PhBaseActivity() {
    private val courseViewModel by viewModel<CourseViewModel>(named("COURSE_MODULE_PRACTISE"))
    /**
     * Lazy, so getItem returns the same fragment instance however often the pager asks.
     */
    val courseFragment by lazy { PractiseCourseFragment() }
    private var shareModel: PractiseShareModel? = null

    override fun getLayoutId(): Int = CourseLayouts.act_course

    override fun initViews() {
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {

            override fun getItem(position: Int): Fragment {
                return courseFragment
            }

            override fun getCount(): Int = 1

        }.apply {
            notifyDataSetChanged()
        }
    }

    private fun onShareClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Does nothing until share data with a contentObj has arrived.
        shareModel?.info?.contentObj?.let { shareCourse(it) }
    }

    private fun updateShareVisibility(model: PractiseShareModel?) {
        this.shareModel = model
        navigatorBar.findRightIcon()?.run {
            // Hidden whenever model, info or contentObj is null, so the icon is visible only when
            // a click can share something.
            visibility = if (model?.info?.contentObj == null) View.GONE else View.VISIBLE
        }
    }

    private fun shareCourse(content: PractiseShareModel.Content?) {
        content ?: return

        // Resolved on each share with this activity as its parameter. The lazy delegate performs
        // the lookup at first use on the next line.
        val shareCallback by inject<ShareCallback>(named("SHARE_MODULE_SHARE")) { parametersOf(this) }
        shareCallback.handleShareInfo(content.toShareModel())

        shareCallback.onShareFinished(content.messageTitle, false)
    }

    override fun onPrepareData() {
        navigatorBar.setRightImageResource(0)

        courseRootView.setPaddingBottom(0)

        navigatorBar.run {
            findLeftText()?.setText("练习课")

            setRightImageResource(DrawableRes2.commodity_share)
            findRightIcon()?.setOnClickListener { v -> onShareClick(v) }
        }

        // The activity is the lifecycle owner, so updates stop once it is destroyed.
        PractiseShareRepository.fetchShareData().observe(this) {
            updateShareVisibility(it)
        }
    }

    override fun isNavigationEnabled(): Boolean = true
}
