/*
 * Sets up the third-party login icon row in an activity's loginView, sizing it for tablet or
 * phone, and forwards only the picture-book icon tap to a stored click listener. bindView must run
 * before the listener is set, and performClick fires that same listener from code.
 */
package com.alvevel.phonics.account.landing;

import android.app.Activity;
import android.view.View;

import com.alvevel.phonics.R;
import com.alvevel.phonics.account.shanyan.ThirdLoginView;

import app.media.ScreenUtils2;

public class ThirdLoginController {

    private Activity activity;
    private ThirdLoginView loginView;
    private View.OnClickListener clickListener;

    /**
     * The activity's content view must already contain R.id.loginView, because findViewById
     * returns null otherwise and every later call would use that null.
     */
    public ThirdLoginController(Activity context) {
        this.activity = context;
        loginView = context.findViewById(R.id.loginView);
    }

    public void resetView() {
        loginView.refreshVisibility();
    }

    public void bindView(View.OnClickListener clickListener) {

        this.clickListener = clickListener;
        int screenWidth = (int) ScreenUtils2.pxToDp(ScreenUtils2.getScreenWidth(activity), activity);
        int screenHeight = (int) ScreenUtils2.pxToDp(ScreenUtils2.getScreenHeight(activity), activity);
        ThirdLoginView.UIConfig config = new ThirdLoginView.UIConfig();
        if (ScreenUtils2.isTablet(activity)) {
            // Sizes are in dp. For a tablet 800dp wide, maxWidth is min(370, 480) = 370 and
            // logoSize is min(120, 120) = 120.
            int maxWidth = (int) Math.min(370, 0.6 * screenWidth);
            int logoSize = (int) Math.min(120, 0.15 * screenWidth);

            config.width = ScreenUtils2.dpToPx(maxWidth, activity);
            ScreenUtils2.dpToPx(logoSize, activity);
            ScreenUtils2.dpToPx(20.0F, activity);
            ScreenUtils2.dpToPx(45.0F, activity);
            config.textSize = 14;
            // Bottom padding is 5% of the screen height plus 80dp, so a screen 1280dp tall gets 64
            // + 80 = 144dp.
            config.paddingBottom = (int) ScreenUtils2.dpToPx((float) (0.05 * screenHeight) + 80.0F, activity);
        } else {
            // The phone layout uses the full screen width, converted from px to dp and back to px.
            config.width = ScreenUtils2.dpToPx(screenWidth, activity);
            ScreenUtils2.dpToPx(15.0F, activity);
            config.textSize = 11;
            config.paddingBottom = ScreenUtils2.dpToPx(100.0F, activity);
        }

        loginView.setUIConfig(config);

        loginView.setIconClickListener(new ThirdLoginView.IconClickListener() {
            @Override
            public void onWeChatClick() {

            }

            @Override
            public void onPicBookClick() {
                if (null != clickListener) {
                    clickListener.onClick(null);
                }
            }

            @Override
            public void onPhoneClick() {

            }

            @Override
            public void onQqClick() {

            }

            @Override
            public void onWeiboClick() {

            }
        });
    }

    /**
     * Does the same as a picture-book icon tap, and also does nothing until bindView has stored a
     * listener.
     */
    public void performClick() {
        if (null != clickListener) {
            clickListener.onClick(null);
        }
    }
}
