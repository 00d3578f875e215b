/*
 * Fills a ShanYanUIConfig.Builder with the sizes, offsets, colours and privacy texts of a
 * one-click login page, and adds two custom views to it. configure runs the apply steps in a fixed
 * order because they pass vertical positions through fields. applyLogo records logoBottom; the
 * phone branch of applySlogan reads it and records sloganBottom; the portrait branch of
 * applyLoginButton reads that and records buttonBottom; applyOtherLoginView then places its text
 * button from buttonBottom. Portrait layouts use fixed dp sizes picked by pad or phone. Landscape
 * sizes are multiplied by scale. Clicks on the custom views are forwarded to the
 * LoginActionListener given at construction.
 */
package com.alvevel.phonics.account.shanyan.oneclick;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import app.media.ScreenUtils2;
import com.alvevel.business.util.DrawableUtil;
import com.alvevel.phonics.R;
import com.alvevel.phonics.account.shanyan.ThirdLoginView;
import com.obvalia.utils.ViewStyleManager;

/**
 * 一键登录界面配置器
 */
public class LoginUiConfigurer {

    /**
     * Screen width in whole dp, read once in the constructor. Portrait button widths derive from
     * it, and in landscape it also feeds scale and several vertical offsets.
     */
    private final int screenWidth;
    private final int screenHeight;
    /**
     * Ratio of the screen width to a 768 dp reference. For a 1024 dp wide screen it is about
     * 1.333, so a 65 dp landscape button becomes 86.
     */
    private final float scale;

    /**
     * The five icon methods are called from the ThirdLoginView callbacks in the order WeChat,
     * phone, QQ, Weibo, picture book. onOtherPhoneLoginClick is called from the text button under
     * the login button.
     */
    public interface LoginActionListener {
        void onFirstThirdIconClick();
        void onSecondThirdIconClick();
        void onThirdThirdIconClick();
        void onFourthThirdIconClick();
        void onFifthThirdIconClick();
        void onOtherPhoneLoginClick();
    }

    /**
     * May be null. Every click handler checks it at tap time, so with null the custom views do
     * nothing when tapped.
     */
    private LoginActionListener listener;
    /**
     * Bottom edges in dp, written by earlier apply steps and read by later ones. They stay 0 in
     * branches that never write them, or keep the value from an earlier configure call.
     */
    private int sloganBottom;
    private int buttonBottom;
    private int logoBottom;


    /**
     * Converts the screen size from pixels to dp via ScreenUtils2 and truncates to int, so all
     * later layout arithmetic starts from whole dp.
     */
    public LoginUiConfigurer(Activity activity, LoginActionListener listener) {
        screenWidth = (int) ScreenUtils2.pxToDp(ScreenUtils2.getScreenWidth(activity), activity);
        screenHeight = (int) ScreenUtils2.pxToDp(ScreenUtils2.getScreenHeight(activity), activity);
        scale = screenWidth * 1.0f / 768;

        this.listener = listener;
    }

    /**
     * @param direction 0 为竖屏，其他为横屏
     */
    public void configure(ShanYanUIConfig.Builder builder, Activity activity, int direction) {

        // Each step below reads fields set by the steps above it, so reordering these calls
        // changes the vertical layout.
        applyNavConfig(builder, activity);
        applyLogo(builder, activity, direction);
        applySlogan(builder, activity, direction);
        applyLoginButton(builder, activity, direction);
        applyOtherLoginView(builder, activity, direction);
        applyThirdLoginView(builder, activity, direction);
        applyPrivacy(builder, activity, direction);
    }

    private void applyNavConfig(ShanYanUIConfig.Builder builder, Activity activity) {
        // Hides the back arrow and the nav title, and makes the SDK read text sizes as dp so they
        // match the dp offsets set elsewhere.
        builder.setNavReturnImgHidden(true);
        builder.setNavText("");
        builder.setTextSizeIsdp(true);
        builder.setPrivacyCustomToastText("请阅读并勾选协议");
    }

