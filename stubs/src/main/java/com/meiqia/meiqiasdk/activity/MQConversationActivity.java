// Stand-in for the Meiqia customer-service chat SDK (not served by any registry): the chat page.
// It shows an empty page and reports each lifecycle step to the callback set with h.g.a(callback).
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.meiqia.meiqiasdk.a.b_2;
import com.meiqia.meiqiasdk.h.g;

public class MQConversationActivity extends Activity {
    private static b_2 cb() {
        return g.getLifecycleCallback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        if (cb() != null) cb().a(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (cb() != null) cb().a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cb() != null) cb().b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cb() != null) cb().c(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (cb() != null) cb().d(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cb() != null) cb().b(this, outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cb() != null) cb().e(this);
    }
}
