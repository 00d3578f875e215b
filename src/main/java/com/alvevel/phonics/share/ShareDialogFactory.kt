/*
 * Builds and shows bottom-sheet share dialogs, one with a bitmap preview and one without, and
 * returns their presenters. In both, a tap on a channel first dismisses the dialog and then passes
 * the channel to the listener, so the listener runs with the sheet already closed.
 */
package com.alvevel.phonics.share

import android.app.Activity
import android.graphics.Bitmap
import app.analytics.ShareConfig
import com.alvevel.phonics.base.view.BottomShareView
import com.alvevel.phonics.base.view.BottomShareWithBmpView
import com.alvevel.phonics.base.view.DialogPresenter

class ShareDialogFactory {
    fun createBitmapShareSheet(
        activity: Activity,
        bmp: Bitmap,
        listener: ((ShareConfig.ShareChannel?) -> Unit)
    ): DialogPresenter {
        val presenter = DialogPresenter(activity)
        val view = BottomShareWithBmpView(activity)
        view.onClicked = { shareType ->
            presenter.dismissDialog()
            listener.invoke(shareType)
        }
        presenter.contentView = view
        presenter.builderProvider = DialogPresenter.BottomSheetBuilder(view)
        presenter.show()
        // The bitmap is handed to the view only after show() has been called on the presenter.
        view.setBmp(bmp)
        return presenter
    }

    /**
     * The title argument is not used when building this sheet.
     */
    fun createShareSheet(
        activity: Activity,
        title: String?,
        listener: ((ShareConfig.ShareChannel?) -> Unit)
    ): DialogPresenter =
        DialogPresenter(activity).also { presenter ->
            val view = BottomShareView(activity)
            view.onClicked = {
                presenter.dismissDialog()
                listener.invoke(it)
            }
            presenter.contentView = view
            presenter.builderProvider = DialogPresenter.BottomSheetBuilder(view)
            presenter.show()
        }

}
