/*
 * Appends text to a builder and colours only the appended range, optionally scaling its size as
 * well.
 */
package com.alvevel.phonics.course.audio;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * 文字高亮
 *
 */

public class SpanUtils {
    public static SpannableStringBuilder appendStyledText(SpannableStringBuilder spannableStringBuilder, String text, int color, int scale) {
        // Taken before the append so the spans cover just the new text; a builder of length 5 plus
        // "abc" gives spans over 5 to 8.
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append(text);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Zero or a negative scale adds no size span; 2 doubles the text size.
        if (scale > 0) {
            spannableStringBuilder.setSpan(new RelativeSizeSpan(scale), start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }
}
