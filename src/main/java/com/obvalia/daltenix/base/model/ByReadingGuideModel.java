/*
 * Adds to BaseDlgModel the text and colors of a left and right button, whether a close control
 * shows (true by default) and a background resource id (0 by default).
 */
package com.obvalia.daltenix.base.model;

import dialog.BaseDlgModel;

public class ByReadingGuideModel extends BaseDlgModel {

    public String mButtonLeftText;
    public String mButtonLeftTextColor;
    public String mButtonLeftTextBgColor;

    public String mButtonRightText;
    public String mButtonRightTextColor;
    public String mButtonRightTextBgColor;

    public boolean mIsShowClose = true;

    public int mBgResourceId = 0;

}
