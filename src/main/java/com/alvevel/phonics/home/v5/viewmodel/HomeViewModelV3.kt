/*
 * A view model that takes a HomeV5Constants argument. Its init creates six MutableLiveData objects
 * without assigning any of them, so it exposes no observable state.
 */
package com.alvevel.phonics.home.v5.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alvevel.phonics.home.v5.HomeV5Constants

class HomeViewModelV3(
    dataSourceV3: HomeV5Constants
): ViewModel() {

    init {
        MutableLiveData<Any>()
        MutableLiveData<Any>()
        MutableLiveData<Any>()
        MutableLiveData<Any>()
        MutableLiveData<Any?>()
        MutableLiveData<Any?>()
    }
}
