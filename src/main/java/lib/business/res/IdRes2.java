package lib.business.res;


/**
 * View ids of the business dialogs, navigation bars and views: the app's resources by name (R); names the given id table or res/values/public.xml pins
 * keep those numbers.
 */
public final class IdRes2 {
    private IdRes2() {
    }

    public static final int adBottomAction = 0x7f090056;
    public static final int adBottomVip = 0x7f090057;
    public static final int adVipAction = 0x7f09005b;
    public static final int adVipPrompt = 0x7f09005d;
    public static final int alertDlgFrame = 0x7f090063;
    public static final int bnCancel = 0x7f09008e;
    public static final int bnConfirm = 0x7f09008f;
    public static final int body_content = 0x7f090095;
    public static final int body_left_button = 0x7f090096;
    public static final int body_right_button = 0x7f090097;
    public static final int body_single_button = 0x7f090098;
    public static final int body_title = 0x7f090099;
    public static final int btnReConnect = 0x7f0900b0;
    public static final int btnReLoad = 0x7f0900b1;
    public static final int common_dlg_close = 0x7f090107;
    public static final int dividerExtend = 0x7f09016a;
    public static final int etInput = 0x7f09019f;
    public static final int imageNoData = 0x7f09022f;
    public static final int imageView = 0x7f090233;
    public static final int imgThumbnail = 0x7f090257;
    public static final int img_close = 0x7f09026d;
    public static final int ivBack = 0x7f0902f5;
    public static final int ivHint = 0x7f09031d;
    public static final int ivLeft = 0x7f090327;
    public static final int ivRight = 0x7f090350;
    public static final int ivRight2 = 0x7f090351;
    public static final int ivRightBadge = 0x7f090352;
    public static final int ll_bottom_bar = 0x7f0903bb;
    public static final int navBar = 0x7f090414;
    public static final int nav_img_back = 0x7f090418;
    public static final int nav_img_right_one = 0x7f090419;
    public static final int nav_img_right_two = 0x7f09041a;
    public static final int nav_text_right = 0x7f09041b;
    public static final int nav_text_title = 0x7f09041c;
    public static final int rootView = 0x7f0904bf;
    public static final int textCatalogName = 0x7f09057f;
    public static final int textConform = 0x7f090581;
    public static final int textMessage = 0x7f090586;
    public static final int textNoData = 0x7f090589;
    public static final int textPictureCount = 0x7f09058d;
    public static final int textTipNoNetwork = 0x7f090598;
    public static final int textTipReconnect = 0x7f090599;
    public static final int tvBtn = 0x7f090629;
    public static final int tvButtonText = 0x7f09062b;
    public static final int tvCenter = 0x7f090634;
    public static final int tvHint = 0x7f090671;
    public static final int tvLeft = 0x7f090681;
    public static final int tvRight = 0x7f0906db;
    public static final int vBackReserved = 0x7f090765;
    public static final int vShadow = 0x7f0907a2;
    public static final int vgContent = 0x7f0907d1;
    public static final int vgRight = 0x7f09080b;
    public static final int vg_body = 0x7f090824;
    public static final int viewNoTitleAlert = 0x7f090845;
    public static final int viewPictures = 0x7f090848;
}
