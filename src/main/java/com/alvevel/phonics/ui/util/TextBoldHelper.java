/*
 * Recursively walks a view tree and makes the text of every TextView in it bold.
 */
package com.alvevel.phonics.ui.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class TextBoldHelper {
    /**
     * 递归遍历 ViewGroup，将所有 TextView、Button 和 EditText 设置为粗体
     * @param container 父容器（FrameLayout, LinearLayout, RelativeLayout 等）
     */
    public static void boldAllText(ViewGroup container) {
        int childCount = container.getChildCount();
        // Only views that are not TextViews are descended into; views that are neither kind are
        // skipped.
        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);

            // Button and EditText are TextView subclasses, so this branch handles them as well.
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                // Both fake bold on the paint and a bold typeface are applied. Passing null as the
                // typeface switches to the default bold typeface, so any custom font is replaced.
                textView.getPaint().setFakeBoldText(true);
                textView.setTypeface(null, android.graphics.Typeface.BOLD);
            } else if (child instanceof Button) {
                Button button = (Button) child;
                button.getPaint().setFakeBoldText(true);
                button.setTypeface(null, android.graphics.Typeface.BOLD);
            } else if (child instanceof EditText) {
                EditText editText = (EditText) child;
                editText.getPaint().setFakeBoldText(true);
                editText.setTypeface(null, android.graphics.Typeface.BOLD);
            } else if (child instanceof ViewGroup) {
                // 如果子项也是 ViewGroup，递归遍历
                boldAllText((ViewGroup) child);
            }
        }
    }

}
