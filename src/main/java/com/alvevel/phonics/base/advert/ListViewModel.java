/*
 * Contract for a list that can be refreshed and that exposes its selection state and current index
 * as mutable live data.
 */
package com.alvevel.phonics.base.advert;

import androidx.lifecycle.MutableLiveData;

import org.jetbrains.annotations.NotNull;

public interface ListViewModel {
	void refresh();

	@NotNull
	MutableLiveData<SelectionState> getState();

	@NotNull
	MutableLiveData<Integer> getCurrentIndex();

}
