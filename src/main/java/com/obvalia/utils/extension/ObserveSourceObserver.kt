/*
 * One-shot: passes the first value to callback, then removes source from mediator; all three
 * fields must be set first.
 */
package com.obvalia.utils.extension

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class ObserveSourceObserver<T> : Observer<T> {
    lateinit var source: MutableLiveData<T>
    lateinit var mediator: MediatorLiveData<*>
    lateinit var callback: (T) -> Unit

    override fun onChanged(t: T) {
        callback.invoke(t)
        mediator.removeSource(source)
    }
}
