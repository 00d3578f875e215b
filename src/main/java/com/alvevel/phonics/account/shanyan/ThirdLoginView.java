/*
 * Compound view that inflates a row of five login icons with a title and forwards each icon tap to
 * an IconClickListener. Callers choose which icons show through refreshVisibility. It builds a
 * visibility flag for each icon and hides the whole row when none are shown. A UIConfig can
 * override the row's width, the title size and the bottom padding.
 */
package com.alvevel.phonics.account.shanyan;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.phonics.R;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.SkinManager;

import app.analytics.ReportManager;
import app.media.ScreenUtils2;

public class ThirdLoginView extends ConstraintLayout implements View.OnClickListener {

    ImageView phoneIcon;
    ImageView picBookIcon;
    ImageView wechatIcon;
    ImageView qqIcon;
    ImageView weiboIcon;
    TextView titleText;

    public interface IconClickListener {
        void onPhoneClick();

        void onPicBookClick();

        void onWeChatClick();

        void onQqClick();

        void onWeiboClick();
    }

    /**
     * May be null; taps are then tracked but not forwarded.
     */
    private IconClickListener iconClickListener;

    public void setIconClickListener(IconClickListener iconClickListener) {
        this.iconClickListener = iconClickListener;
    }

    /**
     * A field left at 0 keeps the current value in setUIConfig.
     */
    public static class UIConfig {
        public int width;
        public int textSize;
        public int paddingBottom;
    }

    /**
     * Changes the existing layout params in place, so layout params must already exist, for
     * example once the view is in a parent. A non-zero paddingBottom also sets left, top and right
     * padding to zero, and textSize is applied in dip units.
     */
    public void setUIConfig(UIConfig uiConfig) {
        if (uiConfig.width != 0) {
            this.getLayoutParams().width = uiConfig.width;
        }
        if (uiConfig.textSize != 0) {
            this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, uiConfig.textSize);
        }
        if (uiConfig.paddingBottom != 0) {
            this.setPadding(0, 0, 0, uiConfig.paddingBottom);
        }
    }

    public ThirdLoginView(Context context) {
        super(context);
        initViews();
    }

    public ThirdLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ThirdLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Index order is phone, picture book, WeChat, QQ, Weibo, and iconVisibilities uses the same
     * indices.
     */
    private ImageView[] iconViews;
    /**
     * The boxed flags start as null, and refreshVisibility sets all five before its loop unboxes
     * them.
     */
    private Boolean[] iconVisibilities;


    private void initViews() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_third_login, this, true);

        phoneIcon = findViewById(R.id.phoneIcon);
        picBookIcon = findViewById(R.id.picBookIcon);
        wechatIcon = findViewById(R.id.wechatIcon);
        qqIcon = findViewById(R.id.qqIcon);
        weiboIcon = findViewById(R.id.weiboIcon);
        titleText = findViewById(R.id.titleText);

        iconViews = new ImageView[]{phoneIcon, picBookIcon, wechatIcon, qqIcon, weiboIcon};
        iconVisibilities = new Boolean[iconViews.length];

        this.phoneIcon.setOnClickListener(this);
        this.picBookIcon.setOnClickListener(this);
        this.wechatIcon.setOnClickListener(this);
        this.qqIcon.setOnClickListener(this);
        this.weiboIcon.setOnClickListener(this);

        for (ImageView icon : this.iconViews) {
            SkinManager.getInstance().applyTheme(icon);
        }
    }

    /**
     * Static, so the value is shared by every instance and read each time refreshVisibility runs.
     */
    public static boolean defaultPicBookVisible = false;

    /**
     * With defaultPicBookVisible false on a screen that is not large, every flag is false and the
     * row becomes INVISIBLE. On a large screen the picture-book icon is forced on and the row is
     * VISIBLE.
     */
    public void refreshVisibility() {
        iconVisibilities[0] = false;//本机一件登录
        iconVisibilities[1] = defaultPicBookVisible;//绘本
        iconVisibilities[2] = false;//微信
        iconVisibilities[3] = false;//qq
        DisplayUtils.INSTANCE.init(getContext());
        iconVisibilities[4] = false;//微博
        if (ScreenUtils2.isLargeScreen(this.getContext())) {
            iconVisibilities[1] = true;//绘本
        }

        boolean allHidden = true;

        for (int i = 0; i < iconViews.length; i++) {
            iconViews[i].setVisibility(iconVisibilities[i] ? View.VISIBLE : View.GONE);
            // allHidden stays true only while every flag seen so far is false.
            allHidden &= !iconVisibilities[i];
        }

        if (allHidden) {
            // INVISIBLE, unlike GONE, keeps the row's space in the parent layout.
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }

        if (iconVisibilities[2]) {
            ReportManager.reportTag("", "");
        }
        if (iconVisibilities[3]) {
            ReportManager.reportTag("", "");
        }
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        // Dispatch is by view id, so all icons share this one listener. Click tracking runs before
        // the null check on the listener.
        switch (v.getId()) {
            case R.id.phoneIcon:
                if (iconClickListener != null) {
                    iconClickListener.onPhoneClick();
                }
                break;
            case R.id.picBookIcon:
                if (iconClickListener != null) {
                    iconClickListener.onPicBookClick();
                }
                break;
            case R.id.qqIcon:
                if (iconClickListener != null) {
                    iconClickListener.onQqClick();
                }
                break;
            case R.id.weiboIcon:
                if (iconClickListener != null) {
                    iconClickListener.onWeiboClick();
                }
                break;
            case R.id.wechatIcon:
                if (iconClickListener != null) {
                    iconClickListener.onWeChatClick();
                }
                break;
        }
    }
}
