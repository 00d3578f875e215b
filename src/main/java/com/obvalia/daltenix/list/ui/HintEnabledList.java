package com.obvalia.daltenix.list.ui;

/**
 * Marks a book data list whose books show their hint badges (VIP, new, read / record bubbles) in
 * BookRecommendAdapter.
 */
public interface HintEnabledList {
}
