/*
 * Shows a bottom sheet with a title, an optional description and a tappable icon, over a window
 * with no dim and a transparent background. newInstance packs the two strings into arguments, and
 * onViewCreated reads them back to fill the text views. The host passes a confirm action and an
 * image callback through the setters, which only store them in fields. While the sheet is shown,
 * each layout pass sends the sheet's size to the image callback, and dismissal calls its
 * restoreTranslation. The view binding exists only from onCreateView until onDestroyView.
 */
package com.alvevel.phonics.rtc.report.preview

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvevel.phonics.R
import com.alvevel.phonics.base.w.OnlineConfigManager
import com.alvevel.phonics.databinding.FragmentReportPreviewDetailsBottomSheetBinding
import com.alvevel.phonics.rtc.view.annotated_image.AnnotatedImageCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.text.HtmlFormatter

class DetailsBottomSheetFragment : BottomSheetDialogFragment() {

    private var binding : FragmentReportPreviewDetailsBottomSheetBinding? = null

    private var onConfirm: (() -> Unit)? = null
    private var imageListener: AnnotatedImageCallback? = null
    private var onDismissCallback: (() -> Unit)? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, because binding is null outside
     * that window.
     */
    private val mBinding get() = binding!!


    companion object {
        fun newInstance(title: String, description: String): DetailsBottomSheetFragment {
            return DetailsBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putString("arg_title", title)
                    putString("arg_description", description)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.window?.apply {
            // No dimming leaves the screen behind visible, and the transparent window background
            // lets the rounded drawable set in onViewCreated show its shape.
            setDimAmount(0f)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return dialog

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentReportPreviewDetailsBottomSheetBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the fragment no longer holds the destroyed view hierarchy.
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
        imageListener?.restoreTranslation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view.parent as? ViewGroup)?.let { renderConstableView ->
            renderConstableView.setBackgroundResource(R.drawable.hw_bottom_sheet_background)
        }
        // Report the bottom sheet container's size whenever its layout changes
        val fixedContainer: View? = dialog?.findViewById(R.id.design_bottom_sheet)
        fixedContainer?.viewTreeObserver?.addOnGlobalLayoutListener {
            // fixedContainer is non-null here, because the listener is only added after the safe
            // call succeeds.
            imageListener?.ensureAnnotationVisible(fixedContainer.width, fixedContainer.height)
        }

        // If the fragment was not built through newInstance, no text is filled in and the icon
        // gets no click listener.
        arguments?.let {
            val title = it.getString("arg_title", "")
            val description = it.getString("arg_description", "")
            mBinding.secondText.text = title
            // An empty description, as in newInstance("Tip", ""), hides firstText and titleText,
            // leaving only "Tip" in secondText.
            if (description.isEmpty()) {
                mBinding.firstText.visibility = View.GONE
                mBinding.titleText.visibility = View.GONE
            } else{
                // Only the exact config value "1" renders the description as HTML converted from
                // Markdown; a null or any other value sets it as plain text.
                if (TextUtils.equals("1", OnlineConfigManager.getInstance().getString("hw_bold_enable"))){
                    HtmlFormatter.setHtml(mBinding.titleText, MarkdownConverter.toHtml(description))
                } else{
                    mBinding.titleText.text = description
                }
            }
            mBinding.iconImage.setOnClickListener {
                // onConfirm is read when the icon is tapped, so calling setOnConfirm after the
                // view is created still takes effect.
                onConfirm?.invoke()
            }
        }
    }

    fun setOnConfirm(onConfirm: (() -> Unit)?) {
        this.onConfirm = onConfirm
    }

    fun setImageListener(imageListener: AnnotatedImageCallback?) {
        this.imageListener = imageListener
    }
}
