package com.alvevel.phonics.account.landing;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.util.Locale;
import cn.cydevex.ui.widget.LoadingDialog;
import cn.track.click.aspect.view.ClickTracker;

import com.alvevel.phonics.R;
import com.alvevel.phonics.common.login.LoginResultHandler;
import com.alvevel.phonics.account.account.LoginActivity;
import com.alvevel.phonics.account.account.ModifyPasswordActivity;
import com.alvevel.phonics.account.account.ModifyPhoneNumberActivity;
import com.alvevel.phonics.activity.BaseActivity;
import com.alvevel.phonics.activity.main.MainActivity;
import com.alvevel.phonics.app.AppServices;
import com.alvevel.phonics.thirdpart.WeChatUtil;
import com.alvevel.phonics.thirdpart.login.ThirdPartLogin;
import com.alvevel.phonics.share.ShareUrl;
import com.alvevel.phonics.webview.WebViewActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.obvalia.account.Lifecycle;
import com.obvalia.base.EventLogger;
import com.obvalia.share.WxAppConfig;
import com.obvalia.router.ClickRouter;
import com.obvalia.utils.media.PermissionManager;
import com.obvalia.utils.toast.Toast2;

/**
 * Landing screen offering WeChat login when WeChat is installed, and phone login only otherwise.
 * After any successful login it goes through phone binding before the home screen opens.
 */
