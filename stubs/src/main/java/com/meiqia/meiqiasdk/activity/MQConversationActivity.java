// Stand-in for the Meiqia customer-service chat SDK (not served by any registry): the chat page.
// It shows an empty page and reports each lifecycle step to the callback set in MQConfig.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.meiqia.meiqiasdk.callback.MQActivityLifecycleCallback;
import com.meiqia.meiqiasdk.util.MQConfig;

public class MQConversationActivity extends Activity {
    private static MQActivityLifecycleCallback cb() {
        return MQConfig.getActivityLifecycleCallback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        if (cb() != null) cb().onActivityCreated(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (cb() != null) cb().onActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cb() != null) cb().onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cb() != null) cb().onActivityPaused(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (cb() != null) cb().onActivityStopped(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cb() != null) cb().onActivitySaveInstanceState(this, outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cb() != null) cb().onActivityDestroyed(this);
    }
}
