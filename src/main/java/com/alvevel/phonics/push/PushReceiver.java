/*
 * Receives push service broadcasts through both this receiver and a dynamically registered local
 * receiver, and routes both into handleAction. Each action ID and message ID is processed once per
 * process, tracked in static sets, so the same event arriving on both paths is handled only once.
 * Connection state lives in isPushConnected, and every new action posts a connect-state event.
 * Client ID, connect and message actions are forwarded to PushBinder or the message dispatcher.
 */
package com.alvevel.phonics.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvevel.phonics.app.AppController;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;

import common.push.client.action.PushActions;
import cn.ipalfish.push.message.PushMessageDispatcher;

import de.greenrobot.event.EventBus;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;

public class PushReceiver extends BroadcastReceiver {

    private static boolean isPushConnected = false;
    private static final HashSet<Long> handledActionIds = new HashSet<>();
    private static final HashSet<Long> handledMsgIds = new HashSet<>();

    public enum ConnectEvent {
        kPushConnectStateChange
    }
    private static void handleMessage(final long msgId, final int dataType, byte[] data) {
        Logger.d("msgId: " + msgId + ", dataType: " + dataType);
        // add returns false for a repeated msgId, so duplicates stop here.
        if (!handledMsgIds.add(msgId)) {
            return;
        }

        // data type 2 carries a UTF-8 string payload
        if (dataType == 2) {
            String content = null;
            try {
                content = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (null != content) {
                PushMessageDispatcher.dispatch(AppController.instance().getApplication(), content, msgId);
            }
        }
    }

    private static void handleAction(Intent intent) {
        String action = intent.getAction();
        // A missing aid defaults to 0, so all actions without one share ID 0 and only the first of
        // them is handled.
        long actionId = intent.getLongExtra("aid", 0);

        if (!handledActionIds.add(actionId)) {
            return;
        }
        // Client ID and message actions also imply a live connection.
        if (PushActions.clientIdAction().equals(action) || PushActions.connectedAction().equals(action) || PushActions.messageAction().equals(action)) {
            Logger.d("sIsPushConnected = true");
            isPushConnected = true;
        }
        if (PushActions.disconnectedAction().equals(action)) {
            Logger.d("sIsPushConnected = false");
            isPushConnected = false;
        }
        // Posted for every new action, not only for those that change isPushConnected.
        EventMessage message = new EventMessage(ConnectEvent.kPushConnectStateChange);
        EventBus.getDefault().post(message);

        Logger.d("action: " + action + ", actionId: " + actionId
                + ", isPushConnected: " + isPushConnected);

        if (PushActions.clientIdAction().equals(action)) {
            final String cid = intent.getStringExtra("client_id");
            PushBinder.getInstance().saveClientId(cid);
        } else if (PushActions.connectedAction().equals(action)) {
            PushBinder.getInstance().ensureBound();
        } else if (PushActions.messageAction().equals(action)) {
            long msgId = intent.getLongExtra("msg_id", 0);
            int dataType = intent.getIntExtra("dt", 0);
            // Missing extras default to msgId 0 and dataType 0; type 0 is ignored after being
            // recorded.
            byte[] playLoad = intent.getByteArrayExtra("data");
            handleMessage(msgId, dataType, playLoad);
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("StaticReceiver action: " + intent.getAction());
        handleAction(intent);
    }

    private static final BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.d("DynamicReceiver action: " + action);
            handleAction(intent);
        }
    };
    /**
     * Registers with the LocalBroadcastManager of PushActions.context for the four push actions;
     * local broadcasts reach only receivers in this process.
     */
    public static void registerDynamicReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PushActions.clientIdAction());
        intentFilter.addAction(PushActions.messageAction());
        intentFilter.addAction(PushActions.disconnectedAction());
        intentFilter.addAction(PushActions.connectedAction());
        LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(PushActions.context);
        localBroadcastManager.registerReceiver(dynamicReceiver, intentFilter);
    }
}
