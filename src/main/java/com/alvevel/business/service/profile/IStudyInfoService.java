/*
 * Observable ARouter service that loads study info for a mid via callback and returns a study
 * duration per mid.
 */
package com.alvevel.business.service.profile;

import com.alvevel.business.service.ObservableService;
import app.service.FeatureService;

public interface IStudyInfoService extends ObservableService {

    void loadStudyInfo(long mid, FeatureService callback);

    long getStudyDuration(long mid);
}
