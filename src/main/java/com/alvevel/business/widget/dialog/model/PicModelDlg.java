package com.alvevel.business.widget.dialog.model;

import dialog.BaseDlgModel;

/**
 * Adds a picture, a route and gtype to the base dialog model.
 */
public class PicModelDlg extends BaseDlgModel {
    public String mPic;
    public String route;
    public String gtype;
}
