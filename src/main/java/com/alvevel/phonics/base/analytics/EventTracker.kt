/*
 * Sends analytics events either to Umeng or through ReportManager. Page events take their text
 * from a context that implements NullableTextProvider and then pass through logEvent, which picks
 * the backend by whether an event id is present. The SPM helpers send a JSON payload as a
 * ClickEvent or a ShowEvent.
 */
package com.alvevel.phonics.base.analytics

import android.text.TextUtils
import android.view.View
import app.analytics.ReportManager
import app.analytics.event.ClickEvent
import app.analytics.event.ShowEvent
import app.analytics.event.StatEvent
import com.alvevel.phonics.base.AppContextHolder2
import com.alvevel.phonics.base.view.NullableTextProvider
import com.umeng.analytics.MobclickAgent
import com.obvalia.utils.extension.createJsonObject
import org.json.JSONObject

/**
 * Does nothing unless the view's context itself implements NullableTextProvider; a wrapped context
 * is not unwrapped.
 */
fun View.logEventForView(eventId: String?) {
    with(context) {
        if (this is NullableTextProvider) {
            logPageEvent(eventId)
        }
    }
}

fun NullableTextProvider.logPageEvent(eventId: String?) {
    val text = text
    logEvent(text, eventId)
}

/**
 * A null or empty eventId sends text as the Umeng event id; otherwise text is reported with
 * eventId as its tag.
 */
fun logEvent(text: String?, eventId: String?) {
    if (TextUtils.isEmpty(eventId)) {
        MobclickAgent.onEvent(AppContextHolder2.getApplication(), text)
    } else {
        ReportManager.reportWithTag(AppContextHolder2.getApplication(), text, eventId)
    }
}

/**
 * 上报带参数的事件，值为空的参数会被过滤掉
 * */
fun logEventWithParams(text: String?, eventId: String?, params: HashMap<String, String>?) {
    if (params != null) {
        // Drops null or empty values, so {a=1, b=""} becomes {a=1}; an empty but non-null map is
        // still sent here and does not fall back to logEvent.
        val pureParams = params.filterValues { !it.isNullOrEmpty() }
        ReportManager.reportWithParams(AppContextHolder2.getApplication(), text, eventId, pureParams)
    } else {
        logEvent(text, eventId)
    }
}

/** 通过 SPM 以 ClickEvent 进行事件上报
 *  @param spm 指定事件对象
 *  @param customContent 自定义信息(对象拼接的字符串)
 */
fun logSpmEvent(spm: String, customContent: JSONObject? = createJsonObject()) {
    // The SPM is the event's tag and the content its message.
    ReportManager.reportEventValue(
        false,
        customContent?.toString() ?: "", ClickEvent(),
        spm
    )
}

/** 增强上报方法
 * @param spm 指定事件对象
 * @param customEvent 指定 ShowEvent/ClickEvent 类型
 * @param customContent 自定义信息(对象拼接的字符串)
 */

fun logEventWithContent(spm: String, customEvent: StatEvent, customContent: JSONObject) {
    ReportManager.reportEventValue(false,
        customContent.toString(), customEvent, spm
    )
}

/** 通过 SPM 以 ShowEvent 进行事件上报 */
fun logSpmWithJson(spm: String, customContent: JSONObject? = null) {
    // A null payload is sent as the empty string.
    ReportManager.reportEventValue(false,
        (customContent ?: "").toString(), ShowEvent(), spm
    )
}
