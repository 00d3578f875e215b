/*
 * Routes taps on a TextView to the ClickableSpan under the finger, or to a fallback listener when
 * no span is hit. It installs a touch listener that times each press from ACTION_DOWN. On a short
 * ACTION_UP, it turns the touch point into a character offset through the text layout.
 */
package com.alvevel.business.widget;

import android.text.Layout;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import android.text.style.ClickableSpan;

public class SpanClickHelper {

    public static void setSpanClickListener(final TextView textView, final View.OnClickListener clickListener) {
        textView.setOnTouchListener(new View.OnTouchListener() {
            // Per-listener timestamp of the last ACTION_DOWN, used to tell a tap from a long
            // press.
            long beginTime = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    beginTime = System.currentTimeMillis();
                }
                TextView tv = (TextView) v;
                CharSequence text = tv.getText();
                // Plain (non-Spanned) text gets no click handling at all, not even the fallback
                // listener.
                if (text instanceof Spanned) {
                    if (action == MotionEvent.ACTION_UP) {
                        // Presses held longer than 300 ms are dropped, so neither a span nor the
                        // fallback fires.
                        if ((System.currentTimeMillis() - beginTime) > 300) {
                            return true;
                        }
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        // Converts view coordinates to layout coordinates by removing padding and
                        // adding scroll; a touch at x 50 with left padding 10 and scrollX 0 maps
                        // to layout x 40.
                        x -= tv.getTotalPaddingLeft();
                        y -= tv.getTotalPaddingTop();
                        x += tv.getScrollX();
                        y += tv.getScrollY();

                        Layout layout = tv.getLayout();
                        int line = layout.getLineForVertical(y);
                        int off = layout.getOffsetForHorizontal(line, x);

                        // A zero-width range returns the spans that cover the offset; only the
                        // first one is clicked.
                        ClickableSpan[] links = ((Spanned) text).getSpans(off, off,
                                ClickableSpan.class);
                        if (links.length != 0) {
                            links[0].onClick(tv);
                        } else if (clickListener != null) {
                            clickListener.onClick(tv);
                        }
                    }
                }
                // Every event is consumed, so the TextView's own touch handling and click listener
                // never see it.
                return true;
            }

        });
    }
}
