package com.alvevel.business.widget.standdlg;

/**
 * Listener of a picture dialog (OvalButtonPictureDlg): the confirm listener under the name its callers use.
 */
public class PictureDlgListener extends DlgListener {
}
