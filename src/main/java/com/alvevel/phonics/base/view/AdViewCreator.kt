/*
 * Builds an ad view from a string key by looking up its class in a fixed map and calling that
 * class's primary constructor through reflection.
 */
package com.alvevel.phonics.base.view

import android.view.View
import androidx.fragment.app.FragmentActivity
import kotlin.reflect.KClass
import kotlin.reflect.full.primaryConstructor

class AdViewCreator(private val activity: FragmentActivity) {

    companion object {
        private val adClasses = hashMapOf<String, KClass<*>>(
                "two_ad" to TwoAd::class,
                "one_ad" to OneAd::class,
                "four_ad" to FourAd::class
        )

        fun getAdClasses() = adClasses
    }
    fun createAdView(viewName: String?): View? {
        if(viewName.isNullOrEmpty()) return null
        val kClass = adClasses[viewName] ?: return null

        val primaryConstructor = kClass.primaryConstructor
        // Returns null when the class has no primary constructor or the built object is not a
        // View.
        return primaryConstructor?.call(activity, null, 0) as? View
    }

}
