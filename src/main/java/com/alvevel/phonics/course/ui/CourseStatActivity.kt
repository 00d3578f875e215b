/*
 * Shows four ranking tabs in a ViewPager, each a CourseStatFragment built for one server rank
 * code, and swaps the header background images whenever another page is selected. On each resume
 * it requests the rank flag endpoint and, if the reply names a rank_type, jumps the pager to the
 * matching page without animation. pageToRank and rankToPage convert between pager positions and
 * rank codes, and they round-trip for ranks 1 to 4. RankFlagResponseHandler turns the raw
 * ResultState into a Result<JSONObject?>, reporting any failure through NativeReporter before
 * calling back. scheduleEntranceAnimation runs separately, fading in the pager background and
 * revealing the bar image when the fade ends.
 */
package com.alvevel.phonics.course.ui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.http.log.NativeReporter
import app.media.AdViewBinder
import cn.cydevex.ui.widget.TopCropImageView
import com.alvevel.phonics.base.extension.isPad
import com.alvevel.phonics.base.BaseUIActivity
import com.alvevel.phonics.base.advert.SelectionState
import com.alvevel.phonics.base.network.dispatcher.RequestHandler
import com.alvevel.phonics.base.utils.FadeAnimator
import app.core.media.ScreenUtils
import com.alvevel.phonics.base.view.AiTabLayout
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.DrawableRes2
import com.alvevel.phonics.course.ui.fragment.CourseStatFragment
import com.google.gson.JsonSyntaxException
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.RequestBuilder
import com.obvalia.utils.extension.ResultState
import me.jessyan.autosize.internal.CancelAdapt
import org.json.JSONObject

open class CourseStatActivity : BaseUIActivity(), CancelAdapt {

    /**
     * Created in initViews; the safe calls in scheduleEntranceAnimation make it do nothing if
     * called before that.
     */
    private var fadeAnimator: FadeAnimator? = null

    private lateinit var pagerAdapter: FragmentPagerAdapter

    override fun getLayoutId(): Int {
        return if (isPad()) CourseLayouts.activity_course_stat_pad
        else CourseLayouts.activity_course_stat
    }

    override fun useStatusBar(): Boolean {
        // Pad screens get no status bar; every other screen keeps it.
        return !ScreenUtils.sLayout.isPad
    }

