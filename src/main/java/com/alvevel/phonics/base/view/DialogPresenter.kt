/*
 * Builds and shows a dialog whose content view is picked by a numeric id. create() makes the
 * matching view, buildView adjusts the shared builder for that id, and show() builds it. The
 * builder is made lazily on the first getDialogBuilder() call, from builderProvider or else a
 * ViewDialogBuilder around contentView, so contentView and any custom provider must be in place
 * before that call. The DialogHandle comes in through the show listener, and dismissDialog() uses
 * it later.
 */
package com.alvevel.phonics.base.view

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.Gravity
import android.view.View
import com.alvevel.phonics.base.AnimResources
import com.alvevel.phonics.base.AppContextHolder
import com.alvevel.phonics.base.extension.isPad
import com.alvevel.phonics.base.extension.isPadView
import com.obvalia.utils.dialog.BYDialog
import com.obvalia.utils.dialog.DialogHandle
import com.obvalia.utils.extension.getMarginLayoutParams
import com.obvalia.utils.extension.getScreenWidth
import com.obvalia.utils.extension.isPadDevice
import org.jetbrains.anko.margin

public class DialogPresenter(val context: Context) {

    /**
     * 弹窗视图
     */
    var contentView: View? = null

    /**
     * Read only once, when the lazy builder is first created; setting it later has no effect.
     * create() has already triggered that for every id except 2, 3, 4 and 8–11, so only those can
     * still take a different provider such as BottomSheetBuilder.
     */
    var builderProvider: DialogBuilderProvider? = null

    /**
     * Null until the show listener fires, so dismissDialog() does nothing before the dialog is
     * shown.
     */
    var dialog: DialogHandle? = null

    fun getDialogBuilder(): BYDialog.BYDialogBuilder {
        return lazyBuilder
    }

    /**
     * Created once per presenter. setUseHelper(false) runs after the provider's own settings, so
     * it overrides ViewDialogBuilder's !isPadDevice() and BottomSheetBuilder's true.
     */
    private val lazyBuilder: BYDialog.BYDialogBuilder by lazy {
        if (builderProvider == null) {
            // contentView!! throws if no view has been assigned yet, which is why the buildView
            // branches assign contentView before they touch the builder.
            builderProvider = ViewDialogBuilder(contentView!!)
        }
        builderProvider!!.createBuilder().apply {
            setShowListener {
                dialog = it
            }
            setUseHelper(false)
        }
    }

    companion object Factory {

        /**
         * An unknown id leaves contentView null, so show() on the result does nothing.
         */
        fun create(context: Context, dialogId: Int): DialogPresenter {
            val dialogPresenter = DialogPresenter(context)
            dialogPresenter.buildView(context, dialogId)
            return dialogPresenter
        }
    }

    /**
     * 根据 dialogId 创建弹窗视图
     */
    private fun buildView(context: Context, dialogId: Int) {
        // The result of the when is assigned to contentView after the branch runs. For ids 2, 3
        // and 4 this is the only assignment, and their builder is made later, at show().
        contentView = when (dialogId) {
            1 -> {
                UserPrivacyView(context)
                        .apply {
                            contentView = this
                            getDialogBuilder().setCancelable(false)
                            adjustLayout(this)
                        }
            }
            15 -> {
                UserPrivacyChangeView(context)
                        .apply {
                            contentView = this
                            getDialogBuilder().setCanceledOnTouchOutside(true)
                            adjustLayout(this)
                        }
            }
            2 -> {
                UserLogoffHintView(context)
            }
            3 -> {
                UserLogoffNotPassView(context)
            }
            4 -> {
                HomeWorkDeleteView(context)
            }
            // Ids 8–11 set contentView but leave the builder alone, so they keep the default
            // ViewDialogBuilder settings unless a provider is set before show().
            8 -> {
                IntroduceDialog(context)
                        .apply {
                            contentView = this
                        }
            }
            9 -> {
                BottomShareView(context)
                        .apply {
                            contentView = this
                        }
            }
            10 -> {
                PictureCodeView(context)
                        .apply {
                            contentView = this
                        }
            }
            11 -> {
                SwitchWebViewCore(context)
                        .apply {
                            contentView = this
                        }
            }
            12 -> {
                X5SwitchView(context)
                        .apply {
                            contentView = this
                            getDialogBuilder().setCanceledOnTouchOutside(true)
                        }
            }
            13 -> {
                CourseLowMemoryView(context)
                        .apply {
                            contentView = this
                            getDialogBuilder().setCancelable(false)
                        }
            }
            14 -> {
                BasePerHintView(context)
                        .apply {
                            contentView = this
                            getDialogBuilder().apply {
                                setCanceledOnTouchOutside(false)
                                // Repeats what the lazy builder already applied when it was
                                // created.
                                setUseHelper(false)
                                setCancelable(false)
                            }
                            adjustLayout(this)
                        }
            }
            16 -> {
                UpgradeDlg(context)
                    .apply {
                        contentView = this
                        getDialogBuilder().setCanceledOnTouchOutside(false)
                        getDialogBuilder().setCancelable(false)
                        // On pads these ratios come to about 0.529 of the width and 0.519 of the
                        // height; id 18 uses the same pair.
                        if (AppContextHolder.app.isPad())
                        {
                            getDialogBuilder().setWidthRatio(1015 / 1920f)
                            getDialogBuilder().setHeightRatio(531 / 1024f)
                        }
                    }
            }
            17 -> {
                ParentControlDlg(context)
                    .apply {
                        contentView = this
                        getDialogBuilder().setCanceledOnTouchOutside(false)
                        getDialogBuilder().setCancelable(false)
                        if (AppContextHolder.app.isPad())
                        {
                            getDialogBuilder().setWidthRatio(0.65f)
                        }
                    }
            }
            18 -> {
                BindPhoneChangePhoneDlg(context)
                    .apply {
                        contentView = this
                        getDialogBuilder().setCanceledOnTouchOutside(false)
                        getDialogBuilder().setCancelable(false)
                        if (AppContextHolder.app.isPad()) {
                            getDialogBuilder().setWidthRatio(1015 / 1920f)
                            getDialogBuilder().setHeightRatio(531 / 1024f)
                        }
                    }
            }
            19 -> {
                LockCourseDlg(context)
                    .apply {
                        contentView = this
                        getDialogBuilder().setCanceledOnTouchOutside(false)
                        getDialogBuilder().setCancelable(false)
                        if (AppContextHolder.app.isPad()) {
                            getDialogBuilder().setWidthRatio(0.65f)
                        }
                    }
            }
            // Same view type as id 19; the only difference is the setupContent() call made before
            // the view is used.
            20 -> {
                LockCourseDlg(context)
                    .apply {
                        this.setupContent()
                        contentView = this
                        getDialogBuilder().setCanceledOnTouchOutside(false)
                        getDialogBuilder().setCancelable(false)
                        if (AppContextHolder.app.isPad()) {
                            getDialogBuilder().setWidthRatio(0.65f)
                        }
                    }
            }
            else -> {
                null
            }
        }
    }

