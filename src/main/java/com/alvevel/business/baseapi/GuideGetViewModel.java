/*
 * Exposes the latest guide fetch result as LiveData, setting the parsed GuideInfo on success and
 * null on failure.
 */
package com.alvevel.business.baseapi;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class GuideGetViewModel extends ViewModel {

    public MutableLiveData<GuideInfo> getGuide() {
        return guide;
    }

    private MutableLiveData<GuideInfo> guide = new MutableLiveData<>();

    /**
     * Each call issues a new request; the value observed is whichever response arrives last.
     */
    public void fetchGuide(String gtype,int scene) {
        GuideCardApi.fetchWithScene(gtype, scene, new GuideCardApi.Callback2() {
            @Override
            public void onSuccess(GuideInfo params) {
                if (guide != null) {
                    guide.setValue(params);
                }
            }

            @Override
            public void onFailure() {
                if (guide != null) {
                    // Null is how observers tell a failed fetch apart.
                    guide.setValue(null);
                }
            }
        });
    }

}
