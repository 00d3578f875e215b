package dialog;

import com.alvevel.business.widget.standdlg.DlgParams;

/**
 * The standard dialogs' display parameters (DlgParams) under the name the dialog models extend.
 */
public class BaseDlgModel extends DlgParams {
}
