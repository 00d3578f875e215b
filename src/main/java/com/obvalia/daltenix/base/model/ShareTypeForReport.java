/*
 * Maps share platforms to the integer codes used when reporting a share, and maps codes back to
 * constants.
 */
package com.obvalia.daltenix.base.model;

import share.SocialShare;

public enum ShareTypeForReport {
  kUndefined(0),
  kWeiXinCircle(1),
  kWeiXin(2),
  kSina(3),
  kQzone(4),
  kQQ(5),
  kPalfish(6);

  /**
   * Linear scan over the constants; a code with no match, such as 9, gives kUndefined.
   */
  public static ShareTypeForReport fromValue(int value) {
    for (ShareTypeForReport e : ShareTypeForReport.values()) {
      if (e.mValue == value) {
        return e;
      }
    }
    return kUndefined;
  }

  /**
   * Only five platforms are mapped, so kPalfish is never returned here; for example kQzone yields
   * 4, and an unlisted platform yields 0.
   */
  public static int getSocialShareTypeForReport(SocialShare.SharePlatform sharePlatform) {
    switch (sharePlatform) {
      case kWeiXin:
        return ShareTypeForReport.kWeiXin.value();
      case kQzone:
        return ShareTypeForReport.kQzone.value();
      case kQQ:
        return ShareTypeForReport.kQQ.value();
      case kSina:
        return ShareTypeForReport.kSina.value();
      case kWeiXinCircle:
        return ShareTypeForReport.kWeiXinCircle.value();
      default:
        return ShareTypeForReport.kUndefined.value();
    }
  }

  public int value() {
    return mValue;
  }

  private final int mValue;
  private ShareTypeForReport(int value) {
    mValue = value;
  }
}
