package lib.base.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alvevel.phonics.base.gsonparsemodel.MarginModel;
import com.alvevel.phonics.base.view.MarginConstants;

/** View helpers: the activity of a view, the default margin of home items. */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** The activity whose window holds the view, or null. */
    public static Activity getActivity(View view) {
        return view == null ? null : com.alvevel.phonics.util.ContextUtil.getActivity(view.getContext());
    }

    /** The default margin of a home item (see {@link MarginConstants#getDefaultMargin()}). */
    public static MarginModel defaultMargin() {
        return MarginConstants.getDefaultMargin();
    }
}
