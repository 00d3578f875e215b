/*
 * Overlay frame layout for an exchange prompt that consumes every touch reaching it, so taps on
 * its blank area do not pass through to views behind it. Its child views are looked up after
 * inflation.
 */
package com.alvevel.commodity.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.module.res.Ids;

public class ExchangePromptAlert extends FrameLayout {
  public ExchangePromptAlert(@NonNull Context context) {
    super(context);
  }

  public ExchangePromptAlert(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public ExchangePromptAlert(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    ImageView imvClose = this.findViewById(Ids.imvClose);
    ImageView imvCommodity = this.findViewById(Ids.imvCommodity);
    TextView tvExchange = this.findViewById(Ids.tvExchange);
    TextView tvTitle = this.findViewById(Ids.tvTitle);


  }

  /**
   * Returning true claims the whole gesture, starting with the down event, so the following move
   * and up events also stop here.
   */
  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return true;
  }
}
