package pay.order.task;

import android.content.Intent;

import pay.order.PayTask2;

/**
 * A pay task whose result comes back to the app as an Intent (the pay SDK's callback activity hands it
 * on through PayManager.onNewIntent).
 */
public abstract class IntentPayTask extends PayTask2 {

    public abstract void handleIntent(Intent intent);
}
