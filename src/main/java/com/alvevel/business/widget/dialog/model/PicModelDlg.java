/*
 * Dialog parameters that also carry a picture, route and gtype.
 */
package com.alvevel.business.widget.dialog.model;

import com.alvevel.business.widget.standdlg.DlgParams;

public class PicModelDlg extends DlgParams {
    public String mPic;
    public String route;
    public String gtype;
}
