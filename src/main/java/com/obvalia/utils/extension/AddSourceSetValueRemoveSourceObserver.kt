/*
 * Forwards only the first emitted value into target, then detaches source from it; both fields
 * must be set before that change.
 */
package com.obvalia.utils.extension

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class AddSourceSetValueRemoveSourceObserver<T> : Observer<T> {

    lateinit var source: LiveData<T>
    lateinit var target: MediatorLiveData<T>

    override fun onChanged(t: T) {
        target.value = t
        target.removeSource(source)
    }
}
