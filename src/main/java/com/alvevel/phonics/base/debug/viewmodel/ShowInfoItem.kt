/*
 * Debug row labelled by a ShowInfoModel. Its overriding bindBlock property is the function that
 * render hands the created TextView to.
 */
package com.alvevel.phonics.base.debug.viewmodel

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/*
* @description : Debug界面的列表子项
*
* */
class ShowInfoItem(
    model: ShowInfoModel,
    override val bindBlock: (parent: ViewGroup, child: View,model: ShowInfoModel) -> Unit)
    : BindingListItem<ShowInfoModel>(model,bindBlock) {
    override fun render(debugList: LinearLayout) {
        super.render(debugList)
    }
}
