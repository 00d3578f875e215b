/*
 * Owns the share info LiveData and its listener; onCleared detaches the listener so late responses
 * no longer reach the cleared LiveData.
 */
package com.alvevel.business.share

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ClassShareViewModel : ViewModel() {
    private val shareLiveData = MutableLiveData<ClassShareInfo>()
    private val listener: ClassShareLiveDataListener = ClassShareLiveDataListener(shareLiveData)

    override fun onCleared() {
        super.onCleared()

        listener.detach()
    }

}
