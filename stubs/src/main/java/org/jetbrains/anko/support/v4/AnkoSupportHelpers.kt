// Stand-in for Anko's support helpers (not on Maven Central), written from the app's calls:
// fragment arguments from pairs, and a ViewPager page-change listener built from lambdas.
@file:JvmName("AnkoSupportHelpers")

package org.jetbrains.anko.support.v4

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import java.io.Serializable

/** Sets the fragment's arguments from [params] and returns the fragment. */
fun <T : Fragment> T.withArguments(vararg params: Pair<String, Any?>): T {
    val b = Bundle()
    for ((k, v) in params) {
        when (v) {
            null -> b.putString(k, null)
            is Int -> b.putInt(k, v)
            is Long -> b.putLong(k, v)
            is Boolean -> b.putBoolean(k, v)
            is Float -> b.putFloat(k, v)
            is Double -> b.putDouble(k, v)
            is String -> b.putString(k, v)
            is CharSequence -> b.putCharSequence(k, v)
            is Parcelable -> b.putParcelable(k, v)
            is Serializable -> b.putSerializable(k, v)
            is Bundle -> b.putBundle(k, v)
            else -> throw IllegalArgumentException("Argument $k has an unsupported type ${v.javaClass.name}")
        }
    }
    arguments = b
    return this
}

class PageChangeListenerBuilder : ViewPager.OnPageChangeListener {
    private var selected: ((Int) -> Unit)? = null

    fun onPageSelected(listener: (Int) -> Unit) {
        selected = listener
    }

    /** The same as onPageSelected, under the short name one caller uses. */
    fun a(listener: (Int) -> Unit) {
        selected = listener
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        selected?.invoke(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}

fun ViewPager.onPageChangeListener(init: PageChangeListenerBuilder.() -> Unit) {
    addOnPageChangeListener(PageChangeListenerBuilder().apply(init))
}
