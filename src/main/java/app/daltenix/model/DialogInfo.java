package app.daltenix.model;

import com.alvevel.business.widget.standdlg.DlgParams;

/**
 * What a standard dialog shows: its texts, an image (url or resource id in type), whether it can
 * be closed (DlgParams.cancelable); it is the dialog model a standard dialog is shown with. Some dialogs reuse the text fields for colours (see ByReadingVipGuideDlg).
 */
public class DialogInfo extends DlgParams {
    public String title;
    public String message;
    public String confirmText;
    public String cancelText;
    public String imageUrl;
    public String hint;
    public int type;
}
