/*
 * Abstract base for view models that hold a view weakly and dispose all Rx subscriptions collected
 * in disposables when cleared.
 */
package com.alvevel.phonics.base.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModel
import com.alvevel.phonics.base.banner.ApiService
import com.alvevel.phonics.base.rx.StateProvider
import java.lang.ref.WeakReference
import io.reactivex.disposables.CompositeDisposable

abstract class BaseViewModel<N>(dataManager: ApiService, val schedulers: StateProvider) : ViewModel() {
    init {
        ObservableBoolean()
    }

    val disposables = CompositeDisposable()

    /**
     * Weak so the view model does not keep a destroyed view alive; null until setView, and get()
     * may return null later.
     */
    var viewRef: WeakReference<N>? = null
        private set

    open fun setView(view: N) {
        this.viewRef = WeakReference(view)
    }

    /**
     * Disposing stops every subscription added to disposables before the view model goes away.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
