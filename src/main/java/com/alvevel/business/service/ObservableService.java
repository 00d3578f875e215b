/*
 * ARouter provider contract for services that accept androidx observers, bound to a LifecycleOwner
 * or forever, and can drop them all.
 */
package com.alvevel.business.service;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ObservableService extends IProvider {
    void clearObservers();

    void observe(LifecycleOwner owner, Observer<Object> observer);

    void observeForever(Observer<Object> observer);
}
