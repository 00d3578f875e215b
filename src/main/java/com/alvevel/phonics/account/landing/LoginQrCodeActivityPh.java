/*
 * Shows a login QR code received as image bytes over a background picked for phone or tablet
 * screens, and closes itself when a QR auth event arrives. Callers launch it through start(),
 * which puts the bytes in the "img" extra and starts it for a result. initViews decodes those
 * bytes into imgCode and then sizes and places the code with applyLayout, which runs again on
 * every configuration change. A success event finishes with RESULT_OK and a failure event finishes
 * without setting a result. onDestroy removes every listener from the DiffDevOAuth instance and
 * stops its auth.
 */
package com.alvevel.phonics.account.landing;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.obvalia.utils.EventMessage;

import app.media.ScreenUtils2;

public class LoginQrCodeActivityPh extends PhBaseActivity {

    @BindView(R.id.imgCode)
    ImageView imgCode;
    @BindView(R.id.imgBg)
    ImageView imgBg;

    /**
     * The result comes back to the caller's onActivityResult under the given request code.
     */
    public static void start(Activity context, byte[] imageBytes, int code) {
        Intent intent = new Intent(context, LoginQrCodeActivityPh.class);
        intent.putExtra("img", imageBytes);
        context.startActivityForResult(intent, code);
    }

    /**
     * Edits imgCode's existing ConstraintLayout params in place: the percent height is a fraction
     * of the parent's height, and the biases place the code on the chosen background.
     */
    private void applyLayout() {
        if (ScreenUtils2.isPhoneScreen(this)) {
            imgBg.setImageBitmap(AppGlobals.getMediaManager().loadResourceBitmap(this, R.drawable.bg_wechat_qa_code_ph));
            ((ConstraintLayout.LayoutParams) imgCode.getLayoutParams()).matchConstraintPercentHeight = 0.22f;
            ((ConstraintLayout.LayoutParams) imgCode.getLayoutParams()).verticalBias = 0.61f;
            ((ConstraintLayout.LayoutParams) imgCode.getLayoutParams()).horizontalBias = 0.49f;
        } else {
            imgBg.setImageBitmap(AppGlobals.getMediaManager().loadResourceBitmap(this, R.drawable.bg_wechat_qa_code_pad));
            ((ConstraintLayout.LayoutParams) imgCode.getLayoutParams()).matchConstraintPercentHeight = 0.35f;
            ((ConstraintLayout.LayoutParams) imgCode.getLayoutParams()).verticalBias = 0.63f;
            ((ConstraintLayout.LayoutParams) imgCode.getLayoutParams()).horizontalBias = 0.5f;
        }
    }

    @Override
    protected void onPrepareData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_qr_code_ph;
    }

    @Override
    protected void onResumeHook() {

    }

    @Override
    protected void initViews() {
        // Both early returns also skip applyLayout, so the background and code keep their inflated
        // layout.
        if (null == getIntent()) {
            return;
        }
        byte[] bytes = getIntent().getByteArrayExtra("img");

        if (null == bytes) {
            return;
        }
        // BitmapFactory returns null for bytes it cannot decode, which leaves imgCode with no
        // image.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        imgCode.setImageBitmap(bitmap);

        applyLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs applyLayout again so the background and code placement follow the new screen
        // configuration.
        applyLayout();
    }

    @Override
    public boolean useStatusBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        final IDiffDevOAuth diffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
        diffDevOAuth.removeAllListeners();
        diffDevOAuth.stopAuth();
    }

    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        super.onEventMainThread(eventMessage);

        if (eventMessage.getEventType() == LandingActivityPh.LoginEventType.QR_AUTH_SUCC) {
            // With no result set, the failure path below finishes with the default
            // RESULT_CANCELED, which lets the caller tell the two cases apart.
            setResult(RESULT_OK);
            finish();
        } else if (eventMessage.getEventType() == LandingActivityPh.LoginEventType.QR_AUTH_FAIL) {
            finish();
        }
    }
}
