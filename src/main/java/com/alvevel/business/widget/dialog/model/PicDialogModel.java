/*
 * Holds the parameters that PicDialog reads: the image URL to show, the stat id sent with reports,
 * and the URL opened when the image is tapped.
 */
package com.alvevel.business.widget.dialog.model;

import com.alvevel.business.widget.standdlg.DlgParams;

public class PicDialogModel extends DlgParams {
    public String imageUrl;
    public String statId;
    public String jumpUrl;
}
