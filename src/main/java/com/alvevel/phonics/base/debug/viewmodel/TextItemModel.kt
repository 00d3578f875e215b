/*
 * Common base that gives every debug row model the text it displays.
 */
package com.alvevel.phonics.base.debug.viewmodel

abstract class TextItemModel(open val textToShow: String) {
}
