/*
 * Copies every emitted value into target, which must be assigned before the first change.
 */
package com.obvalia.utils.extension

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class AddSourceSetValueObserver<T> : Observer<T> {

    lateinit var target: MediatorLiveData<T>

    override fun onChanged(t: T) {
        target.value = t
    }
}
