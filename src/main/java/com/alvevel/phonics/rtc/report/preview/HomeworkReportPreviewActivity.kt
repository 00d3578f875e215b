/*
 * Shows a full-screen, swipeable pager of homework report images with tappable annotations, loaded
 * either from a set of homework ids or from one picture passed with a local file path. onCreate
 * reads the launch extras, picks local or report mode, and asks HomeworkReportViewModel to load;
 * observeViewModel then turns its LiveData states into pager contents, progress HUD calls, page
 * arrows and toasts. Tapping an annotation asks the view model for details, which come back as a
 * bottom sheet. Confirming the sheet uploads the annotated bitmap, and a successful upload opens a
 * web page carrying the uploaded image URL.
 */
package com.alvevel.phonics.rtc.report.preview

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import cn.cydevex.ui.widget.XCProgressHUD
import com.alvevel.phonics.databinding.ActivityHomeworkReportPreviewBinding
import com.alvevel.phonics.rtc.model.CorrectItem
import com.alvevel.phonics.rtc.report.preview.HomeworkReportViewModel.DetailsUiState
import com.alvevel.phonics.rtc.report.preview.HomeworkReportViewModel.ReportUiState
import com.alvevel.phonics.rtc.report.preview.HomeworkReportViewModel.UploadState2
import com.alvevel.phonics.rtc.view.annotated_image.AnnotatedImageCallback
import com.alvevel.phonics.rtc.view.annotated_image.AnnotatedImageSwitcher
import com.alvevel.phonics.rtc.view.annotated_image.AnnotationItem
import com.alvevel.phonics.rtc.view.annotated_image.DrawableCache
import com.obvalia.utils.AccountManager
import com.obvalia.utils.toast.ToastUtil
import app.core.route.RouteParams
import com.alvevel.phonics.base.utils.Router
import org.json.JSONObject
import java.net.URLEncoder

open class HomeworkReportPreviewActivity : AppCompatActivity() {
    private lateinit var binding: ActivityHomeworkReportPreviewBinding
    /**
     * Set only in onCreate, when EXTRA_HOMEWORK_IDS is empty; it switches annotation taps from
     * showDetail to the correct_status check and showQuestionDetail.
     */
    private var isLocalMode = false
    /**
     * Replaced on every annotation tap and stays null until the first one; the details sheet
     * receives it and its confirm action reads the combined bitmap and selected annotation from
     * it.
     */
    private var currentImageHolder: AnnotatedImageCallback? = null
    private val viewModel: HomeworkReportViewModel by lazy {
        ViewModelProvider(this)[HomeworkReportViewModel::class.java]
    }
    private var picUrl: String = ""
    /**
     * Keyed by page position and handed to the pager adapter; in local mode onCreate puts the
     * decoded local picture at key 0.
     */
    private var bitmapCache = HashMap<Int, Bitmap>()
    /**
     * Shared with every adapter built by setupImagePager and cleared in onDestroy.
     */
    private val annotationTracker = DrawableCache()
    companion object Launcher {
        // An empty list starts nothing; otherwise the ids go under "homework_ids" in a JSON
        // string, which onCreate passes unchanged to loadHomeworkReport.
        fun launchWithIds(activity: Activity, ids: ArrayList<Long>) {
            if (ids.isEmpty()) return
            activity.startActivity(Intent(activity, HomeworkReportPreviewActivity::class.java).apply {
                putExtra("EXTRA_HOMEWORK_IDS", RouteParams().apply { put("homework_ids", ids) }.toJson().toString())
            })
        }

        fun launchWithParams(activity: Activity, params: RouteParams) {
            // Params with no keys serialize to an empty JSON object and are ignored, so onCreate
            // never sees an empty id extra from this path.
            if (params.toJson().length() == 0) return
            activity.startActivity(Intent(activity, HomeworkReportPreviewActivity::class.java).apply {
                putExtra("EXTRA_HOMEWORK_IDS", params.toJson().toString())
            })
        }

        // onCreate only loads this picture when both pic and local_path are non-empty; otherwise
        // it shows an error toast and finishes.
        fun launchWithPic(activity: Activity, picUrl: String, localPath: String) {
            activity.startActivity(Intent(activity, HomeworkReportPreviewActivity::class.java).apply {
                putExtra("EXTRA_PIC", RouteParams().apply {
                    put("pic", picUrl)
                    put("local_path", localPath)
                    put("uid", AccountManager.instance().uid())
                }.toJson().toString())
            })
        }

    }

