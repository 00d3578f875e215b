package com.alvevel.business.widget;

import com.alvevel.business.widget.standdlg.DlgParams;

/**
 * What a NormalTextDlg shows, passed in its "byDialogModel" argument: title, plain or HTML
 * content, the button texts and colours (0 keeps the layout's colour), and one-button mode.
 */
public class NormalDlgParams extends DlgParams {
    public String title;
    public String content;
    public String richContent;
    public String leftText;
    public String rightText;
    public int leftTextColor;
    public int rightTextColor;
    public boolean singleButton;
    public boolean showCloseIcon;
    public int closeIcon;
    public int gravity;
    public String tag;
    public boolean styleFlag;

    public void setStyleFlag(boolean styleFlag) {
        this.styleFlag = styleFlag;
    }
}
