package cn.cydevex.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers: the activity a view is in, and an activity's root view.
 */
public class ViewUtil {

    /** The activity the view's context belongs to, or null. */
    public static Activity getActivity(View view) {
        if (view == null) {
            return null;
        }
        return com.alvevel.phonics.util.ContextUtil.getActivity(view.getContext());
    }

    /** The activity's content root (the view its layout is set into), or null. */
    public static ViewGroup getRootView(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            return (ViewGroup) content;
        }
        View decor = activity.getWindow().getDecorView();
        return decor instanceof ViewGroup ? (ViewGroup) decor : null;
    }
}
