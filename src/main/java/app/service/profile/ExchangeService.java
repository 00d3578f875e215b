/*
 * Observable service for experience: checking and reading it, showing its dialog, and a check
 * taking two ints and a FeatureService.
 */
package app.service.profile;

import android.app.Activity;

import app.service.FeatureService;
import app.service.ObservableService;

public interface ExchangeService extends ObservableService {
    boolean hasExp();
    int getExp();
    void showExpDialog(Activity context);
    void check(int index, int from, FeatureService context);
}
