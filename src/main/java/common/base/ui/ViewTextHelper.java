package common.base.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/** Shows a text in a view, and hides the view while there is no text. */
public final class ViewTextHelper {

    private ViewTextHelper() {
    }

    public static void setText(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