public class LandingActivity extends BaseActivity implements View.OnClickListener, LoginResultHandler.LoginResultListener,
    ThirdPartLogin.ThirdPartLoginListener, Lifecycle.Listener {

  private TextView loginButton;
  private TextView loginPhoneButton;
  private View dividerView;
  private ImageView logoImage;
  private TextView privateTextView;
  private TextView sloganView;

  private Animator sloganAnimator;

  private OneKeyBindHelper bindHelper = new OneKeyBindHelper();

  /**
   * Carried by AuthEvent. LoginQrCodeActivity sets RESULT_OK only on QR_AUTH_SUCC.
   */
  public enum QrAuthResult {
    QR_AUTH_SUCC,
    QR_AUTH_FAIL
  }

  public static void launchByRouter(Activity activity) {
    ClickRouter.getInstance().open(activity, "/account/landing");
  }

  public static void start(Activity activity) {
    Intent intent = new Intent(activity, LandingActivity.class);
    activity.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventLogger.log(this, "Login_Page", "页面进入");
    bindViews();
  }

  private void bindViews() {
    float end = 0.0f;
    // The buttons start pushed down by a share of the screen height plus 20dp. For example, 1920px
    // tall at density 3 gives 1920 * 0.0707 + 60 ≈ 196px.
    float startOffset = Locale.getScreenHeight(this) * 0.07066381f +
        Locale.dp2px(20.0f, this);
    View vg = findViewById(R.id.vgButtons);
    // Offset and alpha are set before the 1s start delay so the buttons don't show at rest before
    // animating.
    vg.setTranslationY(startOffset);
    // Damped bounce, e.g. 196, -39, 39, -20, 20, 0 px. The last value must stay 0 so the buttons
    // end at their layout position.
    ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(vg, "translationY",
        startOffset, -0.2f * startOffset, 0.2f * startOffset, -0.1f * startOffset, 0.1f * startOffset, end);
    translationAnimator.setDuration(1000).setInterpolator(new AccelerateDecelerateInterpolator());
    translationAnimator.setStartDelay(1000);
    translationAnimator.start();

    vg.setAlpha(0.0f);
    // Shares the 1000ms delay with the bounce, so the fade is done halfway through it.
    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(vg, "alpha", 0, 1.f);
    alphaAnimator.setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator());
    alphaAnimator.setStartDelay(1000);
    alphaAnimator.start();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_app_landing;
  }

  @Override
  protected boolean isDataValid() {
    // The permission result is ignored and this always returns true, so the screen opens whether
    // or not access is granted.
    PermissionManager.getInstance().requestPermissions(this, new PermissionManager.PermissionCallback() {
      @Override
      public void onResult(boolean granted) {}
    });
    return true;
  }

  @Override
  protected void findViews() {
    loginButton = (TextView) findViewById(R.id.text_login);
    logoImage = (ImageView) findViewById(R.id.imgLogo);
    privateTextView = (TextView)findViewById(R.id.privateText);
    sloganView = (TextView)findViewById(R.id.textSlogan);
    dividerView = findViewById(R.id.vg_divider);
    loginPhoneButton = (TextView) findViewById(R.id.text_login_phone);

  }

  /**
   * Also rerun on configuration change. If the logo bitmap can't be allocated, a white background
   * is shown instead of crashing.
   */
  private void setupNavBar() {
    try {
      logoImage.setImageResource(R.drawable.img_launcher);
      ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) logoImage.getLayoutParams();
      layoutParams.verticalBias = 0.25f;
    } catch (OutOfMemoryError e) {
      rootLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    }
  }

  @Override
  protected void setupViews() {
    // Without WeChat the main button becomes phone login. onClick tests the same condition, so
    // label and action stay in step.
    if (dismissTopChild()) {
      loginPhoneButton.setVisibility(View.GONE);
      dividerView.setVisibility(View.GONE);

      loginButton.setText(getString(R.string.phone_login));
      loginButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      loginButton.setGravity(Gravity.CENTER);

      loginButton.setBackgroundResource(R.drawable.bg_blue_corner_24);
    }
    setupNavBar();
    refreshChildViews();
  }

  @Override
  protected void setListeners() {
    loginButton.setOnClickListener(this);
    loginPhoneButton.setOnClickListener(this);

    AppServices.getDataStore().addListener(this);

    privateTextView.setOnClickListener(this);
  }

  private void refreshChildViews() {
    // The null check keeps a running fade from restarting. The field is cleared only on end, not
    // on cancel.
    String slogan = String.valueOf(AppServices.getDataStore().getString(""));
    sloganView.setText(slogan);
    if (!TextUtils.isEmpty(slogan) && null == sloganAnimator) {
      sloganView.setAlpha(0.0f);
      sloganAnimator = ObjectAnimator.ofFloat(sloganView, "alpha", 0, 1.f)
          .setDuration(2000);
      sloganAnimator.start();
      sloganAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
          sloganAnimator = null;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
      });
    }
  }

  @Override
  public void registerKeyboardListener() {
    // Refreshes the slogan; the fade replays only if no earlier one is still running.
    refreshChildViews();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with addListener in setListeners so the data store keeps no reference to the destroyed
    // activity.
    AppServices.getDataStore().removeListener(this);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    setupNavBar();
  }

  @Override
  @AutoClick
  public void onClick(View view) {
    ClickTracker.track(view);
    int i = view.getId();
    if (R.id.text_login == i) {
      if (this.dismissTopChild()) {
        // 跳转到登陆页面
        EventLogger.log(this, "Login_Page", "首页点击登陆");
        LoginActivity.openLoginRoute(this, 2);
      } else {
        EventLogger.log(this, "Login_Page", "启动页微信登陆点击");
        // This activity receives both the auth callbacks and the login result.
        AppServices.getThirdPartAuth().login(this, WxAppConfig.Platform.kWeiXin, this, this);
      }
    } else if (R.id.text_login_phone == i) {
      // 跳转到登陆页面
      EventLogger.log(this, "Login_Page", "首页点击登陆");
      LoginActivity.openLoginRoute(this, 2);
    }else if (i == R.id.privateText) {
      // 隐私条款
      WebViewActivity.openUrl(this, ShareUrl.kPrivateText.getUrl());
    }
  }

  private boolean dismissTopChild() {
    return !WeChatUtil.isInstalled(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request 3 is the phone binding page and 5 the password page; request 4 only dismisses the
    // loading dialog. resultCode is checked before requestCode, so RESULT_OK from any other
    // request opens home, and result 1 or 3 reruns the one-key flow.
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 4) {
      LoadingDialog.dismiss(this);
    } else {
      if (resultCode == Activity.RESULT_OK) {
        MainActivity.Companion.start(this);
        finish();
      } else if (resultCode == 1 || resultCode == 3) {
        startOneKeyLogin();
      } else if (requestCode == 3) {
        AppServices.getAccount().refresh();
      }

    }
  }

  @Override
  public void onAuthFailed(boolean isPlatCanceled, int errCode, String errString) {
  }

  private void handleLoginSuccess(boolean isNewAccount, boolean bindPhone) {
    // first_login is written once and never overwritten. The crash reporter gets the user id
    // before binding starts.
    if (!AppServices.getPreferences().contains("first_login")) {
      AppServices.getPreferences().edit().putBoolean("first_login", true).apply();
    }
    CrashReport.setUserId(Long.toString(AppServices.getAccount().getUserId()));
    startOneKeyLogin();
  }

  private void startOneKeyLogin() {
    // With a cached bind the one-key verify page runs. Otherwise the manual binding page opens
    // with request 3, whose result comes back to onActivityResult.
    if (bindHelper.hasBoundPhoneCache()) {
      bindHelper.startOneKeyBind(this, new OneKeyBindHelper.BindCallback() {

        @Override
        public void onVerifyPageEntered() {

        }

        /**
         * 获取手机号失败
         * @param errorCode 200005 表示缺少读取手机状态的权限
         */
        @Override
        public void onBindFailed(int errorCode) {
          EventLogger.log(LandingActivity.this, "Login_Page", "闪验预取号失败 " + String.valueOf(errorCode));
          // Only code 200005 asks the binding page to request the phone-state permission.
          ModifyPhoneNumberActivity.startWithPermission(LandingActivity.this, errorCode == 200005, 3);
        }

        @Override
        public void onNeedPassword() {
          // 修改密码
          ModifyPasswordActivity.startForModifyResult(LandingActivity.this, 5);
        }

        @Override
        public void onNeedBindPhone() {
          // 进入绑定页面
          ModifyPhoneNumberActivity.startForRequest(LandingActivity.this, 3);
          EventLogger.log(LandingActivity.this, "Login_Page", "在闪验页面绑定手机号失败");
        }

        @Override
        public void onReturnToMain() {
          EventLogger.log(LandingActivity.this, "Login_Page", "在闪验页面点击返回");
          MainActivity.Companion.start(LandingActivity.this);
          finish();
        }
      });
    } else {
      ModifyPhoneNumberActivity.startForRequest(this, 3);
    }

  }

  @Override
  public void showLoadingDialog() {
    LoadingDialog.show(this, getString(R.string.login_activity_logging));
  }

  @Override
  public void onLoginResult(boolean success, int error, String errorString, boolean isNewAccount, int needBindPhone) {
    // Dismisses the dialog from showLoadingDialog on success and failure alike. needBindPhone
    // equal to 1 means binding is needed.
    LoadingDialog.dismiss(this);
    if (success) {
      LandingActivity.this.handleLoginSuccess(isNewAccount, needBindPhone == 1);
    } else {
      Toast2.show(errorString);
    }
  }
}
