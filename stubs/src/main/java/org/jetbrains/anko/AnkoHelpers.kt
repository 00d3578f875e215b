// Stand-in for Anko (JetBrains' Kotlin helpers for Android views; not on Maven Central): the
// helpers the app calls, written from its calls: layout-size constants, view properties,
// margin/padding properties and small view builders that add a child to a ViewGroup.
@file:JvmName("AnkoHelpers")

package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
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

var TextView.textColor: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(v) = setTextColor(v)

var TextView.textColorResource: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(v) = setTextColor(context.resources.getColor(v, context.theme))

var ImageView.imageResource: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(v) = setImageResource(v)

var ViewGroup.MarginLayoutParams.margin: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(v) = setMargins(v, v, v, v)

var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(v) {
        leftMargin = v
        rightMargin = v
    }

var ViewGroup.MarginLayoutParams.verticalMargin: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(v) {
        topMargin = v
        bottomMargin = v
    }

var View.topPadding: Int
    get() = paddingTop
    set(v) = setPadding(paddingLeft, v, paddingRight, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(v) = setPadding(paddingLeft, paddingTop, paddingRight, v)

var View.leftPadding: Int
    get() = paddingLeft
    set(v) = setPadding(v, paddingTop, paddingRight, paddingBottom)

var View.rightPadding: Int
    get() = paddingRight
    set(v) = setPadding(paddingLeft, paddingTop, v, paddingBottom)

var View.horizontalPadding: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(v) = setPadding(v, paddingTop, v, paddingBottom)

var View.verticalPadding: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(v) = setPadding(paddingLeft, v, paddingRight, v)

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

/** Collects text-change handlers: `textChangedListener { onTextChanged { text, start, before, count -> } }`. */
class TextWatcherBuilder : TextWatcher {
    private var before: ((CharSequence?, Int, Int, Int) -> Unit)? = null
    private var changed: ((CharSequence?, Int, Int, Int) -> Unit)? = null
    private var after: ((Editable?) -> Unit)? = null

    fun beforeTextChanged(listener: (CharSequence?, Int, Int, Int) -> Unit) {
        before = listener
    }

    fun onTextChanged(listener: (CharSequence?, Int, Int, Int) -> Unit) {
        changed = listener
    }

    fun afterTextChanged(listener: (Editable?) -> Unit) {
        after = listener
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        before?.invoke(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        changed?.invoke(s, start, before, count)
    }

    override fun afterTextChanged(s: Editable?) {
        after?.invoke(s)
    }
}

fun TextView.textChangedListener(init: TextWatcherBuilder.() -> Unit) {
    addTextChangedListener(TextWatcherBuilder().apply(init))
}
