/*
 * Drives a one-key phone verification page through OneKeyLoginManager and turns its outcomes into
 * BindCallback calls. startOneKeyBind hands the manager a listener plus a page configuration from
 * buildAuthConfig, which adds a title, a phone icon, a back button and a change-phone link. Close,
 * success, failure and both custom clicks dismiss the page, while error and cancel do not. The
 * callback may be null, in which case only the dismiss, logging, toast and crash-log side effects
 * happen.
 */
package com.alvevel.phonics.account.landing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import androidx.core.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.c.e;
import com.chuanglan.shanyan_sdk.d.a_2;

import cn.cydevex.cache.LocalCache;

import com.alvevel.phonics.R;
import com.obvalia.account.onekey.OneKeyLoginManager;
import com.obvalia.base.EventLogger;
import com.obvalia.log.CrashLog;
import base.common.util.DisplayUtil;
import com.obvalia.utils.toast.Toast2;

public class OneKeyBindHelper {


  public boolean hasBoundPhoneCache() {
    if (LocalCache.getInstance().get("shanyan_bind") != null) {
    }
    return false;
  }


  public void startOneKeyBind(final Activity activity, final BindCallback callback) {
    // A null activity returns without calling any callback.
    if (activity == null) {
      return;
    }

    OneKeyLoginManager.getPhoneNumber(new OneKeyLoginManager.Callback() {
      @Override
      public void onStart(int cmCode, String cmGSMsg) {

      }

      @Override
      public void onError(int cuCode, String cuGSMsg) {
        if (callback != null) {
          try {
            // Folds a permission error reported in the message into code 200005. For example, code
            // −1 with text containing both markers becomes 200005, which LandingActivity turns
            // into its permission flag.
            if (cuGSMsg != null && cuGSMsg.contains("200005") && cuGSMsg.contains("READ_PHONE_STATE")) {
              cuCode = 200005;
            }
          } catch (Exception e) { }
          callback.onBindFailed(cuCode);
        }
      }

      @Override
      public void onPageShown(int acction, String from) {
        if (callback != null) {
          callback.onVerifyPageEntered();
        }
        EventLogger.log(activity, "Login_Page", "进入闪验页面");
      }

      @Override
      public void onCancel(int ctCode, String ctGSMsg) {
        if (callback != null) {
          callback.onBindFailed(ctCode);
        }
      }

      @Override
      public void onClose(int ccCode, String ccGSMsg) {
        if (callback != null) {
          callback.onReturnToMain();
        }
        OneKeyLoginManager.dismiss();
      }

      @Override
      public void onPhoneSuccess(String phone) {
        if (callback != null) {
          callback.onNeedPassword();
        }
        OneKeyLoginManager.dismiss();

        EventLogger.log(activity, "Login_Page","在闪验页面绑定手机号成功");
        EventLogger.log(activity, "Login_Page","在闪验页面点击绑定");
      }

      @Override
      public void onPhoneFail(String data) {
        if (callback != null) {
          callback.onNeedBindPhone();
        }
        OneKeyLoginManager.dismiss();

        Toast2.showLong(data);

        CrashLog.record("one_key_login", "getPhoneNumberFail");
        EventLogger.log(activity, "Login_Page","在闪验页面点击绑定");
      }

    }, buildAuthConfig(activity, callback));
  }