    /**
     * 绑定按钮响应
     */
    public fun setButtons(positiveListener: View.OnClickListener, negativeListener: View.OnClickListener): DialogPresenter {
        (contentView as? UserPrivacyView)?.setButtonListeners(positiveListener, negativeListener)
        (contentView as? UserLogoffNotPassView)?.setButtonListeners(positiveListener, negativeListener)
        (contentView as? UserLogoffHintView)?.setButtonListeners(positiveListener, negativeListener)
        (contentView as? HomeWorkDeleteView)?.setButtonListeners(positiveListener, negativeListener)
        (contentView as? X5SwitchView)?.setButtonListeners(positiveListener, negativeListener)
        // Listeners reach only the five view types cast above, and any other content view ignores
        // them. Returning this allows chaining into show().
        return this
    }

    /**
     * 设置注销原因列表
     */
    fun setLogoffList(list: ArrayList<String>?) {
        (contentView as? UserLogoffNotPassView)?.setReasons(list)
    }

    /**
     * 关闭弹窗
     */
    public fun dismissDialog() {
        // Does nothing if the show listener has not stored a handle yet.
        dialog?.dismiss()
    }

    /**
     * Only views judged pad-sized change: the width ratio becomes 4/7 (about 0.571) and the
     * margins are zeroed. It calls getDialogBuilder(), so contentView must already be set.
     */
    fun adjustLayout(view: View) {
        if (view.isPadView()) {
            getDialogBuilder().setWidthRatio(4 / 7f)
            view.getMarginLayoutParams()?.margin = 0
        }
    }

    /**
     * 显示弹窗
     */
    public fun show(): DialogPresenter {
        // Returning here also keeps the lazy builder from dereferencing a null contentView.
        if (contentView == null) {
            return this
        }
        // The value returned by build() is discarded; the handle arrives through the show listener
        // set in lazyBuilder.
        getDialogBuilder().build()
        return this
    }

    /**
     * Supplies the builder that lazyBuilder decorates, and is consulted only on the first
     * getDialogBuilder() call.
     */
    interface DialogBuilderProvider {
        fun createBuilder(): BYDialog.BYDialogBuilder
    }

    /**
     * dialog构造器
     */
    class ViewDialogBuilder(private val view: View) : DialogBuilderProvider {
        /**
         * Full-width dialog with 0.8 dim, cancellable but not by an outside touch.
         */
        override fun createBuilder(): BYDialog.BYDialogBuilder {
            return BYDialog.BYDialogBuilder(view.context)
                .apply {
                    setCustomView(view)
                    setDimAmount(0.8f)
                    setCancelable(true)
                    setCanceledOnTouchOutside(false)
                    setUseHelper(!isPadDevice())
                    setWidthRatio(1f)
                }
        }
    }

    class BottomSheetBuilder(private val view: View) : DialogBuilderProvider {
        /**
         * Bottom-anchored full-width sheet with the sharedialogAnim window animation, cancellable
         * by an outside touch. Its setUseHelper(true) is turned back to false by lazyBuilder.
         */
        override fun createBuilder(): BYDialog.BYDialogBuilder {
            return BYDialog.BYDialogBuilder(view.context)
                .apply {
                    setCustomView(view)
                    setWidthRatio(1f)
                    setLandscapeWidthRatio(1f)
                    setGravity(Gravity.BOTTOM)
                    setDimAmount(0.7f)
                    setUseHelper(true)
                    setWindowAnimations(AnimResources.sharedialogAnim)
                    setCancelable(true)
                    setCanceledOnTouchOutside(true)
                    setViewCreatedListener { dialog, contentView, w ->

                    }
                    (view.context as? Activity)?.let { activity ->
                        if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            // Runs only when the view's context is an Activity requested as
                            // landscape; both width settings then take the screen width.
                            setWidth(view.getScreenWidth())
                            setLandscapeWidth(view.getScreenWidth())
                        }
                    }
                }
        }
    }

}
