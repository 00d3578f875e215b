/*
 * Holds a private visibility flag for the membership page's ads. The ad manager sets it true after
 * later successful loads, and pages subscribe to it through observeVipAd with their lifecycle
 * owner.
 */
package com.obvalia.daltenix.advertise;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

public class AdvertiseVipViewModel extends ViewModel {

    //广告数据刷新通知
    private MutableLiveData<Boolean> vipAdVisible = new MutableLiveData<>();

    /**
     * The observer is tied to the owner's lifecycle, so it receives updates only while that owner
     * is active.
     */
    public void observeVipAd(LifecycleOwner owner, Observer<Boolean> observer) {
        vipAdVisible.observe(owner, observer);
    }

    public void setVipAdVisible(boolean visible) {
        if (vipAdVisible != null) vipAdVisible.setValue(visible);
    }
}
