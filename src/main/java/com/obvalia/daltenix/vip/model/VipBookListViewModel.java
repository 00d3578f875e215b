package com.obvalia.daltenix.vip.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alvevel.business.baseapi.GuideInfo;

import app.module.daltenix.vip.api.GuideInfoLoader;

public class VipBookListViewModel extends ViewModel {
    private MutableLiveData<GuideInfo> bookListData = new MutableLiveData<>();

    public MutableLiveData<GuideInfo> getBookList() {
        return bookListData;
    }

    /**
     * Failures are ignored, so observers keep the last value. setValue must be called on the main
     * thread.
     */
    public void loadBookList(String topicId) {
        GuideInfoLoader.load(topicId, new GuideInfoLoader.Callback() {
            @Override
            public void onLoaded(GuideInfo guideInfo) {
                bookListData.setValue(guideInfo);
            }

            @Override
            public void onFailed() {

            }
        });
    }
}
