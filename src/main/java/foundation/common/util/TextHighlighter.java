package foundation.common.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/** Colours every occurrence of a search word in a text (case ignored). */
public final class TextHighlighter {

    private TextHighlighter() {
    }

    public static CharSequence highlight(int color, String text, String keyword) {
        if (text == null) {
            return "";
        }
        if (TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKey = keyword.toLowerCase(Locale.ROOT);
        int from = 0;
        while (true) {
            int index = lowerText.indexOf(lowerKey, from);
            if (index < 0) {
                break;
            }
            span.setSpan(new ForegroundColorSpan(color), index, index + lowerKey.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = index + lowerKey.length();
        }
        return span;
    }
}
