/*
 * Posts the first value from source into target, then unregisters itself; postValue hands it to
 * target's observers on a later main-thread pass.
 */
package com.obvalia.utils.extension

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class PostChangeObserver : Observer<Any?> {
    lateinit var source: LiveData<Any?>
    lateinit var target: MutableLiveData<Any?>

    override fun onChanged(t: Any?) {
        target.postValue(t)
        source.removeObserver(this)
    }
}
