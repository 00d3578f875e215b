package app.daltenix.model;

/**
 * What a standard dialog shows: its texts, an image (url or resource id in type), whether it can
 * be closed. Some dialogs reuse the text fields for colours (see ByReadingVipGuideDlg).
 */
public class DialogInfo {
    public String title;
    public String message;
    public String confirmText;
    public String cancelText;
    public String imageUrl;
    public String hint;
    public boolean cancelable;
    public int type;
}
