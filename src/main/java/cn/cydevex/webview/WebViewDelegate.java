/*
 * Contract that ties a delegate to an activity and a WebViewFragment through bind; once bound, the
 * delegate receives activity results and key presses.
 */
package cn.cydevex.webview;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

public interface WebViewDelegate extends WebViewFragment.HostActivity {

    WebViewDelegate bind(FragmentActivity activity, WebViewFragment fragment);

    WebViewFragment getFragment();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onKeyDown(int keyCode, KeyEvent event);
}
