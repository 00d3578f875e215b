/*
 * Static entry point for analytics with two routes. Buried points go to
 * NativeReporter.reportBuriedPoint with an event type code, the manual point code, a tag, a
 * payload string and ReportProperty messages. Tagged events go to UmengProxy, and when a tag is
 * present also through ReportBridge to NativeReporter, with an optional ReportInterceptor called
 * before and after sending. When the "show_toast_on_report" preference was set at class load,
 * tagged events are also logged and gathered into a debug toast.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.Logger;
import com.obvalia.utils.PrefsProvider;

import app.analytics.event.ClickEvent;
import app.analytics.event.ClickTypeEvent;
import app.analytics.event.EventType;
import app.analytics.event.LaunchEvent;
import app.analytics.event.LeaveEvent;
import app.analytics.event.PointType;
import app.analytics.event.ScrollEvent;
import app.analytics.event.ShareEvent;
import app.analytics.event.ShowEvent;
import app.analytics.event.StatEvent;

import app.http.log.NativeReporter;
import app.stats.ReportCallback;
import app.report.property.ReportProperty;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ReportManager {
    /**
     * The map reportValue sends. It is cleared on every call, so it goes out empty.
     */
    private static final HashMap<String, String> params = new HashMap<>();
    private static ToastBuffer debugToast;
    /**
     * Read once when the class loads, so a change to the preference only takes effect in a new
     * process.
     */
    private static boolean debugLogEnabled;
    /**
     * Optional hook for reportWithTag and reportWithParams; while it is null both skip it.
     */
    private static ReportInterceptor interceptor;

    static {
        debugLogEnabled = isShowToastOnReport();
    }

    public static boolean isShowToastOnReport() {
        PrefsProvider provider = new PrefsProvider(AppContextHolder.getContext());
        return provider.getPreferences().getBoolean("show_toast_on_report", false);
    }

    /**
     * Wraps one message in a one-element property array, the shape the buried-point calls take for
     * a single text value.
     */
    public static ReportProperty[] createParams(String msg) {
        ReportProperty[] params = new ReportProperty[1];
        params[0] = new ReportProperty();
        params[0].setMessage(msg);
        return params;
    }

    public static void reportClickShare(String snsTag) {
        reportWithTag(AppContextHolder.getContext(), snsTag, "点击星帆分享");
    }

    public static void reportShareDone(String snsTag) {
        reportWithTag(AppContextHolder.getContext(), snsTag, "星帆分享成功");
    }

    public static void reportWithType(int type, String msg) {
        NativeReporter.reportTyped(type, msg);
    }

    /**
     * The page source is the local class name of the activity CommonUtils returns for the context.
     * It is "" when the context is null or no activity comes back. msg becomes the only property
     * of the buried point.
     */
    public static void reportManual(Context context, boolean isDelayed, int eventType, String tag, @NonNull String msg) {
        Activity activity = context != null ? CommonUtils.getActivity(context) : null;
        String localClassName = "";
        if (activity != null) {
            localClassName = activity.getLocalClassName();
        }

        StatEvent event;
        switch (eventType) {
            // Show and click events carry the page type NATIVE, the page source, and a page source
            // id equal to the current time in whole seconds.
            case 1:
                event = new ShowEvent();
                ((ShowEvent) event).setPageType("NATIVE");
                ((ShowEvent) event).setPageSourceId(System.currentTimeMillis() / 1000L);
                ((ShowEvent) event).setPageSource(localClassName);
                break;
            case 2:
                event = new ClickEvent();
                ((ClickEvent) event).setPageType("NATIVE");
                ((ClickEvent) event).setPageSourceId(System.currentTimeMillis() / 1000L);
                ((ClickEvent) event).setPageSource(localClassName);
                break;
            case 3:
                event = new LaunchEvent();
                break;
            case 4:
                event = new ShareEvent();
                break;
            case 5:
                event = new ScrollEvent();
                break;
            case 6:
            // Type 6 and any unknown type become a click-type event carrying the event type of that
            // number, or click for a number that no type has.
            // Case 7 is still reachable even though it comes after default.
            default: {
                // For example, type 9 gives a ClickTypeEvent with value 9.
                ClickTypeEvent clickTypeEvent = new ClickTypeEvent();
                event = clickTypeEvent;
                clickTypeEvent.setValue(eventType);
                break;
            }
            case 7:
                event = new LeaveEvent();
        }

        reportEvent(isDelayed, event, tag, createParams(msg));
    }

    /**
     * The type code comes from the event itself, its toString form is the payload, and tab is sent
     * as the tag.
     */
    public static void reportEvent(boolean isDelayed, StatEvent statEvent, String tab, @NonNull ReportProperty[] properties) {
        Logger.log("report custom buried log isdelayed: " + isDelayed);
        NativeReporter.reportBuriedPoint(isDelayed, statEvent.getType().getCode(), PointType.MANUALPOINT.getCode(), tab, statEvent.toString(), properties);
    }

    /**
     * A manual buried point of the given event type (EventType's code) with its parameters.
     */
    public static void report(Context context, boolean isDelayed, int eventType, Map<String, ?> params, String tag) {
        NativeReporter.reportBuriedPoint(isDelayed, eventType, PointType.MANUALPOINT.getCode(), tag,
                new org.json.JSONObject(params).toString(), new ReportProperty[0]);
    }

    public static void report(boolean isDelayed, StatEvent statEvent, String tag) {
        reportEvent(isDelayed, statEvent, tag, new ReportProperty[0]);
    }

    /**
     * Only CLICK, SHOW and LAUNCH get an event object to serialize. Any other type is sent with an
     * empty payload but keeps its own type code.
     */
    public static void reportTypedEvent(boolean isDelayed, EventType type, String tag, @NonNull ReportProperty[] properties) {
        Logger.log("report custom buried log isdelayed: " + isDelayed);
        StatEvent eventProperty = null;
        if (type == EventType.CLICK) {
            eventProperty = new ClickEvent();
        } else if (type == EventType.SHOW) {
            eventProperty = new ShowEvent();
        } else if (type == EventType.LAUNCH) {
            eventProperty = new LaunchEvent();
        }
        NativeReporter.reportBuriedPoint(isDelayed, type.getCode(), PointType.MANUALPOINT.getCode(), tag, eventProperty == null ? "" : eventProperty.toString(), properties);
    }


    public static void reportEventValue(boolean isDelayed, @NonNull String msg, StatEvent event, String tag) {
        Logger.log("report custom buried log isdelayed: " + isDelayed);
        reportEvent(isDelayed, event, tag, createParams(msg));
    }

    /**
     * A null context sends nothing. An empty tag sends only a plain agent event and no
     * NativeReporter report. Otherwise NativeReporter gets the map returned by the interceptor,
     * the agent gets only {"tag": tag}, and onReported runs after both sends.
     */
    public static void reportWithTag(Context context, String eventId, String tag) {
        if (context != null) {
            if (TextUtils.isEmpty(tag)) {
                UmengProxy.sendEvent(context.getApplicationContext(), eventId);
            } else {
                Map params = null;
                if (interceptor != null) {
                    params = interceptor.prepareParams(context, eventId, tag, null);
                }

                if (debugLogEnabled) {
                    Log.i("um_report", eventId + "--" + buildLogMessage(eventId, tag, params));
                }

                HashMap<String, String> tagParams = new HashMap<>();
                tagParams.put("tag", tag);
                UmengProxy.sendEventWithMap(context.getApplicationContext(), eventId, tagParams);
                ReportBridge.sendEventWithMap(eventId, tag, params);
                if (interceptor != null) {
                    interceptor.onReported(context, eventId, tag, params);
                }

            }
        }
    }

    /** reportWithTag under the name most callers use. */
    public static void onEvent(Context context, String eventId, String tag) {
        reportWithTag(context, eventId, tag);
    }

    /** reportWithParams under the name most callers use. */
    public static void onEvent(Context context, String eventId, String tag, Map<String, ?> params) {
        reportWithParams(context, eventId, tag, params);
    }

    /**
     * Copies params as string values and drops entries with an empty key or a null value. For
     * example, {"id": 5, "": "x", "n": null} becomes {"id": "5"}.
     */
    public static void reportWithParams(Context context, String eventId, String tag, Map<String, ?> params) {
        Map defParams = new HashMap();
        if (params != null) {
            Iterator iterator = params.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (!TextUtils.isEmpty((CharSequence) entry.getKey()) && entry.getValue() != null) {
                    defParams.put(entry.getKey(), entry.getValue().toString());
                }
            }
        }

        if (context != null) {
            if (TextUtils.isEmpty(tag)) {
                UmengProxy.sendEvent(context.getApplicationContext(), eventId);
            } else {
                if (interceptor != null) {
                    // The return value is ignored here, so the interceptor can only change this
                    // report by editing defParams in place.
                    interceptor.prepareParams(context, eventId, tag, defParams);
                }

                if (debugLogEnabled) {
                    Log.i("um_report", eventId + "--" + buildLogMessage(eventId, tag, defParams));
                }

                int size = defParams.size();
                // The agent map holds the tag plus every copied entry; a copied entry named "tag"
                // is added after it and replaces it.
                HashMap msg = new HashMap(size + 1);
                msg.put("tag", tag);
                if (size > 0) {
                    msg.putAll(defParams);
                }

                UmengProxy.sendEventWithMap(context.getApplicationContext(), eventId, msg);
                // NativeReporter gets the copied params without the tag entry, since the tag goes
                // as its own argument.
                ReportBridge.sendEventWithMap(eventId, tag, defParams);
                if (interceptor != null) {
                    interceptor.onReported(context, eventId, tag, defParams);
                }

            }
        }
    }

    public static void reportTag(String eventId, String tag) {
        reportWithTag(AppContextHolder.getContext(), eventId, tag);
    }

    /**
     * A null event is logged and dropped; otherwise the buried point is sent with a null tag.
     */
    public static void reportWithoutTag(boolean isDelayed, @NonNull StatEvent event, @NonNull ReportProperty[] params) {
        if (event == null) {
            Logger.log("report event is null");
        } else {
            NativeReporter.reportBuriedPoint(isDelayed, event.getType().getCode(), PointType.MANUALPOINT.getCode(), (String) null, event.toString(), params);
        }
    }

    public static void reportValue(Context context, String eventId, int value) {
        params.clear();
        UmengProxy.sendEventWithValue(context.getApplicationContext(), eventId, params, value);
    }

    /**
     * Unlike reportWithTag, this logs every tagged call at info level, skips the interceptor, and
     * hands NativeReporter the callback instead of a parameter map.
     */
    public static void reportWithCallback(Context context, String eventId, String tag, ReportCallback callback) {
        if (context != null) {
            if (TextUtils.isEmpty(tag)) {
                UmengProxy.sendEvent(context.getApplicationContext(), eventId);
            } else {
                Log.i("um_report", eventId + "--" + tag);
                logDebug(eventId, tag);
                HashMap<String, String> tagParams = new HashMap<>();
                tagParams.put("tag", tag);
                UmengProxy.sendEventWithMap(context.getApplicationContext(), eventId, tagParams);
                ReportBridge.sendEventWithCallback(eventId, tag, callback);
            }
        }
    }

    public static void reportCallback(String eventId, String tab, ReportCallback callback) {
        reportWithCallback(AppContextHolder.getContext(), eventId, tab, callback);
    }

    /**
     * Maps four channels to fixed click tags; any other channel, such as kQzone or kAll, reports
     * nothing. reportShareSuccess below does the same for success tags.
     */
    public static void reportClickShareChannel(ShareConfig.ShareChannel channel, String eventId) {
        if (ShareConfig.ShareChannel.kWeiXin.equals(channel)) {
            reportWithTag(AppContextHolder.getContext(), eventId, "点击微信分享");
        } else if (ShareConfig.ShareChannel.kWeiXinCircle.equals(channel)) {
            reportWithTag(AppContextHolder.getContext(), eventId, "点击朋友圈分享");
        } else if (ShareConfig.ShareChannel.kQQ.equals(channel)) {
            reportWithTag(AppContextHolder.getContext(), eventId, "点击qq分享");
        } else if (ShareConfig.ShareChannel.kSina.equals(channel)) {
            reportWithTag(AppContextHolder.getContext(), eventId, "点击微博分享");
        }

    }

    public static void reportShareSuccess(ShareConfig.ShareChannel channel, String eventId) {
        if (ShareConfig.ShareChannel.kWeiXin.equals(channel)) {
            reportWithTag(AppContextHolder.getContext(), eventId, "微信分享成功");
        } else if (ShareConfig.ShareChannel.kWeiXinCircle.equals(channel)) {
            reportWithTag(AppContextHolder.getContext(), eventId, "朋友圈分享成功");
        } else if (ShareConfig.ShareChannel.kQQ.equals(channel)) {
            reportWithTag(AppContextHolder.getContext(), eventId, "qq分享成功");
        } else if (ShareConfig.ShareChannel.kSina.equals(channel)) {
            reportWithTag(AppContextHolder.getContext(), eventId, "微博分享成功");
        }

    }

    /**
     * Gives the tag alone when params is null or empty, otherwise the tag followed by one "key :
     * value" line per entry. Either form is also queued for the debug toast.
     */
    private static String buildLogMessage(String msg, String tag, Map<String, String> params) {
        if (params != null && params.size() != 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(tag);
            Iterator iterator = params.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                builder.append("\n" + (String) entry.getKey() + " : " + (String) entry.getValue());
            }

            logDebug(msg, builder.toString());
            return builder.toString();
        } else {
            logDebug(msg, tag);
            return tag;
        }
    }

    /**
     * The toast buffer is created on first use, and only while debug logging is on.
     */
    private static void logDebug(String msg, String message) {
        if (debugLogEnabled) {
            if (debugToast == null) {
                debugToast = new ToastBuffer();
            }

            debugToast.append(msg, message);
        }
    }

    /**
     * prepareParams runs before a tagged report is sent and onReported after, both with the same
     * event id and tag.
     */
    public interface ReportInterceptor {
        Map<String, String> prepareParams(Context context, String eventId, String tag, Map<String, String> params);

        void onReported(Context context, String eventId, String tag, Map<String, String> params);
    }
}
