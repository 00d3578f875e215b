// Stand-in for the Meiqia customer-service chat SDK (not served by any registry), in the shape the
// app calls it: hears each lifecycle step of the chat page (MQConversationActivity):
// a(act, state) created, a(act) started, b(act) resumed, c(act) paused, d(act) stopped,
// b(act, out) state saved, e(act) destroyed.
package com.meiqia.meiqiasdk.a;

import android.os.Bundle;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

public interface b_2 {
    void a(MQConversationActivity activity, Bundle savedInstanceState);

    void a(MQConversationActivity activity);

    void b(MQConversationActivity activity);

    void c(MQConversationActivity activity);

    void d(MQConversationActivity activity);

    void b(MQConversationActivity activity, Bundle outState);

    void e(MQConversationActivity activity);
}
