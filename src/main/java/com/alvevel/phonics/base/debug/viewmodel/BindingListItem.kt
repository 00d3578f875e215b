/*
 * Base class for a debug list row. render adds one single-line, middle-ellipsized TextView with
 * the model's text to the list, then passes the parent, the new view and the model to a bind
 * function that attaches behaviour.
 */
package com.alvevel.phonics.base.debug.viewmodel

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alvevel.phonics.base.extension.dpToPxView
import com.obvalia.utils.extension.setPaddingVertical
import org.jetbrains.anko.textView

/*
* @description : 数据与事件绑定的子项
*
* */
abstract class  BindingListItem<T: TextItemModel>(
    private val model:T,
    bindBlock: (parent: ViewGroup, child: View,model:T) -> Unit
) : DebugLayoutRenderer<TextItemModel> {

    /**
     * Subclasses override this, and render reads this property rather than the constructor
     * argument.
     */
    abstract val bindBlock: (parent: ViewGroup, child: View,model:T) -> Unit

    override fun render(debugList: LinearLayout) {
        val tv = debugList.textView {
            setPaddingVertical(dpToPxView(5f))
            maxLines = 1
            textSize = 18f
            ellipsize = TextUtils.TruncateAt.MIDDLE
            text = model.textToShow
        }
        bindBlock(debugList, tv,model)

    }


}