    private void applyLoginButton(ShanYanUIConfig.Builder builder, Activity activity, int direction) {
        builder.setLogBtnTextColor(0xffffffff);

        if (direction == 0) {
            int screenW = screenWidth;
            // Width follows the screen against a reference width and is capped. On a phone, 360 dp
            // gives 360*290/375 = 278 by integer division, while 414 dp gives 320, which is capped
            // to 290. Pads use 390/768 in the same way.
            if (ScreenUtils2.isPad(activity)) {
                //平板
                int buttonWidth = Math.min(screenW * 390 / 768, 390);
                int buttonMargin = 30;
                int buttonHeight = 65;
                // Stored for applyOtherLoginView. With sloganBottom 564 on a 1024 dp tall pad it
                // becomes 564+30+65 = 659.
                this.buttonBottom = sloganBottom + buttonMargin + buttonHeight;

                builder.setLogBtnWidth(buttonWidth);
                builder.setLogBtnHeight(buttonHeight);
                // Corner radius is about half the button height (33 for 65 here, 26 for 50 on
                // phones), which gives rounded ends.
                builder.setLogBtnImgPath(DrawableUtil.createFilledRoundRect(ScreenUtils2.dpToPx(33, activity), "#634DF3"));
                builder.setLogBtnTextSize(21);

                builder.setLogBtnOffsetY(sloganBottom + buttonMargin);
            } else {
                //手机
                int buttonWidth = Math.min(screenW * 290 / 375, 290);
                int buttonMargin = 30;
                int buttonHeight = 50;
                this.buttonBottom = sloganBottom + buttonMargin + buttonHeight;

                builder.setLogBtnWidth(buttonWidth);
                builder.setLogBtnHeight(buttonHeight);
                builder.setLogBtnImgPath(DrawableUtil.createFilledRoundRect(ScreenUtils2.dpToPx(26, activity), "#634DF3"));
                builder.setLogBtnTextSize(16);

                builder.setLogBtnOffsetY(sloganBottom + buttonMargin);
            }
        } else {
            // Uses the screen height in dp with integer arithmetic. For a 1024x768 dp landscape
            // screen: 768*435/1024 = 326, capped at 435, then times scale gives a width of 434.
            float buttonWidth = Math.min((int) ScreenUtils2.pxToDp(ScreenUtils2.getScreenHeight(activity), activity) * 435 / 1024, 435);
            builder.setLogBtnWidth((int) (buttonWidth * scale));
            builder.setLogBtnHeight((int) (65 * scale));
            builder.setLogBtnImgPath(DrawableUtil.createFilledRoundRect(ScreenUtils2.dpToPx(33, activity), "#634DF3"));
            builder.setLogBtnTextSize((int) (21 * scale));

            // Holds the screen width in dp, the same value as screenWidth. For 1024 dp and scale
            // 1.333 the offset is 1024*0.45*1.333 = 614.
            int offsetTopPx = (int) ScreenUtils2.pxToDp(ScreenUtils2.getScreenWidth(activity), activity);
            builder.setLogBtnOffsetY((int) (offsetTopPx * 0.45 * scale));
        }
    }

    private void applyLogo(ShanYanUIConfig.Builder builder, Activity activity, int direction) {
        builder.setLogoImgPath(ContextCompat.getDrawable(activity, R.drawable.logo_128));
        if (direction == 0) {
            //竖屏
            double offsetY = 0f;
            int logoWidth = 0;
            int logoHeight = 0;
            // Pad and phone share the 180x265 dp size and differ only in top offset: 3.2% and 1.6%
            // of the screen height.
            if (ScreenUtils2.isPad(activity)) {
                //平板
                logoWidth = 180;
                logoHeight = 265;
                offsetY = screenHeight * 0.032;
                builder.setLogoWidth(logoWidth);
                builder.setLogoHeight(logoHeight);
            } else {
                //手机
                logoWidth = 180;
                logoHeight = 265;
                offsetY = screenHeight * 0.016;
                builder.setLogoWidth(logoWidth);
                builder.setLogoHeight(logoHeight);
            }
            builder.setLogoOffsetY((int) (offsetY));
            // For a phone 800 dp tall, offsetY 12.8 truncates to 12, so logoBottom = 12+265 = 277.
            logoBottom = (int) (offsetY) + logoHeight;
        } else if (direction == 1) {
            //横屏
            builder.setLogoWidth((int) (245 * scale));
            builder.setLogoHeight((int) (362 * scale));
            // Landscape writes no logoBottom. Any direction other than 0 or 1 sets only the logo
            // image.
            builder.setLogoOffsetY((int) (screenWidth*0.01 * scale));
        }
    }

