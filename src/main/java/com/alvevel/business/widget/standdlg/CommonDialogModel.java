package com.alvevel.business.widget.standdlg;

/**
 * Model of CommonTextDlg: a title and the two button texts.
 */
public class CommonDialogModel extends StandDialogModel {
}
