/*
 * Backs a debug input screen. The entered text is kept in an observable field, and the click
 * listener opens WebViewActivity with that text trimmed.
 */
package com.alvevel.phonics.debug.viewmodel

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.databinding.ObservableField
import cn.cydevex.webview.WebViewActivity
import com.alvevel.phonics.base.banner.MineApi
import com.alvevel.phonics.base.rx.StateProvider
import com.alvevel.phonics.base.viewmodel.BaseViewModel

class TestInputViewModel(
    dataManager: MineApi,
    schedulerProvider: StateProvider
) : BaseViewModel<Any>(dataManager, schedulerProvider) {

    /**
     * Every callback is empty, so attaching this watcher reacts to no edit.
     */
    private class EmptyTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }
    }

    val textWatcher: TextWatcher = EmptyTextWatcher()
    val text = ObservableField<String>()
    /**
     * Reads text at click time, so it opens whatever was last stored. If text was never set, get()
     * returns null and open receives null.
     */
    val clickListener = View.OnClickListener {
        WebViewActivity.open(
            it.context,
            text.get()?.trim()
        )
    }
}
