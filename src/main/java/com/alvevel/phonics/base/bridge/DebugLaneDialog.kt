/*
 * Builds a dialog for picking a lane string. It has seven tappable rows, each followed by a
 * divider, and then a row with a text field and a confirm button. Tapping a row passes its label
 * to the callback. The confirm button passes the text last typed, or an empty string if nothing
 * was typed. The dialog is built in the constructor, so creating an instance is all a caller does.
 */
package com.alvevel.phonics.base.bridge

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import app.ids.LayoutRes2
import com.obvalia.utils.dialog.BYDialog
import com.obvalia.utils.dialog.DialogHandle
import com.obvalia.utils.extension.createTextView
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.isPadDevice
import com.obvalia.utils.extension.newLinearLayoutParams
import kotlinx.android.synthetic.main.debug_lane_dlg.view.laneLinear
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.button
import org.jetbrains.anko.editText
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.view

class DebugLaneDialog(activity: Activity, private var callback: (lane: String) -> Unit) {

    init {
        BYDialog.BYDialogBuilder(activity).apply {
            setCustomView(createDebugView(activity))
            setDimAmount(0.8f)
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            // Helper mode is turned off on pad devices.
            setUseHelper(!isPadDevice())
            setWidthRatio(1f)
            setHeightRatio(0.5f)
            setShowListener { onDialogBound(it) }
        }.build()
    }

    @SuppressLint("SetTextI18n")
    private fun createDebugView(activity: Activity): View {
        val view = activity.layoutInflater.inflate(LayoutRes2.debug_lane_dlg, null)
        // Indices 0 to 5 give "test-t1" to "test-t6", and index 6 is replaced by "pre"; for
        // example, i = 2 gives "test-t3".
        for (i in 0 until 7) {
            view.laneLinear.apply {
                val textView = view.createTextView().apply {
                    var lane = "test-t${i + 1}"
                    if (i == 6) {
                        lane = "pre"
                    }
                    // The label is also stored as the row's tag.
                    setTag(lane)
                    text = lane
                    setPadding(dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(20))
                    setOnClickListener {
                        onLaneClicked(lane, it)
                    }
                }
                addView(textView)
                view.laneLinear.apply {
                    // 1dp black divider below each lane entry
                    this.view {
                        backgroundColor = Color.BLACK
                        layoutParams = newLinearLayoutParams(height = dpToPx(1))
                    }
                }
            }
        }

        // Written by the watcher and read when the button is clicked, so the button sends the
        // latest text. It stays null until the first edit.
        var inputText: String? = null
        view.laneLinear.apply {
            linearLayout {
                orientation = LinearLayout.HORIZONTAL
                editText {
                    minWidth = dpToPx(100)
                    // Only afterTextChanged does work; the other two callbacks are required by
                    // TextWatcher and left empty.
                    addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            inputText = s?.toString()
                        }

                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }

                    })
                }

                button("确定") {
                    setOnClickListener {
                        onConfirmClicked(inputText, it)
                    }
                }
            }
        }

        return view
    }

    private fun onLaneClicked(lane: String, view: View) {
        callback(lane)
    }

    private fun onConfirmClicked(inputText: String?, view: View) {
        // Null input becomes an empty string, so the callback always gets a non-null lane.
        callback(inputText ?: "")
    }

    private fun onDialogBound(dialogHandle: DialogHandle) {

    }
}
