/*
 * Flags taps that follow the previous call too closely, keeping the last call time in one static
 * field shared by all callers.
 */
package com.alvevel.phonics.course.audio;

import org.jetbrains.annotations.NotNull;

/**
 * 点击间隔控制
 */

public final class ClickThrottle {

  private static long lastTimeMillis;

  @NotNull public static final ClickThrottle INSTANCE;

  private ClickThrottle() {
  }

  public final boolean isRapidRepeat(long interval) {
    long currentTimeMillis = System.currentTimeMillis();
    long duration = currentTimeMillis - lastTimeMillis;
    // Updated on every call, even a rejected one: with 500 ms, calls at 0, 300 and 700 ms give
    // true and true, because 700 is only 400 after 300.
    lastTimeMillis = currentTimeMillis;
    return duration < interval;
  }

  /**
   * Bit 0 of mask means the caller left out interval, which then defaults to 500 ms.
   */
  public static boolean isRapidRepeat$default(ClickThrottle throttle, long interval, int mask, Object marker) {
    if ((mask & 1) != 0) {
      interval = 500L;
    }

    return throttle.isRapidRepeat(interval);
  }

  static {
    ClickThrottle instance = new ClickThrottle();
    INSTANCE = instance;
  }
}
