package com.obvalia.daltenix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Looks through a screen's views as a person reads it. */
public final class ViewTree {
    private ViewTree() {
    }

    /** The first view of the type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How many shown texts under root hold the given part. */
    public static int countTexts(View root, String part) {
        int n = root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(part) ? 1 : 0;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                n += countTexts(((ViewGroup) root).getChildAt(i), part);
            }
        }
        return n;
    }
}