    /**
     * Lets the layout run under a transparent status bar on a black window; the light-status-bar
     * flag is only set from API 23, where the constant exists.
     */
    private fun setupWindow() {
        window.statusBarColor = Color.TRANSPARENT
        window.setBackgroundDrawable(ColorDrawable(Color.BLACK))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    private fun observeViewModel() {
        // Exceptions thrown while applying a report state are printed and swallowed, so a failing
        // state leaves the screen as it was.
        viewModel.reportState.observe(this) {
            try {
                when (it) {
                    is ReportUiState.ReportLoading -> {
                        XCProgressHUD.show(this)
                    }

                    is ReportUiState.Success -> {
                        binding.viewPager.visibility = View.VISIBLE
                        binding.container.visibility = View.VISIBLE
                        // The true flag is passed through as the adapter's showHud argument;
                        // ImageReady below passes false along with empty annotation and report
                        // lists.
                        setupImagePager(it.imageUrls, it.annotations, it.homeworkData, true)
                    }

                    is ReportUiState.Error -> {
                        XCProgressHUD.dismiss(this)
                        binding.viewPager.visibility = View.VISIBLE
                        binding.container.visibility = View.VISIBLE
                        ToastUtil.show(it.message)
                    }

                    is ReportUiState.ImageReady -> {
                        binding.viewPager.visibility = View.VISIBLE
                        binding.container.visibility = View.VISIBLE
                        setupImagePager(it.imageUrls, emptyList(), emptyList(), false)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Runs only once imageCount holds a positive total; for example currentPage 1 with total 3
        // disables subtitleText, enables titleText and shows "1 / 3".
        viewModel.pageIndex.observe(this) { currentPage ->
            viewModel.imageCount.value?.let { total ->
                if (total > 0) {
                    binding.subtitleText.isEnabled = currentPage > 1
                    binding.titleText.isEnabled = currentPage < total
                    binding.textView.text = String.format("%d / %d", currentPage, total)
                }
            }
        }

        viewModel.detailsState.observe(this) {
            when(it){
                DetailsUiState.DetailsIdle -> {
                    XCProgressHUD.show(this)
                }
                is DetailsUiState.DetailsLoading -> {
                    XCProgressHUD.dismiss(this)
                }
                is DetailsUiState.ShowDialog -> {
                    XCProgressHUD.dismiss(this)
                    // The sheet gets the current image holder so it can act on the tapped image,
                    // and its confirm action uploads that image.
                    val detailsFragment = DetailsBottomSheetFragment.newInstance(it.answerString, it.detail)
                    detailsFragment.setImageListener(currentImageHolder)
                    detailsFragment.show(supportFragmentManager, "DetailsBottomSheet")
                    detailsFragment.setOnConfirm {
                        val holder = currentImageHolder?.imageView
                        // Upload and dismissal only happen when the holder has a combined bitmap;
                        // with no holder or bitmap, confirm does nothing.
                        holder?.combinedBitmap?.let { combinedBitmap ->
                            viewModel.uploadCapture(combinedBitmap, holder.selectedAnnotation?.id)
                            detailsFragment.dismiss()
                        }
                    }
                }
            }
        }

        viewModel.uploadState.observe(this) {
            when(it){
                is UploadState2.Error -> {
                    XCProgressHUD.dismiss(this)
                    ToastUtil.show(it.message)
                }
                is UploadState2.Loading -> {
                    XCProgressHUD.show(this)
                }
                is UploadState2.Success -> {
                    XCProgressHUD.dismiss(this)
                    runCatching {
                        // The image URL is URL-encoded so its own ?, & and = characters stay
                        // inside the shoturl value; runCatching drops any routing failure.
                        Router.instance().open(this, "https://www.app-host.example/phonics/phonics-web/ai-chat-stream/?".plus("palfish_fullscreen=1&palfish_immersive=1&disable_back_icon=1&").plus("scene=42&").plus("inpalfish=1&").plus("shoturl=").plus(URLEncoder.encode(it.imageUrl, "UTF-8")))
                    }

                }
            }
        }
    }

    /**
     * The two arrows move the pager one page within 0 to imageCount - 1; with imageCount unset the
     * total counts as 0, so forward does nothing.
     */
    private fun setupClickListeners() {
        binding.imageView.setOnClickListener {
            finish()
        }
        binding.subtitleText.setOnClickListener {
            val currentItem = binding.viewPager.currentItem
            if (currentItem > 0) {
                binding.viewPager.currentItem = currentItem - 1
            }
        }
        binding.titleText.setOnClickListener {
            val currentItem = binding.viewPager.currentItem
            val totalItems = viewModel.imageCount.value ?: 0
            if (currentItem < totalItems - 1) {
                binding.viewPager.currentItem = currentItem + 1
            }
        }
    }

    /**
     * Sets a new adapter and adds a page-change callback; correctItems is indexed by the same
     * position as imageUrls and allAnnotations.
     */
    private fun setupImagePager(
        imageUrls: List<String>,
        allAnnotations: List<List<AnnotationItem>>,
        correctItems: List<CorrectItem>,
        showHud: Boolean
    ) {
        binding.viewPager.apply {
            adapter = AnnotatedImageSwitcher(
                imageUrls,
                bitmapCache,
                allAnnotations,
                annotationTracker,
                showHud,
                { position, holder, item ->
                    if (position < 0) return@AnnotatedImageSwitcher
                    val correctItem = correctItems[position]
                    // A tap whose annotation id matches no question is ignored; for example
                    // homeworkId 12 and questionId 5 match the id "125".
                    currentImageHolder = AnnotatedImageCallback(this@apply, holder)
                    // Annotation ids are the homework id followed by the question id
                    val questionItem = correctItem.questions?.find { question ->
                        "${correctItem.homeworkId}${question.questionId}" == item.id
                    } ?: return@AnnotatedImageSwitcher

                    // Local mode works from the single question itself, and a question with an
                    // empty detail opens nothing.
                    if (isLocalMode) {
                        // Status 0 means the annotation is not ready yet
                        when (item.correct_status) {
                            0 -> {
                                ToastUtil.show("稍等一会儿马上就好")
                                return@AnnotatedImageSwitcher
                            }
                            else -> {
                                if (!TextUtils.isEmpty(questionItem.detail)) {
                                    viewModel.showQuestionDetail(questionItem)
                                }
                            }
                        }
                    } else {
                        // Report mode hands over the whole report plus the tapped question's index
                        // in its questions list.
                        viewModel.showDetail(correctItem, correctItem.questions!!.indexOf(questionItem))
                    }
                }
            )


        }

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The view model receives the 0-based position; with 3 images, position 0 hides
                // subtitleText and shows titleText, and position 2 does the reverse; with 1 image,
                // position 0 hides both.
                viewModel.nextPage(position)
                val totalItems = viewModel.imageCount.value ?: 0


                if (position > 0 && totalItems > 1) {
                    binding.subtitleText.visibility = View.VISIBLE
                }
                if (position < totalItems - 1 && totalItems > 1) {
                    binding.titleText.visibility = View.VISIBLE
                }
                if (position == totalItems - 1) {
                    binding.titleText.visibility = View.GONE
                }
                if (position == 0) {
                    binding.subtitleText.visibility = View.GONE
                }



                // An empty report list, as in ImageReady, stops here, so countText keeps its
                // current visibility.
                if (correctItems.isEmpty()) return
                val currentReport = correctItems[position]
                // Posted to the view's queue, so countText changes after the current callback; it
                // is hidden when the report has points.
                binding.countText.post {
                    binding.countText.visibility = if (currentReport.hasPoints()) View.GONE else View.VISIBLE
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeworkReportPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Window, click handlers and observers are set up before any load call below.
        setupWindow()
        setupClickListeners()
        observeViewModel()

        var homeworkIds = intent.getStringExtra("EXTRA_HOMEWORK_IDS")

        // Without homework ids the activity shows a single local picture
        if (TextUtils.isEmpty(homeworkIds)) {
            isLocalMode = true
            homeworkIds = intent.getStringExtra("EXTRA_PIC")
            // The picture JSON is parsed in place; both pic and local_path must be present for
            // local mode to continue.
            JSONObject(homeworkIds).apply {
                val url = optString("pic")
                val path = optString("local_path")
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
                    picUrl = url
                    // A missing or undecodable file yields null and leaves bitmapCache empty,
                    // while picUrl is still used for loading.
                    val localBitmap = try {
                        if (!TextUtils.isEmpty(path)) {
                            BitmapFactory.decodeFile(path)
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }

                    localBitmap?.let { bitmapCache[0] = it }
                    // After local_path is removed, the remaining JSON only marks the input as
                    // valid; local mode loads by picUrl, not by this string.
                    remove("local_path")
                    homeworkIds = toString()
                } else {
                    // Clearing homeworkIds sends incomplete picture extras to the error toast and
                    // finish below.
                    homeworkIds = null
                }
            }
        }

        if (!TextUtils.isEmpty(homeworkIds)) {
            if (isLocalMode) {
                viewModel.loadPicCorrection(picUrl)
            } else {
                viewModel.loadHomeworkReport(homeworkIds!!)
            }
        } else {
            ToastUtil.show("参数错误")
            finish()
        }

    }

    /**
     * Clears the shared annotation cache when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        annotationTracker.clear()
    }
}
