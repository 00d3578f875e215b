/*
 * Full-screen dialog that shows a shared image from a URL. newInstance stores the landscape flag
 * and the URL in the arguments. onCreateView inflates the layout and binds the image view.
 * onActivityCreated reads the arguments, resizes the image for landscape and starts the load.
 * onStart makes the window fill the screen over the dlg_bg background.
 */
package com.alvevel.business.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.alvevel.business.app.AppInstanceHolder
import com.alvevel.business.widget.CornerImageView
import app.media.ScreenUtils2
import app.network.error.R

/**
 * @desc: 分享结果展示的dialog
 *
 */
class SharePreViewImageDialog : DialogFragment() {

    private var imageView: CornerImageView? = null
    private var forceLandscape: Boolean = false
    private var url: String  = ""
    var viewCache: MutableMap<Int, View?> = mutableMapOf()

    companion object Factory {
        fun newInstance(forceland: Boolean, url: String): SharePreViewImageDialog {
            val fragment = SharePreViewImageDialog()
            val bundle = Bundle()
            bundle.putBoolean("forceland", forceland)
            bundle.putString("url", url)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Reading from arguments keeps both values across fragment recreation; a missing flag
        // becomes false and a missing URL becomes an empty string.
        forceLandscape = arguments?.getBoolean("forceland") ?:false
        url = arguments?.getString("url") ?: ""
        if (forceLandscape) {
            imageView?.let {
                // In landscape the image becomes 236 by 355 dp with a 20 dp top margin, each
                // converted to pixels for the current context.
                val params: ConstraintLayout.LayoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                params.width = ScreenUtils2.dp2px(236f, context)
                params.height = ScreenUtils2.dp2px(355f, context)
                params.topMargin = ScreenUtils2.dp2px(20f, context)
            }
        }
        AppInstanceHolder.getInstance().getImageLoader().displayImage(url,imageView)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root =  inflater.inflate(R.layout.dialog_share_preview_image, container, false)
        imageView = root?.findViewById(R.id.civ_preview)

        val layout = root.findViewById<ConstraintLayout>(R.id.cl_parent)

        return root
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart; setting width and height to MATCH_PARENT makes it
        // cover the whole screen.
        dialog?.window?.setBackgroundDrawableResource(R.color.dlg_bg)
        val params = dialog?.window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes = params
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
