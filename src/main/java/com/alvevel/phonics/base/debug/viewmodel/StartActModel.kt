/*
 * Row model naming the Activity class to open, with textToShow as the row label.
 */
package com.alvevel.phonics.base.debug.viewmodel

import android.app.Activity
import android.content.Context
import kotlin.reflect.KClass

data class StartActModel(
    override val textToShow: String,
    val targetAct: KClass<out Activity>,
    val context:Context):TextItemModel(textToShow){
}
