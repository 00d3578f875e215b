/*
 * Exposes guide info for the VIP book list through LiveData. loadBookList requests it from
 * GuideCardApi for a topic id and publishes a successful result to observers.
 */
package com.obvalia.daltenix.vip.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alvevel.business.baseapi.GuideInfo;

import com.alvevel.business.baseapi.GuideCardApi;

public class VipBookListViewModel extends ViewModel {
    private MutableLiveData<GuideInfo> bookListData = new MutableLiveData<>();

    public MutableLiveData<GuideInfo> getBookList() {
        return bookListData;
    }

    public void loadBookList(String topicId) {
        GuideCardApi.fetch(topicId, new GuideCardApi.Callback2() {
            @Override
            public void onSuccess(GuideInfo guideInfo) {
                // setValue must run on the main thread, which requires GuideCardApi to deliver
                // onSuccess there.
                bookListData.setValue(guideInfo);
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
