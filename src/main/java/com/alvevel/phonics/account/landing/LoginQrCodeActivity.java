/*
 * Shows a login QR code passed in as image bytes and closes itself when an AuthEvent reports the
 * scan result. setupViews decodes the bytes and places the code over a background chosen by
 * orientation, and the same placement step runs again on configuration changes. A success result
 * is returned as RESULT_OK to the launching activity, while a failure just finishes. onDestroy
 * stops the WeChat diff-device OAuth session and drops its listeners.
 */
package com.alvevel.phonics.account.landing;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.widget.ImageView;

import butterknife.BindView;

import cn.cydevex.util.Locale;

import com.alvevel.phonics.R;
import com.alvevel.phonics.activity.BaseActivity;
import com.alvevel.phonics.app.AppServices;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.obvalia.utils.AuthEvent;

public class LoginQrCodeActivity extends BaseActivity {

  @BindView(R.id.img_code)
  ImageView imgCode;
  @BindView(R.id.img_bg)
  ImageView imgBg;

  /**
   * The bytes travel as the "img" extra and must be non-null, because setupViews reads their
   * length.
   */
  public static void launch(Activity activity, byte[] bytes, int requestCode) {
    Intent intent = new Intent(activity, LoginQrCodeActivity.class);
    intent.putExtra("img", bytes);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.act_login_qr_code;
  }

  @Override
  protected boolean isDataValid() {
    return true;
  }

  @Override
  protected void findViews() {

  }

  @Override
  protected void setupViews() {
    byte[] imgByte = getIntent().getByteArrayExtra("img");
    // decodeByteArray returns null for bytes it cannot decode, which leaves imgCode blank.
    Bitmap bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
    imgCode.setImageBitmap(bitmap);
    registerKeyboardListener();
  }



  private void registerKeyboardListener() {
    // Portrait sizes the code to 22% of the parent height, 61% down and 49% across; landscape uses
    // 35%, 63% and centred, each on its own background.
    if (Locale.isPortrait(this)) {
      imgBg.setImageBitmap(AppServices.getImageLoader().loadBitmap(this, R.drawable.qr_code_bg));
      ((ConstraintLayout.LayoutParams) imgCode.getLayoutParams()).matchConstraintPercentHeight = 0.22f;
      ((ConstraintLayout.LayoutParams) imgCode.getLayoutParams()).verticalBias = 0.61f;
      ((ConstraintLayout.LayoutParams) imgCode.getLayoutParams()).horizontalBias = 0.49f;
    } else {
      imgBg.setImageBitmap(AppServices.getImageLoader().loadBitmap(this, R.drawable.qr_code_bg_land));
      ((ConstraintLayout.LayoutParams) imgCode.getLayoutParams()).matchConstraintPercentHeight = 0.35f;
      ((ConstraintLayout.LayoutParams) imgCode.getLayoutParams()).verticalBias = 0.63f;
      ((ConstraintLayout.LayoutParams) imgCode.getLayoutParams()).horizontalBias = 0.5f;
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    registerKeyboardListener();
  }

  @Override
  protected void setListeners() {

  }

  public void onEventMainThread(AuthEvent event) {
    super.onEventMainThread(event);
    // Any other result leaves the screen open.
    if (event.getResult() == LandingActivity.QrAuthResult.QR_AUTH_SUCC) {
      setResult(Activity.RESULT_OK);
      finish();
    } else if (event.getResult() == LandingActivity.QrAuthResult.QR_AUTH_FAIL) {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Runs on every exit, including after a finish triggered by an AuthEvent.
    IDiffDevOAuth oAuth = DiffDevOAuthFactory.getDiffDevOAuth();
    oAuth.removeAllListeners();
    oAuth.stopAuth();
  }
}
