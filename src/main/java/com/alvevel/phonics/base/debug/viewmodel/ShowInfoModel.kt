/*
 * Plain label model whose only data is the text shown.
 */
package com.alvevel.phonics.base.debug.viewmodel

data class ShowInfoModel( override val textToShow: String):TextItemModel(textToShow){


}
