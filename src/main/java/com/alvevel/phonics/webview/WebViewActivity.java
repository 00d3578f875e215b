/*
 * Hosts a single PhonicsWebviewFragment, started through static helpers that pack the page
 * settings into Intent extras. isDataValid reads the extras back, rejects a launch without a url,
 * and adds the fragment under a fixed tag unless one is already attached, as after recreation. The
 * stored fragment is handed to BaseWebViewActivity through registerKeyboardListener. openUrlFull
 * records the page with ClickRouter before starting, while launchPage starts an offline page
 * without recording it.
 */
package com.alvevel.phonics.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;

import com.alvevel.phonics.R;
import com.alvevel.phonics.im.model.ChatCard;
import com.alvevel.phonics.util.ContextUtil;
import com.obvalia.router.ClickRouter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebViewActivity extends BaseWebViewActivity {


    /**
     * Null until isDataValid runs with a non-empty url, after which it holds the added or restored
     * fragment.
     */
    private PhonicsWebviewFragment fragment;

    /**
     * Starts an offline page with an empty title, in_palfish true and is_offline true. A
     * requestCode above 0 starts the page for a result, and 0 or less starts it plainly.
     */
    public static void launchPage(Activity activity, String filePath, int requestCode) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("url", filePath);
        intent.putExtra("in_palfish", true);
        intent.putExtra("is_offline", true);
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }

    }

    public static void openUrl(Context context, String url) {
        // Delegates through openUrlWithData to openUrlFull with an empty title, the portrait flag
        // true, no chat card and request code 0.
        openUrlWithData(context, url, null);
    }

    public static void openUrlWithData(Context context, String url, PhonicsWebviewFragment.RightData data) {
        openUrlFull(context, url, "", true, data, null, 0);
    }

    public static void openUrlFull(Context context, String url, String title, boolean isPortal, PhonicsWebviewFragment.RightData rightData, ChatCard chatCard, int requestCode) {
        // When the context does not resolve to an activity, nothing is recorded or opened.
        Activity activity = ContextUtil.getActivity(context);
        if (null != activity) {
            String encodeUrl = url;
            try {
                // Only the recorded entry uses the encoded URL, and the intent gets the raw url.
                // If encoding throws, the raw url is recorded instead.
                encodeUrl = URLEncoder.encode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                // fall back to the raw url
            }
            ClickRouter.getInstance().recordPage(new Pair<String, String>(WebViewActivity.class.getName(), encodeUrl));
            startWebView(activity, url, title, isPortal, rightData, chatCard, requestCode);
        }
    }

    public static void startWebView(Activity activity, String url, String title, boolean isPortrait, Object data, Object chatObj, int requestCode) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("in_palfish", isPortrait);
        intent.putExtra("is_offline", false);
        // data and chatObj are attached only when they have the expected types, and any other
        // object is left out of the intent.
        if (null != data && data instanceof PhonicsWebviewFragment.RightData) {
            intent.putExtra("right_data", (PhonicsWebviewFragment.RightData) data);
        }
        if (null != chatObj && chatObj instanceof ChatCard) {
            intent.putExtra("card", (ChatCard) chatObj);
        }
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected boolean isDataValid() {
        boolean isDataValid = true;
        // A missing in_palfish reads as true and a missing is_offline reads as false.
        boolean isPortrait = getIntent().getBooleanExtra("in_palfish", true);
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        boolean isOffLineMode = getIntent().getBooleanExtra("is_offline", false);
        PhonicsWebviewFragment.RightData data = (PhonicsWebviewFragment.RightData) getIntent().getSerializableExtra("right_data");
        ChatCard chatCard = (ChatCard) getIntent().getSerializableExtra("card");
        if (TextUtils.isEmpty(url)) {
            isDataValid = false;
        } else {
            final String fragTag = "webviewactivity_fragment";
            // After recreation the fragment manager restores the earlier fragment under this tag.
            // Reusing it avoids stacking a second copy over the first.
            fragment = (PhonicsWebviewFragment) getSupportFragmentManager().findFragmentByTag(fragTag);
            if (fragment == null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragment = PhonicsWebviewFragment.newInstance(url, title, isPortrait, isOffLineMode, data, chatCard);
                fragmentTransaction.add(R.id.vgFragment, fragment, fragTag);
                // The commit is asynchronous, but the field already holds the new fragment, so
                // registerKeyboardListener returns it before it is attached.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }


        return isDataValid;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setupViews() {

    }

    @Override
    public PhonicsWebviewFragment registerKeyboardListener() {
        return fragment;
    }
}
