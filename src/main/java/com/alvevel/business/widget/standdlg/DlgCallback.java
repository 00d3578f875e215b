package com.alvevel.business.widget.standdlg;

/**
 * Listener handed to an ad dialog (NormalAdDlg): the confirm listener under the name its callers use.
 */
public class DlgCallback extends DlgListener {
}
