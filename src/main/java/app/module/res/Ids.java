package app.module.res;

import com.alvevel.phonics.R;

/**
 * View ids of the commodity and picture-select screens: the app's resources by name (R); names the given id table or res/values/public.xml pins
 * keep those numbers.
 */
public final class Ids {
    private Ids() {
    }

    public static final int back_pic = 0x7f09007c;
    public static final int bottom_bar = R.id.bottom_bar;
    public static final int btnOk = 0x7f0900ae;
    public static final int data = 0x7f090125;
    public static final int fragment_commodity = 0x7f0901e1;
    public static final int id_stickynavlayout_innerscrollview = 0x7f090227;
    public static final int imgshell = 0x7f090298;
    public static final int imvBackGround = 0x7f09029c;
    public static final int imvClose = 0x7f09029f;
    public static final int imvCommodity = 0x7f0902a1;
    public static final int imvDecoration = 0x7f0902a5;
    public static final int mBackGround = 0x7f0903dc;
    public static final int navBar = 0x7f090414;
    public static final int root_container = R.id.root_container;
    public static final int rv_pictures = R.id.rv_pictures;
    public static final int share = 0x7f090501;
    public static final int title_bar = R.id.title_bar;
    public static final int tvBtn = 0x7f090629;
    public static final int tvCount = 0x7f090646;
    public static final int tvExchange = 0x7f090658;
    public static final int tvMsg = 0x7f090696;
    public static final int tvName = 0x7f090698;
    public static final int tvNotice = 0x7f0906a3;
    public static final int tvRemainNum = 0x7f0906d4;
    public static final int tvTitle = 0x7f09070e;
    public static final int tv_center = R.id.tv_center;
    public static final int tv_confirm = 0x7f090737;
    public static final int tvshellnum = 0x7f09074e;
    public static final int vgBoxOpenRoot = 0x7f0907c9;
    public static final int vgExchangeDlg = 0x7f0907d6;
    public static final int vgRemain = 0x7f090807;
}