    override fun initViews() {
        AdViewBinder.bind(this)
        fadeAnimator = FadeAnimator(findViewById(CourseViewIds.vPagerBg))
        fadeAnimator?.duration = 300
        // Each page gets a fragment for pageToRank(index), so page 1 becomes rank 4 and page 2
        // becomes rank 1; the first argument is always 0L.
        pagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(index: Int): Fragment {
                return when (index) {
                    else -> return CourseStatFragment.newInstance(
                        0L, pageToRank(index)
                    )
                }
            }

            override fun getCount(): Int {
                // Must stay in step with getPageTitle, onPageSelected and pageToRank, which each
                // handle positions 0 to 3.
                return 4
            }

            override fun getPageTitle(position: Int): CharSequence {
                return when (position) {
                    1 -> "本周单词榜"
                    2 -> "今日得分榜"
                    3 -> "今日连对榜"
                    else -> "本周上课榜"
                }
            }
        }
        findViewById<ViewPager>(CourseViewIds.vPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // The same drawable goes to both the pager background and the bar image, so they
            // always match; any position outside 0 to 3 falls back to the page 0 image.
            override fun onPageSelected(position: Int) {
                val bgRes = when (position) {
                    0 -> if (isPad()) DrawableRes2.img_top_rank_pad_0 else DrawableRes2.img_top_rank_0
                    1 -> if (isPad()) DrawableRes2.img_top_rank_pad_1 else DrawableRes2.img_top_rank_1
                    2 -> if (isPad()) DrawableRes2.img_top_rank_pad_2 else DrawableRes2.img_top_rank_2
                    3 -> if (isPad()) DrawableRes2.img_top_rank_pad_3 else DrawableRes2.img_top_rank_3
                    else -> if (isPad()) DrawableRes2.img_top_rank_pad_0 else DrawableRes2.img_top_rank_0
                }
                findViewById<View>(CourseViewIds.vPagerBg).setBackgroundResource(bgRes)
                findViewById<TopCropImageView>(CourseViewIds.vBarBg).setImageResource(bgRes)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // With four pages, a limit of 3 keeps every fragment alive, so switching tabs never
        // recreates one.
        findViewById<ViewPager>(CourseViewIds.vPager).offscreenPageLimit = 3
        findViewById<ViewPager>(CourseViewIds.vPager).adapter = pagerAdapter
        // Tab labels are read from the adapter's getPageTitle, so this runs only after the adapter
        // is set.
        findViewById<AiTabLayout>(CourseViewIds.vTabHeader).setupWithViewPager(findViewById<ViewPager>(CourseViewIds.vPager))
    }

    open fun scheduleEntranceAnimation() {
        runOnUiThread {
            try {
                // Returns early if the background is already shown, so repeated calls do not
                // replay the fade.
                if (findViewById<View>(CourseViewIds.vPagerBg).visibility == View.VISIBLE) {
                    return@runOnUiThread
                }
                // The listener is replaced on each call; only its end callback matters, revealing
                // the bar image once the background has faded in.
                fadeAnimator?.listener = object : FadeAnimator.Listener {
                    override fun onAnimationStart() {

                    }

                    override fun onAnimationEnd() {
                        findViewById<TopCropImageView>(CourseViewIds.vBarBg).visibility = View.VISIBLE
                    }
                }
                fadeAnimator?.animate(true)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Inverse of pageToRank for ranks 1 to 4, e.g. rank 4 maps to page 1 and back. Any other rank,
     * such as 0 or 3, maps to page 0, which pageToRank turns into rank 3.
     */
    private fun rankToPage(rank: Int): Int {
        return when (rank) {
            4 -> 1
            1 -> 2
            2 -> 3
            else -> 0
        }
    }

    private fun pageToRank(page: Int): Int {
        return when (page) {
            0 -> 3
            1 -> 4
            2 -> 1
            3 -> 2
            else -> 3
        }
    }

    override fun onResume() {
        super.onResume()
        // A failed result is ignored and the pager stays on its current page.
        val onResult: (Result<JSONObject?>) -> Unit = { result ->
            if (result.isSuccess) {
                val data: JSONObject? = result.getOrNull()
                val tabCurrentIndex = SelectionState(false, 0)
                if (data?.optBoolean("is_show_flag") == true) {
                    tabCurrentIndex.selected = true
                }
                if (data?.has("rank_type") == true) {
                    // A rank_type that is not an int becomes 0, which rankToPage sends to page 0.
                    tabCurrentIndex.index = data.optInt("rank_type", 0)
                    //onResume滚动一下位置
                    findViewById<ViewPager>(CourseViewIds.vPager).setCurrentItem(rankToPage(tabCurrentIndex.index), false)
                }
            }
        }
        // The handler gets the same path as the request, but it only uses it in error reports.
        val realOnResponse = RankFlagResponseHandler(onResult, "/thunnusapi-a/app/course/rank/flag")
        RequestBuilder<JSONObject>()
            .url("/thunnusapi-a/app/course/rank/flag")
            .requestCode(0)
            .extras(null)
            .listener(realOnResponse)
            .requester(RequestHandler())
            .build()
            .dispatch()
    }

    /**
     * Adapts the request's ResultState callback to a nullable Result callback. The success path
     * hands over the extras, and the failure path reports the url, message and code before passing
     * a failure.
     */
    class RankFlagResponseHandler(
        private val callback: ((Result<JSONObject?>) -> Unit)?,
        private val url: String
    ) : HttpCallback<ResultState> {

        override fun onResponse(state: ResultState) {
            if (state.isSuccess) {
                // Comparing the class with itself is true, so a successful state passes its extras
                // cast to JSONObject, or null when extras holds another type.
                if (JSONObject::class == JSONObject::class) {
                    callback?.invoke(Result.success(state.extras as? JSONObject))
                } else if (JSONObject::class == ResultState::class) {
                    callback?.invoke(Result.success(state as? JSONObject))
                } else {
                    var data: JSONObject? = null
                    var error: JsonSyntaxException? = null
                    val onError = { ex: JsonSyntaxException ->
                        error = ex
                        val errorMessage = StringBuilder()
                        errorMessage.append("网络json解析错误，").append("url").append(url)
                            .append(",errMsg")
                            .append(ex.message)
                            .append(',')
                            .append(ex.cause)
                        NativeReporter.report("common", errorMessage.toString())
                    }
                    state.extras?.let {
                        try {
                            data = JsonUtils.gson.fromJson(it.toString(), JSONObject::class.java)
                        } catch (ex: JsonSyntaxException) {
                            onError(ex)
                        }
                    }
                    if (data == null) {
                        callback?.invoke(Result.failure(error ?: Exception("")))
                    } else {
                        callback?.invoke(Result.success(data))
                    }
                }
            } else {
                // Reports the url, the server message and the error code, then gives the callback
                // a failure that carries the same message.
                val errorMessage = StringBuilder()
                errorMessage.append("接口错误，").append("url").append(url)
                    .append(",errMsg")
                    .append(state.message)
                    .append(",errCode")
                    .append(state.code)
                NativeReporter.report("common", errorMessage.toString())
                callback?.invoke(Result.failure(Exception(state.message)))
            }
        }
    }
}