    private void applyOtherLoginView(final ShanYanUIConfig.Builder builder, Activity activity, int direction) {
        //其他方式登录
        TextView mTextView = new TextView(activity);
        mTextView.setText("其他手机号码登录");
        mTextView.setGravity(Gravity.CENTER);
        // Width and height are replaced with explicit pixel sizes in every branch below, so only
        // the horizontal centring rule from here stays in effect.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mTextView.setLayoutParams(params);
        int borderWidth = ScreenUtils2.dpToPx(1, activity);
        if (direction == 0) {
            //竖屏
            int screenW = screenWidth;
            // Same width formula as the login button, but converted to px because LayoutParams
            // take pixels, so the two buttons line up.
            if (ScreenUtils2.isPad(activity)) {
                //平板
                params.width = ScreenUtils2.dpToPx(Math.min(screenW * 390 / 768, 390), activity);
                params.height = ScreenUtils2.dpToPx(65, activity);
                mTextView.setBackground(DrawableUtil.createStrokedRoundRect(
                        ScreenUtils2.dpToPx(33, activity),
                        "#634DF3", borderWidth));
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
                mTextView.setTextColor(Color.parseColor("#634DF3"));
                // Sits 20 dp below the login button. With buttonBottom 429 on a phone this is
                // dpToPx(449).
                params.topMargin = ScreenUtils2.dpToPx(buttonBottom + 20, activity);
            } else {
                //手机
                params.width = ScreenUtils2.dpToPx(Math.min(screenW * 290 / 375, 290), activity);
                params.height = ScreenUtils2.dpToPx(50, activity);
                mTextView.setBackground(DrawableUtil.createStrokedRoundRect(
                        ScreenUtils2.dpToPx(25, activity),
                        "#634DF3", borderWidth));
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                mTextView.setTextColor(Color.parseColor("#634DF3"));
                params.topMargin = ScreenUtils2.dpToPx(buttonBottom + 20, activity);
            }
        } else {
            //横屏
            int screenW = screenWidth;
            // Mirrors the landscape login-button width. For 768 dp screen height at scale 1.333 it
            // is dpToPx(434).
            params.width = ScreenUtils2.dpToPx((int) (Math.min((int) (int) (screenHeight * 435 / 1024), 435) * scale), activity);
            params.height = ScreenUtils2.dpToPx(65 * scale, activity);
            mTextView.setBackground(DrawableUtil.createStrokedRoundRect(
                    ScreenUtils2.dpToPx(33, activity),
                    "#634DF3", borderWidth));
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21 * scale);
            mTextView.setTextColor(Color.parseColor("#634DF3"));
            // The landscape margin does not use buttonBottom. For a 1024 dp width it is
            // (512+85)*1.333 = 796 dp.
            params.topMargin = ScreenUtils2.dpToPx((int) ((screenW * 0.5 + 85) * scale), activity);
        }

        // The anonymous class reads the listener field when tapped, so a listener set to null
        // later is skipped.
        builder.addCustomView(mTextView, false, false, new ShanYanCustomInterface() {
            @Override
            public void onClick(Context context, View view) {
                if (listener != null) {
                    listener.onOtherPhoneLoginClick();
                }
            }
        });

