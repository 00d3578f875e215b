/*
 * Opens a one-key phone-number login page through AuthPageHelper and forwards its outcome to a
 * LoginCallback. buildUiConfig creates the page's custom views (title, icon, logo and a "different
 * phone number" link) and sets the sizes and offsets for the number field, login button, slogan
 * and privacy text. startLogin maps each auth event to one callback method, closes the page on
 * success, cancel and phone-number failure, and sends analytics reports along the way. Every
 * callback call is skipped when the callback is null.
 */
package com.alvevel.phonics.account.landing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.alvevel.phonics.R;
import com.alvevel.phonics.base.track.EventTracker;
import com.obvalia.utils.AppUtils;
import com.obvalia.utils.toast.ToastUtil;

import com.alvevel.phonics.base.config.OnlineConfig;
import sdk.core.account.auth.AuthPageHelper;
import app.analytics.ReportManager;
import app.http.log.NativeReporter;

public class OneKeyLoginHelper {

    public boolean isBindAllowed() {
        // The flag is read, but binding through one-key login is always reported as not allowed.
        OnlineConfig.getInstance().getBoolean("shanyan_bind");
        return false;
    }

    /**
     * Every call builds new View instances, because an Android view can belong to only one parent
     * at a time.
     */
    private ShanYanUIConfig buildUiConfig(final Activity context, final LoginCallback callback) {
        // The 20dp padding sets the left margin of the title, icon and logo and the right margin
        // of the link, and it is taken twice off the login button width.
        int uiPadding = AppUtils.dpToPx(20.0F, context);

        // 182dp matches setNumFieldOffsetY(182), which puts the icon level with the number field.
        int topMargin = AppUtils.dpToPx(182.0F, context);

        TextView textView = new TextView(context);
        textView.setText(context.getString(R.string.one_key_login_gate));
        textView.setTextColor(ContextCompat.getColor(context, R.color.text_color_title_ph));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.leftMargin = uiPadding;
        rlp.topMargin = AppUtils.dpToPx(24.0F, context);
        textView.setLayoutParams(rlp);

        ImageView iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.ic_welcom_text);
        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.leftMargin = uiPadding;
        rlp.topMargin = topMargin;
        iconView.setLayoutParams(rlp);

        ImageView logoView = new ImageView(context);
        logoView.setImageResource(R.drawable.ic_logo);
        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.leftMargin = uiPadding;
        rlp.topMargin = AppUtils.dpToPx(12.0F, context);
        logoView.setLayoutParams(rlp);


        TextView checkboxMsgView = new TextView(context);
        checkboxMsgView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        checkboxMsgView.setTextColor(ContextCompat.getColor(context, R.color.text_color_gray1_ph));
        checkboxMsgView.setText(context.getString(R.string.one_key_login_diiff_phone_number));
        checkboxMsgView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        checkboxMsgView.getPaint().setAntiAlias(true);
        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.rightMargin = uiPadding;
        // 220dp puts the link between the number field at 182 and the login button at 270.
        rlp.topMargin = AppUtils.dpToPx(220.0F, context);
        checkboxMsgView.setLayoutParams(rlp);

        return new ShanYanUIConfig.Builder()
                .setNavColor(Color.WHITE)
                .addCustomView(logoView, false, true, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        // Tapping the logo closes the page and reports it to the callback as a
                        // cancel.
                        AuthPageHelper.finishAuthPage();
                        if (null != callback) {
                            callback.onCancel();
                        }
                    }
                })
                .setNavReturnImgHidden(true)
                .setNavTextColor(Color.WHITE)
                .addCustomView(textView, false, false,null)
                .addCustomView(iconView, false, false,null)
                .setNumberColor(ContextCompat.getColor(context, R.color.text_color_title_ph))
                .setNumberSize(18)
                .setNumFieldOffsetX(78)
                .setNumFieldOffsetY(182)
                .addCustomView(checkboxMsgView, false, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context clickContext, View view) {
                        AuthPageHelper.finishAuthPage();
                        if (null != callback) {
                            callback.onOtherLogin();
                        }
                        // The report uses the outer Activity, not the clickContext passed to this
                        // method.
                        ReportManager.reportWithTag(context, "Login_Page", "在闪验页面点击更换手机号");
                    }
                })
                .setLogBtnText(context.getString(R.string.one_key_login_logon))
                .setLogBtnWidth((int) AppUtils.pxToDp(AppUtils.getScreenWidth(context) - uiPadding * 2, context))
                .setLogBtnHeight(48)
                .setLogBtnImgPath(context.getDrawable(R.drawable.bt_landing_bg_ph))
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnTextSize(18)
                .setLogBtnOffsetY(270)
                .setLogoWidth(0)
                .setSloganOffsetBottomY(38)
                .setSloganTextColor(ContextCompat.getColor(context, R.color.text_color_gray_ph))
                .setSloganTextSize(10)
                .setAppPrivacyColor(ContextCompat.getColor(context, R.color.text_color_gray_ph),
                        ContextCompat.getColor(context, R.color.text_color_gray1_ph))
                .setPrivacyOffsetBottomY(48)
                .setCheckBoxHidden(true)
                .build();
    }

    /**
     * A null context returns at once without calling the callback.
     */
    public void startLogin(final Activity context, final LoginCallback callback) {
        if (null == context) {
            return;
        }
        AuthPageHelper.openLoginAuth(new AuthPageHelper.AuthCallback() {
            @Override
            public void onGetPhoneFailed(String code) {
                if (null != callback) {
                    callback.onOtherLogin();
                }
                AuthPageHelper.finishAuthPage();

                ToastUtil.show(code);

                NativeReporter.report("one_key_login", "getPhoneNumberFail");
                ReportManager.reportWithTag(context, "Login_Page", "在闪验页面点击绑定");
            }

            @Override
            public void onMessage(int code, String msg) {

            }

            @Override
            public void onOpenAuthFailed(int code, String msg) {
                if (null != callback) {
                    try {
                        // When the message names both 200005 and READ_PHONE_STATE, the code is
                        // replaced with 200005 so the callback gets that code instead of the
                        // SDK's. Any exception thrown by the check is swallowed and the original
                        // code is kept.
                        if (msg != null &&
                                msg.contains("200005") && msg.contains("READ_PHONE_STATE")) {
                            code = 200005;
                        }
                    } catch (Exception e) {}

                    callback.onError(code);
                }
            }

            @Override
            public void onAuthPageShown(int code, String msg) {
                if (null != callback) {
                    callback.onPageShown();
                }
                EventTracker.track("Login_Page", "进入闪验页面");
            }

            @Override
            public void onAuthCancel(int code, String msg) {
                if (null != callback) {
                    callback.onCancel();
                }
                AuthPageHelper.finishAuthPage();
            }

            @Override
            public void onLoginFailed(int code, String result) {
                if (null != callback) {
                    callback.onError(code);
                }
            }

            @Override
            public void onLoginSuccess(String token, String processId) {
                if (null != callback) {
                    callback.onSuccess();
                }
                AuthPageHelper.finishAuthPage();
                ReportManager.reportWithTag(context, "Login_Page", "在闪验页面绑定手机号成功");
                ReportManager.reportWithTag(context, "Login_Page", "在闪验页面点击绑定");
            }
        }, buildUiConfig(context, callback), buildUiConfig(context, callback));
    }

    /**
     * onOtherLogin is called both from the link and from the phone-number failure path, and
     * onError can get the rewritten 200005 code.
     */
    public interface LoginCallback {
        void onSuccess();

        void onError(int code);

        void onPageShown();

        void onOtherLogin();

        void onCancel();
    }
}
