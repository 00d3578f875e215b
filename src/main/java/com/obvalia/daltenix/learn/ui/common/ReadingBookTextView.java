/*
 * A TextView that adjusts its own text before each draw. Text taller than the view is set to size
 * 17 with 8dp of extra line spacing, and text of more than two lines is aligned to the top left.
 * The comparisons with the current size and gravity skip the setters when the values already
 * match.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.media.ScreenUtils2;

/**
 * 阅读绘本的内容，文本类
 */
public class ReadingBookTextView extends AppCompatTextView {
  public ReadingBookTextView(Context context) {
    super(context);
  }

  public ReadingBookTextView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public ReadingBookTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private void adjustTextLayout() {
    Layout layout = getLayout();
    if (null == layout) {
      return;
    }

    int height = layout.getHeight();
    if (height > getHeight() && getTextSize() != 17) {
      setTextSize(17);
      setLineSpacing(ScreenUtils2.dpToPx(8, getContext()), 1);
    }

    if (layout.getLineCount() > 2 && getGravity() != (Gravity.LEFT | Gravity.TOP)) {
      setGravity(Gravity.LEFT | Gravity.TOP);
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    // Runs before super.onDraw, so the drawing uses the adjusted size and gravity.
    adjustTextLayout();
    super.onDraw(canvas);
  }
}
