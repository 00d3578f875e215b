package app.base.service.action.handler;

import android.app.Activity;

/** An action that is run from a screen (it may open another). */
public interface ActivityAction {
    void handle(Activity activity);
}
