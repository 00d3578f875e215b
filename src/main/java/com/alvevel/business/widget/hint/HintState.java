/*
 * Carries the painter, plus the horizontal offset and minimum width that HintTextView reads and
 * adjusts while measuring.
 */
package com.alvevel.business.widget.hint;

/**
 * 对应的状态对象
 */
public class HintState {
    HintPainter painter;
    int offsetX;
    int minWidth;

}
