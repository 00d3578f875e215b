package common.base.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import base.common.ui.ActivityUtils;

/** The short name some views use for ActivityUtils.getActivity. */
public final class ActivityUtil {
    private ActivityUtil() {
    }

    public static Activity getActivity(Context context) {
        return ActivityUtils.getActivity(context);
    }

    public static Activity getActivity(View view) {
        return ActivityUtils.getActivity(view);
    }
}
