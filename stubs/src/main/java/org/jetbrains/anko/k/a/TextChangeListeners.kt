// Stand-in for Anko's listener helpers (not on Maven Central), in the shape the app calls it:
// `b { a { text, start, before, count -> } }` on a TextView adds a text watcher whose a-handler
// hears every text change.
@file:JvmName("TextChangeListeners")

package org.jetbrains.anko.k.a

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

class TextChangeHandlers : TextWatcher {
    private var changed: ((CharSequence?, Int, Int, Int) -> Unit)? = null

    fun a(listener: (CharSequence?, Int, Int, Int) -> Unit) {
        changed = listener
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        changed?.invoke(s, start, before, count)
    }

    override fun afterTextChanged(s: Editable?) {
    }
}

fun TextView.b(init: TextChangeHandlers.() -> Unit) {
    addTextChangedListener(TextChangeHandlers().apply(init))
}
