/*
 * Describes a reflective call: funName on target, with args matched by position to paramsTypes.
 */
package com.alvevel.phonics.base.debug.viewmodel

data class ReflectFunModel(
    override val textToShow: String,
    val target: Any,
    val funName: String,
    val paramsTypes: Array<Class<*>>,
    val args: Array<Any>) : TextItemModel(textToShow) {

}