        // Style is applied after the view is handed to the builder, on the same TextView instance.
        ViewStyleManager.getInstance().applyStyle(mTextView);
    }

    private void applySlogan(ShanYanUIConfig.Builder builder, Activity activity, int direction) {

        //设置slogan颜色、号码加粗
        builder.setSloganTextColor(ContextCompat.getColor(activity, R.color.on_primary_60));
        builder.setNumberBold(true);

        // The phone branch and pad portrait write sloganBottom. The pad branch places the number field from
        // screen size, not from logoBottom.
        if (ScreenUtils2.isPad(activity)) {
            //平板
            int numberSize = 36;
            int sloganSize = 14;

            // 横屏、竖屏参数调整
            int height = direction == 0 ?
                    screenHeight : screenWidth;

            // 号码区域起始点和默认间距保持竖屏代码
            if (direction == 0) {
                // Number field at half the screen height, slogan 52 dp below it. For a 1024 dp
                // tall pad these are 512 and 564.
                int y = (int) (height * 0.5);
                builder.setNumFieldOffsetY(y);
                builder.setSloganOffsetY(y + 52);
                sloganBottom = y + 52;
            } else {
                // Here height is the screen width. For 1024 dp: 286.72*1.333 = 382 for the number
                // and 338.72*1.333 = 451 for the slogan.
                double y = height * 0.28;
                builder.setNumFieldOffsetY((int) (y * scale));
                builder.setSloganOffsetY((int) ((y + 52) * scale));
            }

            // Text sizes are scaled only in landscape. For example, 36*1.333 truncates to 47.
            builder.setNumberSize((int) (direction == 0 ? numberSize : numberSize * scale));
            builder.setSloganTextSize((int) (direction == 0 ? sloganSize : sloganSize * scale));
        } else {
            //手机
            builder.setNumFieldOffsetY(logoBottom + 40);
            builder.setSloganOffsetY(logoBottom + 40 + 32);
            sloganBottom = logoBottom + 40 + 32;
            builder.setNumberSize(22);
            builder.setSloganTextSize(11);
        }
    }


    private void applyPrivacy(ShanYanUIConfig.Builder builder, Activity activity, int direction) {

        //隐私协议
        //设置协议内容关键词、URL地址
        builder.setAppPrivacyOne("用户服务协议", "https://www.company.example/main/info/policy/user")
                .setAppPrivacyTwo("隐私政策", "https://learn.company.example/phonics/classroom/privacy/detail.html?type=1&enabledNew=true")
                .setAppPrivacyThree("示例儿童隐私政策", "https://learn.company.example/phonics/classroom/privacy/detail.html?type=0");

        //设置协议内容的字体颜色1、协议文字颜色
        builder.setAppPrivacyColor(Color.parseColor("#B5B5B5"), Color.parseColor("#5B74FF"));

        //设置协议栏图片
        builder.setCheckedImgPath(ContextCompat.getDrawable(activity, R.drawable.rc_checked));
        // Checked and unchecked drawables are swapped by the SDK as the agreement box toggles.
        builder.setUncheckedImgPath(ContextCompat.getDrawable(activity, R.drawable.rc_unchecked));

        // Side and top margins of the check box stay 0; only the bottom margin and the size vary
        // by device and orientation.
        int checkBoxLeft = 0;
        int checkBoxTop = 0;
        int checkBoxRight = 0;
        int checkBoxBottom;
        int checkBoxWidth;
        int checkBoxHeight;
        if (ScreenUtils2.isPad(activity)) {
            checkBoxBottom = 18;
            checkBoxWidth = 32;

            if (direction == 0) {
                //竖屏
                builder.setPrivacyOffsetBottomY(20);
                builder.setPrivacyTextSize(14);

                builder.setPrivacyText("请阅读并接受",
                        "和",
                        "、", "、", "后进行登录或注册");
            } else {
                //横屏
                builder.setPrivacyOffsetBottomY((int) (20 * scale));
                builder.setPrivacyTextSize((int) (14 * scale));

                // Landscape scales the check box: at scale 1.333, a bottom margin of 18 becomes 23
                // and a width of 32 becomes 42.
                checkBoxBottom  = (int) (checkBoxBottom * scale);
                checkBoxWidth   = (int) (checkBoxWidth * scale);

                builder.setPrivacyText("请阅读并接受",
                        "和",
                        "、", "、", "后进行登录或注册");
            }
            // Height keeps a 1.15 ratio to width: 32 gives 36, and the landscape 42 gives 48.
            checkBoxHeight = (int) (checkBoxWidth * 1.15f);
            builder.setCheckBoxMargin(checkBoxLeft, checkBoxTop, checkBoxRight, checkBoxBottom);
            builder.setCheckBoxWH(checkBoxWidth, checkBoxHeight);
        } else {
            //手机
            int privacyWidth = ScreenUtils2.getScreenWidth(activity);
            checkBoxHeight = ScreenUtils2.dpToPx(25, activity);

            // The privacy block spans the screen width in dp, 20 dp above the bottom.
            builder.setPrivacyWidth(screenWidth);
            builder.setPrivacyOffsetBottomY(20);
            builder.setPrivacyTextSize(11);
            // Line spacing is passed in px, converted from 16 dp.
            builder.setPrivacyTextLineSpacing(ScreenUtils2.dpToPx(16, activity), 0);
            builder.setPrivacyText("请阅读并接受",
                    "和",
                    "、", "、", "后进行登录或注册");

            checkBoxTop = 0;
            checkBoxRight = 0;
            checkBoxLeft = 0;
            // Phone check box is a fixed 32x37 with a 24 bottom margin, unscaled in either
            // orientation.
            checkBoxBottom = 24;
            checkBoxWidth = 32;
            checkBoxHeight = 37;
            builder.setCheckBoxMargin(checkBoxLeft, checkBoxTop, checkBoxRight, checkBoxBottom);
            builder.setCheckBoxWH(checkBoxWidth, checkBoxHeight);
        }

        //隐藏闪验slogan
        builder.setShanYanSloganHidden(true);
    }

    private void applyThirdLoginView(ShanYanUIConfig.Builder builder, Activity activity, int direction) {
        final ThirdLoginView thirdLoginView = new ThirdLoginView(activity);
        // 刷新第三方登录入口的显示状态
        thirdLoginView.refreshVisibility();
        //设置UI
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full-width strip pinned to the bottom of the authorization page.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        thirdLoginView.setLayoutParams(layoutParams);
        //设置UI参数
        ThirdLoginView.UIConfig config = new ThirdLoginView.UIConfig();
        
        // 调整坐标以适应横屏模式
        if (ScreenUtils2.isPad(activity)) {
            //平板
            int iconWidth, iconHeight, iconMargin, paddingBottom;
            float textSize;

            if (direction == 0) {
                //竖屏
                // 竖屏尺寸
                int baseWidth = screenWidth;
                // Icon strip width is 60% of screen width capped at 370 dp. For 768 dp, 460.8 is
                // capped to 370.
                iconWidth = (int) Math.min(370, baseWidth * 0.6);
                iconHeight = (int) Math.min(120, baseWidth * 0.15);
                iconMargin = 20;                                       // 原始间距
                paddingBottom = 45;                                    // 底部间距
                int heightScaleFactor = (int) (screenHeight * 0.05);   // 高度缩放因子
                textSize = 14f;
                config.width = ScreenUtils2.dpToPx(iconWidth, activity);
                ScreenUtils2.dpToPx(iconHeight, activity);
                ScreenUtils2.dpToPx(iconMargin, activity);
                ScreenUtils2.dpToPx(paddingBottom, activity);
                // dpToPx(80) plus 5% of the screen height added without conversion. For 1024 dp
                // tall that adds 51.
                config.paddingBottom = (int) (ScreenUtils2.dpToPx(80, activity) + heightScaleFactor);
            } else {
                //横屏
                // 横屏尺寸
                iconWidth = (int) Math.min(370, screenHeight * 0.5);
                iconHeight = (int) Math.min(120, screenHeight * 0.11);
                iconMargin = 20;                                       // 原始间距
                paddingBottom = 45;                                    // 底部间距
                double widthScaleFactor = screenWidth  * 0.05;
                textSize = 14f;
                
                // 为横屏调整尺寸缩放比例
                config.width = (int) (ScreenUtils2.dpToPx(iconWidth, activity) * scale);
                ScreenUtils2.dpToPx(iconHeight, activity);
                ScreenUtils2.dpToPx(iconMargin, activity);
                ScreenUtils2.dpToPx(paddingBottom, activity);
                // For a 1024 dp width: 51.2*1.333 = 68, plus dpToPx(40*1.333+20) = dpToPx(73.3).
                config.paddingBottom = (int) (widthScaleFactor * scale + ScreenUtils2.dpToPx(40 * scale + 20, activity));
                // Truncated here and again below: 14*1.333 = 18.67 becomes 18.
                textSize = (int) (textSize * scale);
            }

            config.textSize = (int) textSize;
        } else {
            //手机
            config.width = ScreenUtils2.dpToPx(screenWidth, activity);
            ScreenUtils2.dpToPx(15, activity);
            config.textSize = 11;
            config.paddingBottom = ScreenUtils2.dpToPx(100, activity);
        }

        thirdLoginView.setUIConfig(config);
        //设置图标点击事件回调
        thirdLoginView.setIconClickListener(new ThirdLoginView.IconClickListener() {
            @Override
            public void onWeChatClick() {
                if (listener != null) {
                    listener.onFirstThirdIconClick();
                }
            }

            @Override
            public void onPhoneClick() {
                if (listener != null) {
                    listener.onSecondThirdIconClick();
                }
            }

            @Override
            public void onQqClick() {
                if (listener != null) {
                    listener.onThirdThirdIconClick();
                }
            }

            @Override
            public void onWeiboClick() {
                if (listener != null) {
                    listener.onFourthThirdIconClick();
                }
            }

            @Override
            public void onPicBookClick() {
                if (listener != null) {
                    listener.onFifthThirdIconClick();
                }
            }
        });
        //设置自定义布局显示到授权页面底部
        builder.addCustomView(thirdLoginView, false, false, null);
    }
}
