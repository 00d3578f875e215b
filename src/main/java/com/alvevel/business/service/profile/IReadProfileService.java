/*
 * Observable ARouter service that also reports a readiness flag.
 */
package com.alvevel.business.service.profile;

import com.alvevel.business.service.ObservableService;

public interface IReadProfileService extends ObservableService {

    boolean isReadProfileReady();
}
