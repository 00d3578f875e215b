/*
 * Shows a pull-to-refresh list of homework entries by reusing the moments list adapter and
 * restyling every bound row inside its bind callback. The Koin-provided view model drives the
 * data. Pull-down and load-more call refreshList and loadList, and the results arrive through
 * listLiveData into updateList, which replaces the helper's items. Each row has a share button,
 * which goes straight to the view model, and a delete button, which first opens a confirmation
 * dialog. A finished delete comes back through selectedLiveData, and onSubmitResult then removes
 * only that item locally.
 */
package com.alvevel.phonics.homework

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.alvevel.phonics.R
import com.alvevel.phonics.activity.NavPhBaseActivity
import com.alvevel.phonics.base.PullRefreshHelper
import com.alvevel.phonics.base.view.DialogPresenter
import com.alvevel.phonics.base.view.DividerView
import com.alvevel.phonics.base.view.GradientBackgroundDrawable
import com.alvevel.phonics.growup.view.MomentsAdapter
import com.alvevel.phonics.moments.model.Moment
import com.alvevel.phonics.ui.picture.PictureGridAdapter
import com.alvevel.phonics.ui.widget.queryview.MListView
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.getDrawable2
import com.obvalia.utils.extension.getScreenWidth
import com.obvalia.utils.extension.getString2
import com.obvalia.utils.extension.parseColor
import com.obvalia.utils.extension.setBold
import com.obvalia.utils.extension.setPaddingHorizontal
import com.obvalia.utils.extension.setPaddingRight
import com.obvalia.utils.extension.setTextColorRes
import com.obvalia.utils.extension.setTextSizeSp
import com.obvalia.utils.extension.showToast
import app.media.ScreenUtils2
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeWorkActivityPh: NavPhBaseActivity() {

    /**
     * Resolved lazily on first access, which happens in initViews when the refresh listeners and
     * observers are wired.
     */
    val viewModel by viewModel<HomeWorkViewModel>()

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, HomeWorkActivityPh::class.java))
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_home_work_ph
    }

    /**
     * Left empty because every click handler in this screen is attached per row inside the
     * adapter's bind callback.
     */
    override fun registerListeners() {

    }

    override fun initViews() {
        setLeftTextRes(R.string.home_work)
        // The helper owns the list view and the adapter, so later item changes go through
        // replaceItems and removeItem rather than through the adapter directly.
        val helper = PullRefreshHelper(
            findViewById<MListView<*>>(R.id.queryListView),
            MomentsAdapter(
                this,
                HomeWorkListRequest()
            ).apply {
                // Runs for every bound row. Rows are recycled, so each view's layout, text, style
                // and visibility is set again on every bind rather than only when it differs from
                // the default row. The lambda ends by returning true.
                onBindCallback = { holder, item ->
                    holder.vgAvatar.visibility = View.GONE
                    holder.tvFollow.visibility = View.GONE
                    holder.tvStatus.apply {
                        // The status label is reused to show the upload time, so its badge
                        // background and right padding are cleared first.
                        this.background = null
                        this.setTextSizeSp(14)
                        this.setTextColorRes(R.color.light_black_87)
                        this.text = item.uploadTimeText
                        this.setPaddingRight(0)
                    }
                    holder.tvCreateTime?.apply {
                        (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                            // Moves the lesson badge to the parent's top-left. Unsetting the
                            // bottom anchor stops it from being centered between the parent's top
                            // and bottom.
                            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                            bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                            leftMargin = dpToPx(20)
                        }
                    }
                    holder.tvCreateTime?.visibility = View.VISIBLE
                    holder.tvCreateTime?.apply {
                        this.setBold(true)
                        this.background = this.getDrawable2(R.drawable.bg_line_9dc8ed_solid_e1f3ff_corner_1000w)
                        this.setTextSizeSp(14)
                        this.setTextColorRes(R.color.primary)
                        // All four sides get 5dp first, then the horizontal call sets the left and
                        // right padding to 14dp.
                        val padiingInner = dpToPx(5)
                        this.setPadding(padiingInner, padiingInner, padiingInner, padiingInner)
                        this.setPaddingHorizontal(dpToPx(14))
                        this.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.icon_home_work_fill,
                            0,
                            0,
                            0
                        )
                        this.compoundDrawablePadding = dpToPx(4)
                        this.text = item.lessonDesc
                    }
                    holder.tvCreateTime2?.visibility = View.GONE
                    holder.tvActivity.apply {
                        (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                            // The lesson name sits below the badge and spans the row with 20dp
                            // side margins. Its compound drawables are cleared because the shared
                            // row layout may carry an icon there.
                            topToBottom = R.id.tvCreateTime
                            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                            width = ConstraintLayout.LayoutParams.MATCH_PARENT
                            leftMargin = dpToPx(20)
                            rightMargin = dpToPx(20)
                        }
                        this.gravity = Gravity.LEFT
                        this.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0,
                            0,
                            0,
                            0
                        )
                        this.visibility = View.VISIBLE
                        this.background = null
                        this.setTextSizeSp(16)
                        this.setTextColorRes(R.color.colorMainTitle)
                        this.setBold(true)
                        this.text = item.lessonName
                    }
                    // Divider line below the lesson name; the content is anchored to it
                    holder.rootView.let {
                        // The id lookup keeps a recycled row from getting a second divider on
                        // every bind. When the root is not a ViewGroup, no divider is added and
                        // the content's constraint below points at an id that is absent.
                        if (it is ViewGroup && it.findViewById<View>(R.id.lineView) == null) {
                            val divider = DividerView(this@HomeWorkActivityPh).apply {
                                id = R.id.lineView
                                this.setBackgroundResource(R.color.line)
                            }
                            val params = ConstraintLayout.LayoutParams(
                                ConstraintLayout.LayoutParams.MATCH_PARENT,
                                it.dpToPx(1)
                            )
                            params.topMargin = it.dpToPx(16)
                            params.rightToRight = R.id.tvActivity
                            params.leftToLeft = R.id.tvActivity
                            params.topToBottom = R.id.tvActivity
                            params.leftMargin = it.dpToPx(20)
                            params.rightMargin = it.dpToPx(20)
                            it.addView(divider, params)
                        }
                    }
                    holder.tvContent.let {
                        (it.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                            // Depends on the divider step above having run, since the content is
                            // anchored to R.id.lineView.
                            topToBottom = R.id.lineView
                        }
                        it.setTextSizeSp(14)
                        it.setTextColorRes(R.color.colorMainTitle)
                        it.visibility = View.VISIBLE
                        it.text = item.text
                    }
                    (holder.tvLikeCount.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        // The like count is hidden, but its chain style is still set to spread for
                        // the remaining chained views.
                        horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD
                    }
                    holder.tvLikeCount.visibility = View.GONE

                    (holder.tvReplyCount.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        // The reply-count view is detached from its left neighbor and pinned to
                        // the left of tvShare, then restyled as the share button.
                        leftToRight = ConstraintLayout.LayoutParams.UNSET
                        rightToLeft = R.id.tvShare
                    }

                    holder.tvReplyCount.let {
                        it.setTextSizeSp(14)
                        it.setTextColorRes(R.color.colorMainCaptionBlue)
                        it.visibility = View.VISIBLE
                        it.text = it.getString2(R.string.share)
                        it.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.icon_fb_share,
                            0,
                            0,
                            0
                        )
                        it.compoundDrawablePadding = it.dpToPx(8)
                    }

                    holder.imvVideoPhoto.let { videoPhoto ->
                        if (videoPhoto.getScreenWidth() != 0 && videoPhoto.layoutParams != null) {
                            // Scales a 230-wide design on a 375-wide screen. For a 1080px screen,
                            // 1080/375*230 gives 662px, and 662/1.5333333 gives a height of 431px.
                            // When the params are ConstraintLayout params, the later 150dp height
                            // assignment replaces that computed height.
                            videoPhoto.layoutParams.width = ((videoPhoto.getScreenWidth() / 375f) * 230).toInt()
                        }
                        if (videoPhoto.layoutParams != null) {
                            val itemIconHeight = (videoPhoto.layoutParams.width - 0 - 0) / 1.5333333f
                            videoPhoto.layoutParams.height = itemIconHeight.toInt()
                        }
                        val radius = videoPhoto.dpToPx(2)
                        videoPhoto.setCornerRadii(radius, radius, radius, radius)
                        (videoPhoto.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                            height = videoPhoto.dpToPx(150)
                        }
                    }

                    holder.tvListenCountAndLength.let {
                        // Shades the label from transparent at the top to dark gray at the bottom,
                        // with 2dp corners.
                        val drawable = GradientBackgroundDrawable(GradientDrawable.Orientation.TOP_BOTTOM)
                        drawable.setGradientColors("#00000000".parseColor(), "#ff333333".parseColor())
                        drawable.setCornerRadius(it.dpToPx(2).toFloat())
                        it.background = drawable
                    }

                    holder.lvPhotos.apply {
                        verticalSpacing = dpToPx(10)
                        horizontalSpacing = dpToPx(10)
                        stretchMode = GridView.STRETCH_COLUMN_WIDTH
                        (adapter as? PictureGridAdapter)?.let {
                            // Three cells per row after 60dp of total spacing, converted back to
                            // dp. Example: a 1080px screen at density 3 gives (1080 - 180) / 3 =
                            // 300px, which is 100dp. This is skipped unless the grid's adapter is
                            // a PictureGridAdapter.
                            it.imageSize = ScreenUtils2.pxToDp((ScreenUtils2.getScreenWidth(this@HomeWorkActivityPh) - ScreenUtils2.dpToPx(60f, this@HomeWorkActivityPh)) / 3.0f, this@HomeWorkActivityPh).toInt()
                        }
                    }
                    holder.tvReplyCount.setOnClickListener {
                        // Sharing passes both the activity and the row's item to the view model.
                        viewModel.shareHomeWork(this@HomeWorkActivityPh, item)
                    }
                    holder.tvShare.let {
                        (it.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                            leftToRight = ConstraintLayout.LayoutParams.UNSET
                        }
                        it.setTextSizeSp(14)
                        it.setTextColorRes(R.color.colorMainCaptionBlue)
                        it.visibility = View.VISIBLE
                        it.text = it.getString2(R.string.delete)
                        it.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.icon_fb_delete,
                            0,
                            0,
                            0
                        )
                        it.compoundDrawablePadding = it.dpToPx(8)
                    }
                    holder.tvShare.setOnClickListener {
                        // Deletion is not immediate; it waits for confirmation in the dialog.
                        this@HomeWorkActivityPh.showDeleteDialog(item)
                    }
                    holder.rootView.setOnClickListener {}
                    true
                }

                // Sizes each photo cell. Type 1 uses the same 230/375 width scaling and 1.5333333
                // aspect ratio as the video cover. Any other type, including null, sets both width
                // and height to holder.position converted from dp to px. The lambda ends by
                // returning true.
                photoClickListener = { holder, _, photoType ->
                    holder.itemView?.let { root ->
                        root.layoutParams?.let { layoutParams ->
                            if (photoType != null && photoType == 1) {
                                if (root.getScreenWidth() != 0 && root.layoutParams != null) {
                                    root.layoutParams.width = ((root.getScreenWidth() / 375f) * 230).toInt()
                                }
                                if (root.layoutParams != null) {
                                    val height = (root.layoutParams.width + 0 + 0) / 1.5333333f
                                    root.layoutParams.height = height.toInt()
                                }
                            }else {
                                layoutParams.width = ScreenUtils2.dpToPx(holder.position, this@HomeWorkActivityPh)
                                layoutParams.height = ScreenUtils2.dpToPx(holder.position, this@HomeWorkActivityPh)
                            }
                        }
                    }

                    holder.image.apply {
                        // Images are center-cropped into the cell and get 2dp rounded corners.
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        val radius = dpToPx(2)
                        setCornerRadii(radius, radius, radius, radius)
                    }
                    true
                }
            }
        ).apply {
            // The first lambda runs on pull-down refresh, and the second runs when more items are
            // requested.
            setRefreshListeners({
                viewModel.refreshList()
            }, {
                viewModel.loadList()
            })
        }

        // Both observers are registered before the first refreshList call, so the initial result
        // reaches the list.
        viewModel.listLiveData.observe(this) {
            updateList(helper, it)
        }

        viewModel.selectedLiveData.observe(this) {
            onSubmitResult(helper, it)
        }
        viewModel.refreshList()
    }

    /**
     * The first button starts the delete and closes the dialog, and the second button only closes
     * it. The outcome arrives later through selectedLiveData rather than from this call.
     */
    private fun showDeleteDialog(item: Moment) {
        val dlg = DialogPresenter.create(this, 4)
        dlg.setButtons(View.OnClickListener {
            viewModel.deleteHomeWork(item)
            dlg.dismissDialog()
        }, View.OnClickListener {
            dlg.dismissDialog()
        })
        dlg.show()
    }

    private fun updateList(helper: PullRefreshHelper, list: List<Moment>?) {
        // A null list (a failed load) leaves the current items as they are and ends the pull.
        list?: return findViewById<MListView<*>>(R.id.queryListView).onRefreshComplete()
        helper.replaceItems(list)
        // The placeholder is shown whenever the helper holds no items after the replace, for
        // example when a refresh returns an empty list.
        findViewById<RelativeLayout>(R.id.noDataVG).visibility = if (helper.getCount() <= 0) View.VISIBLE else View.GONE
    }

    private fun onSubmitResult( helper: PullRefreshHelper, deletedItem: Moment?) {
        // A null value means no deletion to apply. Otherwise only the matching item is removed
        // from the helper, with no reload from the view model.
        deletedItem?: return
        helper.removeItem(deletedItem)
        showToast(getString(R.string.delete_success))
    }

}
