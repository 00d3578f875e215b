package cn.cydevex.ui;

import android.text.Html;
import android.widget.TextView;

/**
 * Text helpers for TextViews.
 */
public class TextViewUtil {

    /** Shows the text; text with HTML markup (such as a font color) is shown styled, null as empty. */
    public static void setText(TextView view, String text) {
        if (view == null) {
            return;
        }
        if (text == null) {
            view.setText("");
        } else if (text.contains("<") && text.contains(">")) {
            view.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            view.setText(text);
        }
    }
}
