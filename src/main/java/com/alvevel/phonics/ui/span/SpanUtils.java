/*
 * Builds SpannableString copies of text with color, absolute size or link styling. The color and
 * size helpers span one range checked against the text, and leave the text unstyled when the range
 * does not fit. highlightMatches finds every match of ApiClient.LINK_PATTERN. It marks each found
 * range with a click span that carries the matched text, plus a color from the app's resources.
 */
package com.alvevel.phonics.ui.span;

import com.alvevel.phonics.R;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import app.http.client.ApiClient;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.base.view.TextUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class SpanUtils {
    public static SpannableString colorSpan(int start, int length, CharSequence s, int color) {
        // A size of 0 means only the color span is added.
        return colorAndSizeSpan(start, length, s, color, 0);
    }

    public static SpannableString colorAndSizeSpan(int start, int length, CharSequence s, int color, int sizeInPX) {
        SpannableString spannableString = new SpannableString(s);
        int end = start + length;
        // Ranges must lie inside the text, otherwise the copy comes back unstyled. Example:
        // "hello" with start 3 and length 5 gives end 8, past length 5, so nothing is set. Empty
        // text is never styled, since start must be below the length.
        if (start >= 0 && length >= 0 && start < s.length() && end <= s.length()) {
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 0 is the "no size" value, so only nonzero sizes add an AbsoluteSizeSpan.
            if (sizeInPX != 0) {
                spannableString.setSpan(new AbsoluteSizeSpan(sizeInPX), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    public static SpannableString sizeSpan(int start, int length, CharSequence s, int sizeInPX) {
        SpannableString spannableString = new SpannableString(s);
        int end = start + length;
        if (start >= 0 && length >= 0 && start < s.length() && end <= s.length()) {
            if (sizeInPX != 0) {
                spannableString.setSpan(new AbsoluteSizeSpan(sizeInPX), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }


    /**
     * Returns the matched texts in order of appearance, duplicates included.
     */
    private static ArrayList<String> findMatches(String text) {
        ArrayList<String> res = new ArrayList<>();
        Matcher m = ApiClient.LINK_PATTERN.matcher(text);
        while (m.find()) {
            res.add(m.group());
        }
        return res;
    }

    public static SpannableString highlightMatches(String content) {
        ArrayList<String> matches = findMatches(content);
        SpannableString spannableString = new SpannableString(content);
        if (matches.size() > 0) {
            int from = 0;
            for (String match : matches) {
                // Searching from the end of the previous match sends repeated identical matches to
                // their successive occurrences, instead of all landing on the first.
                int start = content.indexOf(match, from);
                from = start + match.length();
                // INCLUSIVE_EXCLUSIVE extends the span to text inserted at its start, but not at
                // its end.
                spannableString.setSpan(new TextUtil.UrlClickSpan(match), start, start + match.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(AppController.instance().getApplication().getResources().getColor(R.color.COLOR_FF343A)), start, start + match.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

}
