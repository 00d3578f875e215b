/*
 * Returns a SpannableString copy of a text with a colour and an optional absolute size applied to
 * one range. If the range check fails, the text comes back without any span.
 */
package com.alvevel.business.util.span;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 文字区域加色控制
 */

public class SpanUtils {

    /**
     * The range is [spanStart, spanStart + spanLength). For example, title "Hello" with start 1
     * and length 3 gives end 4 and styles "ell". A start equal to the text length is rejected, and
     * size 0 applies colour only.
     */
    public static SpannableString applyColorAndSize(int spanStart, int spanLength, CharSequence title ,int color,int size) {
        SpannableString spannableString = new SpannableString(title);
        int spanEnd = spanStart + spanLength;
        if (spanStart >= 0 && spanLength >= 0 && spanStart < title.length() && spanEnd <= title.length()){
            ForegroundColorSpan fcs = new ForegroundColorSpan(color);
            spannableString.setSpan(fcs,spanStart,spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (size != 0) {
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size);
                spannableString.setSpan(ass,spanStart,spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Uses the same range check as applyColorAndSize, but size 0 returns the text with no span at
     * all.
     */
    public static SpannableString applySize(int spanStart, int spanLength, CharSequence title , int size) {
        SpannableString spannableString = new SpannableString(title);
        int spanEnd = spanStart + spanLength;
        if (spanStart >= 0 && spanLength >= 0 && spanStart < title.length() && spanEnd <= title.length() && size != 0){
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size);
            spannableString.setSpan(ass,spanStart,spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }
}
