/*
 * Routes incoming chat messages by event. Events that MessageManager accepts are copied into a
 * notice, stored there, and may raise a system notification. Followed-podcast events set a
 * preference flag and update a chat item obtained from the ChatClient. Badge, coupon and
 * course-level events go to the listeners registered for that event value. The enabled and silent
 * flags gate only the system notification.
 */
package app.chat.message;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvalia.utils.PendingIntentFactory;
import com.obvalia.utils.storage.ChannelInfo;

import cn.ipalfish.im.notify.NotificationHelper;

import app.comment.MessageManager;
import core.chat.client.message.ChatClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageNotifier {

    /**
     * mtype carries the event's integer value, the same key used at registration.
     */
    public interface MessageListener {
        public void onMessage(int mtype, ChatMessage message);
    }

    /**
     * With enabled false no notification is shown. Silent suppresses only calls made with
     * showNotification true.
     */
    private boolean enabled = true;
    private boolean silent = false;
    /**
     * Keyed by ChatEvent value. Each list is created on first registration and is never removed.
     */
    private Map<Integer, List<MessageListener>> listeners = new HashMap<>();
    private static volatile MessageNotifier instance = null;

    public static MessageNotifier getInstance() {
        if(instance == null) {
            synchronized (MessageNotifier.class) {
                if(instance == null) {
                    instance = new MessageNotifier();
                }
            }
        }
        return instance;
    }

    private MessageNotifier() {
    }

    private void dispatchToListeners(ChatMessage message) {
        int mtype = message.getEvent().value();
        List<MessageListener> messageListeners = listeners.get(mtype);
        // No registered list means no listener is called.
        int count = messageListeners == null ? 0 : messageListeners.size();
        for (int i = 0; i < count; i++) {
            MessageListener listener = messageListeners.get(i);
            if (listener != null) {
                listener.onMessage(mtype, message);
            }
        }
    }

    private void showNotification(Context context,
                                  Class launchActivity,
                                  int smallIcon,
                                  String content,
                                  int notifyId,
                                  final ChatMessage message,
                                  final String ticker,
                                  final String callBackParam) {
        // Any exception while building or showing the notification is caught and logged, so
        // message handling carries on.
        try {
            PendingIntent pendingIntent;

            // Two intent shapes are used. A routed message carries the route and callback
            // parameter with CLEAR_TOP under request code 0. Otherwise the intent starts a new
            // task with ActivityType 2 under request code notifyId.
            if (!TextUtils.isEmpty(message.getRoute())) {
                Intent intent = new Intent(context, launchActivity);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("route", message.getRoute());
                bundle.putString("call_back_param", callBackParam);
                intent.putExtras(bundle);
                // With a fixed request code and FLAG_UPDATE_CURRENT, a later routed notification
                // reuses the same PendingIntent and replaces its extras.
                pendingIntent = PendingIntentFactory.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                Intent intentNotification = new Intent(context, launchActivity);
                intentNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentNotification.putExtra("ActivityType", 2);
                intentNotification.putExtra("call_back_param", callBackParam);

                pendingIntent = PendingIntentFactory.getActivity(context, notifyId, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationHelper.show(context, smallIcon, content,
                    notifyId, ticker, pendingIntent, content, ticker,
                    message.getNotifyExtra(), true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when disabled, or when showNotification and silent are both true. Every other
     * case returns true; for example showNotification false with silent true still returns true.
     */
    private boolean shouldNotify(boolean showNotification) {
        if (!enabled) {
            return false;
        } else if (showNotification && silent) {
            return false;
        } else {
            return true;
        }
    }

    public void handleMessage(Context context, Class<?> notifyActivity,
                              boolean showNotification,
                              int smallIcon,
                              String tips,
                              ChatClient caretaker,
                              ChatMessage chatMessage,
                              boolean saveMessage) {

        ChatMessage message = chatMessage;

        ChatItem chatItem = null;
        // The copy gives the stored message the kNotice type and leaves chatMessage unchanged.
        if (MessageManager.getInstance().acceptEvent(chatMessage.getEvent())) {

            message = new ChatMessage(MessageType.kNotice);
            message.copyFrom(chatMessage);
            MessageManager.getInstance().add(message, saveMessage);
            // A notification needs saveMessage, non-empty notify text and shouldNotify. It always
            // uses id -10002, shows tips as the content and uses the notify text as the ticker.
            if (saveMessage && !TextUtils.isEmpty(message.getNotifyText()) && shouldNotify(showNotification)) {
                showNotification(context, notifyActivity,
                        smallIcon,
                        tips,
                        -10002,
                        message,
                        message.getNotifyText(),
                        message.getCallBackParam());
            }

        } else if (chatMessage.getEvent() == ChatEvent.kFollowedPodcastMessage) {
            ChannelInfo channelInfo = new ChannelInfo(context);
            // apply() writes the flag asynchronously.
            channelInfo.getPreferences().edit().putBoolean("has_concerned_moments", true).apply();

            //动态消息
            ChatMessage noticeMessage = new ChatMessage(MessageType.kNotice);
            noticeMessage.copyFrom(chatMessage);
            // Only this branch sets chatItem, so only followed-podcast events reach the item
            // update below.
            chatItem = caretaker.obtainItem(noticeMessage);
            message = noticeMessage;

        } else if (chatMessage.getEvent() == ChatEvent.kBadgeGainMessage || chatMessage.getEvent() == ChatEvent.kCouponGainMessage
                || chatMessage.getEvent() == ChatEvent.kOfficialCourseLevelUpdate) {
            if (saveMessage) {
                // Listeners receive the original chatMessage, not a copy, and only when
                // saveMessage is true.
                dispatchToListeners(chatMessage);
            }
        }

        if (chatItem != null) {
            // The item is always updated, but it is persisted only when saveMessage is true.
            chatItem.updateMessage(context, message);
            if (saveMessage) {
                chatItem.save();
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void registerListener(int mtype, MessageListener listener) {
        List<MessageListener> messageListeners = listeners.get(mtype);
        if (messageListeners == null) {
            messageListeners = new ArrayList<>();
            listeners.put(mtype, messageListeners);
        }
        // There is no duplicate check, so a listener registered twice is called twice.
        messageListeners.add(listener);
    }
}
