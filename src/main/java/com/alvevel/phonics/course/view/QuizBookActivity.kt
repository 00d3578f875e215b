/*
 * Shows a landscape, full-screen book of questions, filtered by a row of subject buttons and a
 * two-button type group, in a paged two-column list. loadSubjects fetches the subjects and builds
 * one button per subject, then checks one. Checking a button in either group calls resetState on
 * the list, and the list asks this activity for each page through onPageOffsetAcquire. subjectKeys
 * is shared state: loadSubjects fills it in the same order as the buttons, and onPageOffsetAcquire
 * reads it by button position. onResume resets the list again, but only after the subjects have
 * loaded.
 */
package com.alvevel.phonics.course.view

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.business.recycler.BaseRefreshEmptyView
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView
import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.base.BaseUIActivity
import com.alvevel.phonics.base.bridge.AlbumListCallback
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.DrawableRes2
import com.alvevel.phonics.course.data.PageRequest
import com.alvevel.phonics.course.data.QuestionListResponse
import com.alvevel.phonics.course.data.SubjectListResponse
import com.alvevel.phonics.course.ui.adapter.QuizBookItem
import com.google.gson.Gson
import com.obvalia.utils.toast.ToastUtil
import app.media.AdViewBinder
import me.jessyan.autosize.internal.CancelAdapt
import org.json.JSONObject

class QuizBookActivity : BaseUIActivity(), CancelAdapt, PageOffsetRefreshRecyclerView.PageOffsetDataListener, View.OnClickListener {

    /**
     * Holds the flag of each subject button in the order the buttons were added, so entry i
     * belongs to child i of the subject group; onPageOffsetAcquire relies on that match.
     */
    private var subjectKeys = arrayListOf<String>()
    /**
     * Maps the position of the checked button in the type group to the answer code sent with the
     * request: child 0 sends 0 and child 1 sends 2.
     */
    private val typeCodes = arrayOf(0, 2)

    override fun getLayoutId(): Int {
        return CourseLayouts.activity_quiz_book
    }

    override fun initViews() {
        AdViewBinder.bind(this)
        // fullscreen with translucent system bars
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION or WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        findViewById<ImageView>(CourseViewIds.ivBack).setOnClickListener(this)
        // Done before the type group's listener is attached below, so this first check does not
        // trigger resetState.
        findViewById<RadioGroup>(CourseViewIds.rbType).check(CourseViewIds.rbWrong)
        // A different subject changes the filter, so the list starts over from its first page
        // rather than appending to pages of the old subject.
        findViewById<RadioGroup>(CourseViewIds.llSubjectContainer).setOnCheckedChangeListener { _, _ ->
            findViewById<QuizBookRecyclerView>(CourseViewIds.vRecView).resetState()
        }
        findViewById<RadioGroup>(CourseViewIds.rbType).setOnCheckedChangeListener { _, _ ->
            findViewById<QuizBookRecyclerView>(CourseViewIds.vRecView).resetState()
        }
        findViewById<QuizBookRecyclerView>(CourseViewIds.vRecView).setAutoLoadMore(true) // 是否自动加载更多数据
        findViewById<QuizBookRecyclerView>(CourseViewIds.vRecView).setPullToRefresh(true)// 是否支持下拉刷新
        findViewById<QuizBookRecyclerView>(CourseViewIds.vRecView).setPageBreak(true)
        findViewById<QuizBookRecyclerView>(CourseViewIds.vRecView).setOnPageOffsetDataAcquireListener(this)
        // With true nothing is removed, so the base empty page keeps its child and the code below
        // can restyle it.
        findViewById<QuizBookRecyclerView>(CourseViewIds.vRecView).enableEmptyView(true)
        val emptyGroup = findViewById<QuizBookRecyclerView>(CourseViewIds.vRecView).emptyGroup
        if (emptyGroup != null && emptyGroup.childCount > 0) {
            val child = emptyGroup.getChildAt(0)
            if (child is BaseRefreshEmptyView) {
                child.setHintImgResource(DrawableRes2.img_quiz_book_empty)
                child.setHintText("还没有错题哦！快去练习吧～")
                child.setBtnShow(false)
            }
        }
        // Runs last so that both check-change listeners are in place before a subject gets
        // checked.
        loadSubjects()
    }

    @AutoClick
    override fun onClick(view: View?) {
        AutoClickHelper.trackClick(view)
        when(view?.id) {
            CourseViewIds.ivBack -> onBackPressed()
        }
    }

