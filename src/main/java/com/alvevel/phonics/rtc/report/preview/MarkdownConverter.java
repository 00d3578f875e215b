/*
 * Turns plain text into simple HTML: newlines become <br> and each **text** span becomes
 * <strong>text</strong>. Any exception, including null input, returns the input unchanged.
 */
package com.alvevel.phonics.rtc.report.preview;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarkdownConverter {
    private static Pattern BOLD_PATTERN = Pattern.compile("\\*\\*(.*?)\\*\\*", 2);

    public static String toHtml(String text) {
        try {
            StringBuilder html = new StringBuilder(text.replaceAll("\n", "<br>"));
            String prehtml = html.toString();
            // Matches are found in the unedited copy while edits go into html, so offsets must be
            // shifted. For "**a** x **b**", the second match at 8..13 is replaced at 21..26.
            Matcher matcher = BOLD_PATTERN.matcher(prehtml);
            int idx = 0;
            while (matcher.find()) {
                int lastIdx = matcher.start();
                int nextIdx = matcher.end();
                String content = prehtml.substring(lastIdx + 2, nextIdx - 2);
                // each replacement grows the text by 13 chars ("<strong></strong>" minus the four asterisks)
                html.replace((idx * 13) + lastIdx, (idx * 13) + nextIdx, "<strong>" + content + "</strong>");
                idx++;
            }
            return html.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }
}
