/*
 * Colours the word being spoken in a text view, following a list of timed words. start saves the
 * view's current text and posts highlightRunnable, which calls updateHighlight every 120 ms.
 * updateHighlight reads the position from WebUtils, finds the last word whose start time has
 * passed, locates that word in the text and applies a green ForegroundColorSpan. clear stops the
 * polling and puts the saved text back. All methods share targetView, text and wordTimings, so
 * start must come before any updates.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import app.ids.ColorRes2;
import app.daltenix.model.WordScore2;

import cn.cydevex.web.WebUtils;

import com.obvalia.utils.CharUtils;

import java.util.List;

public class TextHighlighter {

    private View targetView;

    private List<WordScore2> wordTimings;

    private String text;

    private SpannableString highlightedText;

    /**
     * Text the view held before highlighting began, restored by clear. It is left as is when
     * empty.
     */
    private CharSequence originalText;

    /**
     * Chinese characters must be identical. Two non-Chinese characters compare ignoring case, and
     * a Chinese character never matches a non-Chinese one.
     */
    private boolean charsMatch(char c1, char c2) {
        if (CharUtils.isChineseChar(c1) && CharUtils.isChineseChar(c2)) {
            return c1 == c2;
        } else {
            // 对于西文，忽略大小写等细节
            return !CharUtils.isChineseChar(c1) && !CharUtils.isChineseChar(c2)
                    && Character.toLowerCase(c1) == Character.toLowerCase(c2);
        }
    }

    /**
     * Case-insensitive search that starts at startFrom, with a negative value treated as 0.
     * Finding "cat" in "a cat" from 0 returns 2. A word longer than the text skips the loop and
     * returns -1.
     */
    private int indexOfWord(String text, String word, int startFrom) {
        if (startFrom < 0) {
            startFrom = 0;
        }
        int lastPossible = text.length() - word.length();

        // 遍历每个可能的起始位置
        idx:
        for (int idx = startFrom; idx < lastPossible + 1; idx++) {
            if (!charsMatch(text.charAt(idx), word.charAt(0))) {
                // 快速排除：首字符不匹配
                continue;
            }
            // 逐字符比较
            for (int j = 1; j < word.length(); j++) {
                if (!charsMatch(text.charAt(idx + j), word.charAt(j))) {
                    continue idx;  // 有字符不匹配，继续下一个idx
                }
            }
            return idx;  // 找到匹配
        }
        return -1;
    }


    private final Runnable highlightRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing before posting keeps a single pending run. A false result ends the loop
            // through clear, which restores the original text.
            if (updateHighlight()) {
                targetView.removeCallbacks(highlightRunnable);
                targetView.postDelayed(highlightRunnable, 120);
            } else {
                clear();
            }
        }
    };

    private CharSequence getViewText(View view) {
        // ReadingStaticTextView is checked first. Any other view type yields an empty text, which
        // clear then does not restore.
        if (view instanceof ReadingStaticTextView) {
            return ((ReadingStaticTextView) view).getText();
        } else if (view instanceof TextView) {
            return ((TextView) view).getText();
        }
        return "";
    }

    private void setViewText(View view, CharSequence charSequence) {
        if (view instanceof ReadingStaticTextView) {
            ((ReadingStaticTextView) view).setText(charSequence);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(charSequence);
        }
    }

    /**
     * Returns false only when there are no timings or no target view. Otherwise it keeps returning
     * true, so polling goes on until clear or start is called.
     */
    private boolean updateHighlight() {
        int elapsedMs = WebUtils.getInstance().getCurrentPosition();
        if (wordTimings == null || wordTimings.size() == 0) {
            return false;
        }

        if (targetView == null) {
            return false;
        }

        SpannableString spannableString = new SpannableString(text);
        String textContent = text.toLowerCase();
        int wordNum = wordTimings.size();
        int searchFrom = 0;

        int currentWordIndex = 0;
        // The search start moves past each earlier word in turn, so a repeated word maps to its
        // next occurrence. For words A(0), B(100), C(200) at 150 ms, A is located, the loop stops
        // at C, and the decrement leaves index 1 (B), which is then searched after A.
        while (currentWordIndex < wordTimings.size() && wordTimings.get(currentWordIndex).getStartTs() < elapsedMs) {
            if (currentWordIndex > 0) {
                // 保存前一个单词，并在句子中找出前一个单词的位置+前一个单词的长度，将其设置为下一次搜索的起点
                String lastWord = wordTimings.get(currentWordIndex - 1).getContent();
                int idx = indexOfWord(textContent, lastWord.toLowerCase(), searchFrom);
                if (idx >= 0) {
                    searchFrom = idx + lastWord.length();
                }
            }
            currentWordIndex++;
        }
        // The result is -1 when no word has started yet.
        currentWordIndex--;


        int start = 0;
        int end = 0;
        if (searchFrom == -1) {
            searchFrom = 0;
        }
        int color = targetView.getContext().getResources().getColor(ColorRes2.green_text);
        if (currentWordIndex >= 0 && currentWordIndex < wordNum - 1) {
            WordScore2 word = wordTimings.get(currentWordIndex);
            start = indexOfWord(textContent, word.getContent().toLowerCase(), searchFrom);
            end = start + word.getContent().length();
        } else if (currentWordIndex == -1) {
            WordScore2 word = wordTimings.get(0);
            if (word.getStartTs() < elapsedMs + 200) {
                start = indexOfWord(textContent, word.getContent().toLowerCase(), searchFrom);
                end = start + word.getContent().length();
            }
        } else if (currentWordIndex == wordNum - 1) {
            WordScore2 word = wordTimings.get(wordNum - 1);
            if (word.getEndTs() + 200 > elapsedMs) {
                start = indexOfWord(textContent, word.getContent().toLowerCase(), searchFrom);
                end = start + word.getContent().length();
            }
        }

        // A word that is not found gives start -1, so no span is added.
        if (start >= 0 && end <= text.length()) {
            spannableString.setSpan(new ForegroundColorSpan(color),
                    start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The view's text is set only when the highlight changes. Its scroll offset is saved and
        // put back because setting text can move it.
        if (!spannableString.equals(highlightedText)) {
            int scrollY = targetView.getScrollY();
            setViewText(targetView, spannableString);
            targetView.setScrollY(scrollY);
        }
        highlightedText = spannableString;

        return true;
    }

    public void clear() {
        if (targetView != null) {
            targetView.removeCallbacks(highlightRunnable);
            // 恢复原始文本
            int scrollY = targetView.getScrollY();
            if (!TextUtils.isEmpty(originalText)) {
                setViewText(targetView, originalText);
            }
            targetView.setScrollY(scrollY);
            // Clearing targetView makes a run that is already posted return false from
            // updateHighlight, and clear then does nothing.
            targetView = null;
        }
    }

    /**
     * 开始逐字高亮显示
     */
    public void start(View view, String text, List<WordScore2> wordTimings) {
        // Clearing first restores the previous view and stops its callbacks. The original text is
        // therefore captured from restored text even when the same view is reused.
        this.clear();
        originalText = getViewText(view);
        this.targetView = view;
        this.text = text;
        this.wordTimings = wordTimings;

        view.post(highlightRunnable);
    }
}
