/*
 * Hosts a PhonicsWebviewFragment supplied by the subclass through registerKeyboardListener and
 * answers the fragment's host callbacks. Configuration changes re-apply the punch-page padding,
 * activity results go to the fragment's file chooser handling, and the page can request an
 * orientation through updateTitle. Each use of the fragment checks it for null first, so a
 * subclass may return null before its fragment exists.
 */
package com.alvevel.phonics.webview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.cydevex.util.DeviceUtil;

import com.alvevel.phonics.activity.BaseActivity;

public abstract class BaseWebViewActivity extends BaseActivity implements PhonicsWebviewFragment.HostCallback {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotation changes whether the landscape letterbox applies, so the padding is recomputed
        // from the fragment's punch-page flag.
        super.onConfigurationChanged(newConfig);
        if (null != registerKeyboardListener()) {
            setPunchMode(registerKeyboardListener().isPunchPage());
        }
    }

    @Override
    public void setPunchMode(boolean isPortraitMode) {
        if (null != rootLayout) {
            // Padding is added only when a portrait-style page is shown on a screen that is not
            // portrait. In every other case it is reset to zero, so an earlier letterbox does not
            // remain after rotating back.
            if (isPortraitMode && !DeviceUtil.isPortrait(this)) {
                // centre a 375:620 area by padding both sides
                int width = DeviceUtil.getScreenWidth(this);
                int height = DeviceUtil.getScreenHeight(this);
                // Example: on a 2000x1200 screen the centred area is 1200*375/620 ≈ 725.8 wide, so
                // each side gets (2000-725.8)/2, truncated to 637 pixels.
                int dw = (int) ((width - height * 375 / 620f) / 2);
                rootLayout.setPadding(dw, 0, dw, 0);
            } else {
                rootLayout.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onClose() {
        // Calls the parent's onBackPressed directly, so an onBackPressed override in a subclass
        // does not run when the page asks to close.
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && null != registerKeyboardListener() && !registerKeyboardListener().canGoBack()) {
            result = super.onKeyDown(keyCode, event);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result, whatever its request code, is handed to the fragment's file chooser
        // handling. Nothing is delivered while no fragment exists.
        if (null != registerKeyboardListener()) {
            registerKeyboardListener().handleFileChooserResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void updateTitle(String orientation, boolean isPortal) {
        // An empty code falls back to the isPortal default. "1" forces landscape, "2" forces
        // portrait, and "3" gives the same default as an empty code. Any other value leaves the
        // current orientation unchanged.
        if (TextUtils.isEmpty(orientation)) {
            setOrientation(isPortal);
        } else {
            switch (orientation) {
                case "1":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case "2":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case "3":
                    setOrientation(isPortal);
                    break;
                default:
                    break;
            }
        }

    }

    private void setOrientation(boolean isPalFish) {
        // With the flag set, either landscape direction follows the sensor. Otherwise tablets get
        // no fixed orientation and other devices are locked to portrait.
        if (isPalFish) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            if (isTablet()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    protected PhonicsWebviewFragment addFragment(int res, String fragTag, String url) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment is created with an empty title, the portrait flag true, online mode and no
        // extras. The commit is asynchronous, so the returned fragment is not yet attached when
        // this method returns.
        PhonicsWebviewFragment fragment = PhonicsWebviewFragment.newInstance(url, "", true, false, null, null);
        fragmentTransaction.add(res, fragment, fragTag);
        fragmentTransaction.commitAllowingStateLoss();
        return fragment;
    }

    /**
     * Returns the hosted fragment used for punch mode, key handling and file chooser results. It
     * may return null.
     */
    public abstract PhonicsWebviewFragment registerKeyboardListener();

}
