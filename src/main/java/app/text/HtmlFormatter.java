package app.text;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Shows the server's small HTML snippets (font colours, bold, line breaks) in text views.
 * A null or empty text clears the view.
 */
public final class HtmlFormatter {
    private HtmlFormatter() {
    }

    public static Spanned fromHtml(String html) {
        String source = html == null ? "" : html;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }

    public static Spanned fromHtml(Context context, String html) {
        return fromHtml(html);
    }

    public static CharSequence format(Context context, String html) {
        return TextUtils.isEmpty(html) ? "" : fromHtml(html);
    }

    public static void format(TextView textView, String html) {
        setHtmlText(textView, html);
    }

    public static void setHtmlText(TextView textView, String html) {
        if (textView == null) {
            return;
        }
        textView.setText(TextUtils.isEmpty(html) ? "" : fromHtml(html));
    }

    public static void setHtml(TextView textView, String html) {
        setHtmlText(textView, html);
    }

    public static void setText(TextView textView, String html) {
        setHtmlText(textView, html);
    }
}
