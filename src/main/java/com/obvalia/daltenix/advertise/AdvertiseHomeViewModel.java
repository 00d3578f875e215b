/*
 * Holds a LiveData flag that the ad manager sets to true after any successful ad load other than
 * the first.
 */
package com.obvalia.daltenix.advertise;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class AdvertiseHomeViewModel extends ViewModel {
    // 广告数据刷新通知
    public MutableLiveData<Boolean> adVisible = new MutableLiveData<>();
    public void setAdVisible(boolean visible) {
        if (adVisible != null) adVisible.setValue(visible);
    }
}
