package base.common.text;

import android.widget.TextView;

import app.text.HtmlFormatter;

/** Shows an HTML snippet in a text view (see HtmlFormatter). */
public final class HtmlTextUtils {
    private HtmlTextUtils() {
    }

    public static void setHtmlText(TextView textView, String html) {
        HtmlFormatter.setHtmlText(textView, html);
    }
}
