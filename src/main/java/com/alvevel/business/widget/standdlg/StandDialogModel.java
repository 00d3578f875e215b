/*
 * Holds the appearance settings BYStandDialog reads; empty strings and zero sizes keep the
 * layout's values.
 */
package com.alvevel.business.widget.standdlg;

public class StandDialogModel extends DlgParams {

    public int cornerImageRes = 0;
    public String title;
    public int titleSize;
    public String titleColor;
    public String leftText;
    public String rightText;
    public String leftTextColor;
    public String leftBackground;
    public int leftTextSize;
    /**
     * Fill used when leftBackground is empty; rightDefaultBackground works the same way.
     */
    public String leftDefaultBackground = "#F0F0F0";
    public String rightTextColor;
    public String rightBackground;
    public int rightTextSize;
    public String rightDefaultBackground = "#FF6600";

}
