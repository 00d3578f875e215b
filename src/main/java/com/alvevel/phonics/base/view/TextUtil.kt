/*
 * Provides text helpers for views: an input filter that caps text by its GBK byte length, and span
 * builders that make web addresses clickable. createUrlSpans finds addresses with Patterns.WEB_URL
 * and attaches a UrlClickSpan, which opens WebViewActivity. wrapUrlSpans instead swaps each
 * existing URLSpan for a ListenerUrlSpan, which does not navigate. It stores the URL as the
 * clicked view's tag and hands the click to a caller-supplied listener.
 */
package com.alvevel.phonics.base.view

import android.text.InputFilter
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.util.Patterns
import android.view.View
import cn.cydevex.webview.WebViewActivity
import com.obvalia.utils.CharUtils

object TextUtil {

    /**
     * Accepts an edit whole when the kept text plus the inserted text fit maxLength bytes;
     * otherwise it trims characters from the end of the inserted text until they fit. Example:
     * maxLength 10, kept text measuring 8 and inserted text measuring 4 gives 12 > 10. Characters
     * then come off the end one at a time until the rest measures at most 2.
     */
    class GbkLengthFilter(private val maxLength: Int) : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {

            // The current text is measured without the dstart..dend range this edit
            // replaces.
            val destLength = CharUtils.getByteLength(dest.removeRange(dstart, dend).toString(), "GBK")
            val sourceLength = CharUtils.getByteLength(source.toString(), "GBK")

            if ((destLength + sourceLength) > maxLength) {
                // Bytes are re-measured after each single-character cut, so a multi-byte character
                // is removed whole.
                var newSourceStr = source.toString()
                while (true) {
                    newSourceStr = newSourceStr.substring(0, newSourceStr.length - 1)
                    if ((destLength + CharUtils.getByteLength(newSourceStr, "GBK")) <= maxLength) {
                        break
                    }
                }
                return newSourceStr
            } else {
                return source
            }
        }
    }

    /**
     * Each match gets two spans over the same range, one for the click and one for the colour; a
     * URL's own text is left unchanged.
     */
    @JvmStatic
    fun createUrlSpans(color: Int, text: String?): SpannableString? {
        val matcher = Patterns.WEB_URL.matcher(text)
        val builder = SpannableString(text)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            val url = matcher.group()
            builder.setSpan(UrlClickSpan(url), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    /**
     * 将原有url span替换成自己的span， 以便超链接不被跳转
     */
    fun wrapUrlSpans(
        originSpannedString: SpannedString,
        listener: View.OnClickListener?,
        color: Int
    ): SpannableStringBuilder? {
        if (TextUtils.isEmpty(originSpannedString)) {
            return SpannableStringBuilder(originSpannedString)
        }
        val spanBuilder = SpannableStringBuilder.valueOf(originSpannedString)
        val spans = spanBuilder.getSpans(0, spanBuilder.length, URLSpan::class.java)
        if (spans == null || spans.isEmpty()) {
            return SpannableStringBuilder(originSpannedString)
        }
        for (span in spans) {
            // Start and end must be read before removeSpan, because a removed span no longer has a
            // position in the builder.
            val start = spanBuilder.getSpanStart(span)
            val end = spanBuilder.getSpanEnd(span)
            if (span is URLSpan) {
                val url = span.url
                spanBuilder.removeSpan(span)
                val wrapUrlSpan = ListenerUrlSpan(url, color, listener)
                spanBuilder.setSpan(wrapUrlSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        return spanBuilder
    }

    /**
     * Draws its text in the given colour without underline; onClick does nothing here and is
     * overridden by ListenerUrlSpan.
     */
    open class ColorClickableSpan(private var text: String, private var color: Int) :
        ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {

        }
    }


    class UrlClickSpan(private val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            WebViewActivity.open(widget.context, url)
        }

        override fun updateDrawState(ds: TextPaint) {
            // The superclass applies the paint's link styling first; only the underline is then
            // switched off.
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    class ListenerUrlSpan(
        private val url: String,
        color: Int, private val listener: View.OnClickListener?
    ) : ColorClickableSpan(url, color) {

        override fun onClick(widget: View) {
            super.onClick(widget)
            // The URL is set as the view tag before the listener runs, so the listener can read it
            // with getTag.
            widget.setTag(url)
            listener?.onClick(widget)
        }
    }
}
