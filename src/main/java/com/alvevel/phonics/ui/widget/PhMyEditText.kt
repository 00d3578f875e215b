/*
 * An EditText that keeps the caret pinned at the end of the text and swallows a quick second tap,
 * so a double tap cannot select text.
 */
package com.alvevel.phonics.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class PhMyEditText : androidx.appcompat.widget.AppCompatEditText {

  private var lastTouchTime: Long = 0

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  )

  /**
   * Every selection change, whether from a tap or from setting text, collapses the selection back
   * to the end, so a range can never stay selected.
   */
  override fun onSelectionChanged(selStart: Int, selEnd: Int) {
    super.onSelectionChanged(selStart, selEnd)
    this.text?.let {
      setSelection(it.length)
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent): Boolean {
    if (event.action == MotionEvent.ACTION_DOWN) {
      val currentTouchTime = System.currentTimeMillis()
      // A touch-down within 500 ms of the previous one is consumed. The timestamp still updates,
      // so with downs at 0, 300 and 700 ms, both the second and third are swallowed.
      if (currentTouchTime - lastTouchTime < 500) {
        lastTouchTime = currentTouchTime
        return true // 阻止双击选中
      }
      lastTouchTime = currentTouchTime
    }
    return super.onTouchEvent(event)
  }
}