  /**
   * Builds the page configuration. Every custom view uses the same 20dp side margin, and one width
   * value is the screen width minus both margins converted back to dp: at 1080px and 3x density
   * that is 1080 − 120 = 960px, or 320dp.
   */
  private a_2 buildAuthConfig(Activity activity, BindCallback callback) {
    int marginLeftPx = DisplayUtil.dp2px(20.0f, activity);
    int westIconPx = DisplayUtil.dp2px(182.0f, activity);


    TextView tvWest = new TextView(activity);
    tvWest.setText(activity.getString(R.string.bindphone));
    tvWest.setTextColor(ContextCompat.getColor(activity, R.color.text_color_33));
    tvWest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
    tvWest.setTypeface(Typeface.DEFAULT_BOLD);
    RelativeLayout.LayoutParams westLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    westLayoutParams.leftMargin = marginLeftPx;
    westLayoutParams.topMargin = DisplayUtil.dp2px(24.0f, activity);
    tvWest.setLayoutParams(westLayoutParams);

    // The icon sits 182dp from the top, below the title placed at 24dp.
    ImageView ivPhoneIcon = new ImageView(activity);
    ivPhoneIcon.setImageResource(R.drawable.shan_yan_phone);
    RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    logoLayoutParams.leftMargin = marginLeftPx;
    logoLayoutParams.topMargin = westIconPx;
    ivPhoneIcon.setLayoutParams(logoLayoutParams);

    ImageView ivBack = new ImageView(activity);
    ivBack.setImageResource(R.drawable.shan_yan_back);
    RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    backLayoutParams.leftMargin = marginLeftPx;
    backLayoutParams.topMargin = DisplayUtil.dp2px(12.0f, activity);
    ivBack.setLayoutParams(backLayoutParams);

    // The back-button handler dismisses the page before telling the callback to return to main,
    // the reverse of onClose's order.
    e click = new e() {
      @Override
      public void a(Context context, View view) {
        OneKeyLoginManager.dismiss();
        if (callback != null) {
          callback.onReturnToMain();
        }
      }
    };

    // An underlined, right-aligned link 220dp from the top for choosing a different number.
    TextView tvChange = new TextView(activity);
    tvChange.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    tvChange.setTextColor(ContextCompat.getColor(activity, R.color.main_blue));
    tvChange.setText(activity.getString(R.string.change_phone));
    tvChange.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    tvChange.getPaint().setAntiAlias(true);// 抗锯齿
    RelativeLayout.LayoutParams changeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    changeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    changeLayoutParams.rightMargin = marginLeftPx;
    changeLayoutParams.topMargin = DisplayUtil.dp2px(220.0f, activity);
    tvChange.setLayoutParams(changeLayoutParams);
    // Choosing another number dismisses the page, sends the user to manual binding through
    // onNeedBindPhone and logs the click.
    e changeClick = new e() {
      @Override
      public void a(Context context, View view) {
        OneKeyLoginManager.dismiss();

        if (callback != null) {
          callback.onNeedBindPhone();
        }

        EventLogger.log(activity, "Login_Page", "在闪验页面点击更换手机号");
      }
    };

    return new a_2.a_3()
        .a(Color.WHITE)
        .a(ivBack, false, true, click)
        .a(true)
        .b(Color.WHITE)

        .a(tvWest, false, false, null)
        .a(ivPhoneIcon, false, false, null)
        .d(ContextCompat.getColor(activity, R.color.text_color_33))
        .g(18)
        .f(78)
        .e(182)
        .a(tvChange, false, false, changeClick)
        .a(activity.getString(R.string.bind_phone_and_login))// 设置文本
        .k((int) DisplayUtil.px2dp(DisplayUtil.getScreenWidth(activity) - marginLeftPx * 2, activity))// 宽度
        .l(48)
        .b("bg_blue_corner_24")// 设置按钮背景图
        .j(Color.WHITE)
        .h(18)
        .i(270)
        .c(0)
        .n(38)
        .p(ContextCompat.getColor(activity, R.color.text_color_99))
        .o(10)
        .a(ContextCompat.getColor(activity, R.color.text_color_99), ContextCompat.getColor(activity, R.color.main_blue))
        .m(48)
        .b(true)

        .a();
  }

  /**
   * Outcomes of one bind attempt; LandingActivity maps each one to a screen or to MainActivity.
   */
  public interface BindCallback {
    void onVerifyPageEntered();
    void onBindFailed(int code);
    void onNeedPassword();
    void onNeedBindPhone();
    void onReturnToMain();
  }
}
