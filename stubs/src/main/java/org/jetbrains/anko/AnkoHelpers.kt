// Stand-in for Anko (JetBrains' Kotlin helpers for Android views; not on Maven Central): the
// helpers the app imports by name, written from its calls: layout-size constants, view
// properties and small view builders that add a child to a ViewGroup. The helpers it calls under
// short names are in f_2, g_2, h_2 (this package) and k/a (package org.jetbrains.anko.k.a).
@file:JvmName("AnkoHelpers")

package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

private const val NO_GETTER = "Property has no getter"

var View.backgroundColor: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(v) = setBackgroundColor(v)

var View.backgroundResource: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(v) = setBackgroundResource(v)

var View.backgroundDrawable: Drawable?
    get() = background
    set(v) {
        background = v
    }

var TextView.textColorResource: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(v) = setTextColor(context.resources.getColor(v, context.theme))

var ViewGroup.MarginLayoutParams.margin: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(v) = setMargins(v, v, v, v)

/** Adds [view] to this group (with wrap-content size when it has no layout params yet) after [init]. */
private fun <T : View> ViewGroup.addNew(view: T, init: T.() -> Unit): T {
    view.init()
    addView(view)
    return view
}

fun ViewGroup.view(init: View.() -> Unit): View = addNew(View(context), init)

fun ViewGroup.textView(init: TextView.() -> Unit): TextView = addNew(TextView(context), init)

fun ViewGroup.editText(init: EditText.() -> Unit): EditText = addNew(EditText(context), init)

fun ViewGroup.button(text: CharSequence?, init: Button.() -> Unit): Button =
    addNew(Button(context).apply { this.text = text }, init)

fun ViewGroup.linearLayout(init: LinearLayout.() -> Unit): LinearLayout = addNew(LinearLayout(context), init)

fun ViewGroup.relativeLayout(init: RelativeLayout.() -> Unit): RelativeLayout = addNew(RelativeLayout(context), init)

fun ViewGroup.frameLayout(init: FrameLayout.() -> Unit): FrameLayout = addNew(FrameLayout(context), init)
