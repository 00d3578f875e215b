/*
 * A RelativeLayout that adds a centered ErrView at construction. After inflation it brings that
 * view to the front so it is drawn above the children declared in XML. setData and
 * setClickListener do nothing.
 */
package com.alvevel.phonics.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.alvevel.phonics.R
import com.obvalia.widget.errview.ErrView
import com.obvalia.widget.recyclerview.ClickableItem
import com.obvalia.widget.recyclerview.DataBindable
import com.obvalia.widget.recyclerview.OnItemClickListener

/**
 * 带错误视图的RelativeLayout
 * 错误视图居中显示在最上层
 *
 */
class RelativeLayoutWithErrView<T> @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), DataBindable<T>, ClickableItem<Any> {

  /**
   * Added in init, before any XML children are attached, which is why onFinishInflate has to raise
   * it.
   */
  var errView = ErrView(context)
  var errLP = LayoutParams(
    LayoutParams.WRAP_CONTENT,
    LayoutParams.WRAP_CONTENT
  )

  init {
    errLP.addRule(CENTER_IN_PARENT)
    // The fixed id lets layouts and callers find the error view with findViewById.
    errView.id = R.id.errView
    addView(errView, errLP)
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    errView.bringToFront()
  }

  override fun setData(data: T?) {
  }

  override fun setClickListener(clickListener: OnItemClickListener<Any>) {
  }
}
