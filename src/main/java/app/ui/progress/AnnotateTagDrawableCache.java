package app.ui.progress;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.cydevex.ui.widget.dialog.BaseProgressDialogView;
import kotlin.jvm.functions.Function1;

/**
 * Progress dialogs laid over an activity's content, one per id: show adds one (made by the
 * factory) or updates its text, dismiss removes it.
 */
public final class AnnotateTagDrawableCache {

    private AnnotateTagDrawableCache() {
    }

    public static void show(Activity activity, int id,
                            Function1<? super Activity, ? extends BaseProgressDialogView> factory, String text) {
        ViewGroup content = content(activity);
        if (content == null || factory == null) {
            return;
        }
        View shown = content.findViewById(id);
        BaseProgressDialogView dialog;
        if (shown instanceof BaseProgressDialogView) {
            dialog = (BaseProgressDialogView) shown;
        } else {
            dialog = factory.invoke(activity);
            if (dialog == null) {
                return;
            }
            dialog.setId(id);
            content.addView(dialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        dialog.setMessage(text);
    }

    public static boolean isShowing(Activity activity, int id) {
        ViewGroup content = content(activity);
        return content != null && content.findViewById(id) instanceof BaseProgressDialogView;
    }

    public static void dismiss(Activity activity, int id) {
        ViewGroup content = content(activity);
        if (content == null) {
            return;
        }
        View shown = content.findViewById(id);
        if (shown instanceof BaseProgressDialogView && shown.getParent() instanceof ViewGroup) {
            ((ViewGroup) shown.getParent()).removeView(shown);
        }
    }

    private static ViewGroup content(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity.findViewById(android.R.id.content);
    }
}