    fun loadSubjects() {
        // Flag of the subject to preselect, passed in by start; when it is null the first subject
        // is checked instead.
        val packageStr = intent?.getStringExtra("KEY_SUBJECT")
        NetworkConfig.createRequestWithTag(this, "/thunnusapi-a/app/config/get", null, object : AlbumListCallback<SubjectListResponse>() {
            override fun onError(code: Int, msg: String?) {
                ToastUtil.show(msg)
            }

            override fun onSuccess(result: SubjectListResponse?) {
                // Buttons and keys are cleared together so that a repeated call cannot leave the
                // two lists out of step.
                findViewById<RadioGroup>(CourseViewIds.llSubjectContainer).removeAllViews()
                subjectKeys.clear()
                // This stays null when the list is empty or no flag matches packageStr; in that
                // case nothing is checked and the subject listener does not fire from here.
                var checkId: Int? = null
                result?.ent?.subjectList?.forEachIndexed { index, subjectEnt ->
                    val item = layoutInflater.inflate(CourseLayouts.item_quiz_subject_items, findViewById<RadioGroup>(CourseViewIds.llSubjectContainer), false) as RadioButton
                    item.text = subjectEnt.name
                    subjectKeys.add(subjectEnt.flag)
                    item.tag = subjectEnt.flag
                    // A fresh id lets the group's check() target this inflated button.
                    item.id = View.generateViewId()
                    if (packageStr == null) {
                        if (index == 0) {
                            checkId = item.id
                        }
                    } else {
                        // If flags repeat, the last match wins because checkId is overwritten; for
                        // example, flags [A, B, A] with packageStr A check the third button.
                        if (TextUtils.equals(subjectEnt.flag, packageStr)) {
                            checkId = item.id
                        }
                    }
                    findViewById<RadioGroup>(CourseViewIds.llSubjectContainer).addView(item)
                }
                // Checking fires the subject listener, which resets the list and so starts the
                // first page request.
                checkId?.run {
                    findViewById<RadioGroup>(CourseViewIds.llSubjectContainer).check(this)
                }
            }
        })
    }

    /**
     * Ignores the argument, so every call, including any made by the base class, locks the screen
     * to user-rotatable landscape.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE)
    }

    override fun onResume() {
        super.onResume()
        // subjectKeys is empty until the first subject load succeeds, so the first resume skips
        // this step; later resumes reload the list with the current filter.
        if (subjectKeys.isNotEmpty()) {
            findViewById<QuizBookRecyclerView>(CourseViewIds.vRecView).resetState()
        }
    }

    override fun onPageOffsetAcquire(view: PageOffsetRefreshRecyclerView?, offset: Long) {
        val req = PageRequest()
        // The page number is one more than the offset passed in; for example, an offset of 0
        // requests page 1.
        req.pageNum = offset + 1
        findViewById<RadioGroup>(CourseViewIds.llSubjectContainer).let {  rb ->
            for (i in 0 until rb.childCount) {
                val c = rb.getChildAt(i)
                if (c is RadioButton && c.isChecked) {
                    // The position of the checked button indexes subjectKeys; if that position is
                    // past the end of the list, getOrNull returns null and "EN" is sent.
                    req.subject = subjectKeys.getOrNull(i) ?: "EN"
                }
            }
        }
        findViewById<RadioGroup>(CourseViewIds.rbType).let {  rb ->
            for (i in 0 until rb.childCount) {
                val c = rb.getChildAt(i)
                if (c is RadioButton && c.isChecked) {
                    // For example, if the second type button is checked, 2 is sent; a position
                    // past the end of typeCodes falls back to 0.
                    req.answer = typeCodes.getOrNull(i) ?: 0
                }
            }
        }
        // The request object is serialised with Gson and then wrapped in a JSONObject to serve as
        // the request body.
        val json = JSONObject(Gson().toJson(req))
        NetworkConfig.createRequestWithTag(this, "/thunnusapi-a/app/user/question/book/list", json, object : AlbumListCallback<QuestionListResponse>() {
            override fun onError(code: Int, msg: String?) {
                findViewById<QuizBookRecyclerView>(CourseViewIds.vRecView).showLoadError()
                ToastUtil.show(msg)
            }

            override fun onSuccess(result: QuestionListResponse?) {
                // A response can arrive after the activity is gone; this check stops it from
                // touching destroyed views.
                if (findViewById<QuizBookRecyclerView>(CourseViewIds.vRecView) == null || isDestroyed) {
                    return
                }

                result?.run {
                    // More pages exist while pageNum × pageSize < totalNum; with pageSize 10 and
                    // totalNum 25, page 2 gives 20 < 25 (more pages) and page 3 gives 30 < 25
                    // (last page).
                    findViewById<QuizBookRecyclerView>(CourseViewIds.vRecView).setPageOffset(req.pageNum, req.pageNum * req.pageSize < this.ent.totalNum)
                    val recyclerItems = mutableListOf<RecyclerItem<*>>()
                    this.ent.questionList?.forEach {
                        // Each item carries the subject and answer code that this request used.
                        recyclerItems.add(QuizBookItem(it, req.subject, req.answer))
                    }
                    findViewById<QuizBookRecyclerView>(CourseViewIds.vRecView).onRefreshData(recyclerItems)
                    // A count is appended only when it is non-zero; wrongNum 3 gives "待改错(3)" and
                    // 0 gives plain "待改错".
                    findViewById<RadioButton>(CourseViewIds.rbWrong).text = "待改错" + if (this.ent.wrongNum == 0) "" else "(${this.ent.wrongNum})"
                    findViewById<RadioButton>(CourseViewIds.rbRight).text = "已改错" + if (this.ent.rightNum == 0) "" else "(${this.ent.rightNum})"
                }
            }
        })
    }

    companion object {

        /**
         * A null context returns without launching anything; a null subject makes the new screen
         * check its first subject.
         */
        fun start(context: Context?, subject: String?) {
            context ?: return
            val intent = Intent(context, QuizBookActivity::class.java)
            intent.putExtra("KEY_SUBJECT", subject)
            context.startActivity(intent)
        }
    }
}
