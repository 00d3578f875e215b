package com.alvevel.business.service.profile;

import com.alvevel.business.service.ObservableService;
import com.alvevel.business.service.ServiceCallback;

/**
 * Study info keyed by mid; loading reports back through ServiceCallback.
 */
public interface IStudyInfoService extends ObservableService {

    void loadStudyInfo(long mid, ServiceCallback callback);

    long getStudyDuration(long mid);
}
