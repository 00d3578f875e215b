package com.alvevel.business.widget.standdlg;

/**
 * Model of OvalButtonPictureDlg: a picture with one or two oval buttons. The ratios are
 * ConstraintLayout dimension ratios ("w:h"); a strokeWidth of 0 gives filled buttons.
 */
public class PictureDialogModel extends StandDialogModel {
    public int pictureRes;
    public boolean closeVisible = true;
    public boolean singleButton;
    public String bodyRatio;
    public String pictureRatio;
    public int strokeWidth;
    public String leftStrokeColor;
}
