/*
 * Shows a route-based promotional dialog at most once per calendar day for each combination of
 * user, dialog type and route. Callers check shouldShow(type) first and then call show(type). show
 * navigates the Router to the route with a utm_source suffix built from the type's code, then
 * stores the current time in shared preferences under a key made of the user id, type code and
 * encoded route. The dialog callback reports an analytics event when the dialog appears and sets
 * the shown flag, which isShown() returns until onClose clears it.
 */
package com.obvalia.daltenix.base.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.obvalia.utils.CharUtils;
import com.obvalia.utils.Logger;
import com.obvalia.utils.dialog.DialogCallback;

import app.analytics.ReportManager;
import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

public class AdDialogController {
    /**
     * When null or empty, shouldShow returns false and the preference key gets no route part.
     */
    private String route;
    private Activity activity;
    /**
     * Written only by the dialog callback, never by show() itself.
     */
    private boolean shown;

    /**
     * Each constant's code is used twice: as part of the preference key and as the utm_source
     * value appended to the route.
     */
    public enum AdDialogType{
        LISTEN_NO_VIP ("thb"),
        READ_NO_VIP("lhb"),
        TEACHER_EXPLAIN("msjj"),
        LISTEN_END("thbjgy"),
        READ_END("lhbjgy");

        private String code;
        AdDialogType(String code){
            this.code = code;
        }

        public String getCode(){return this.code;}
    }

    public AdDialogController(Activity activity, String route) {
        this.activity = activity;
        this.route = route;
    }

    /**
     * Returns 0 when nothing has been saved yet. The key must be built exactly as in saveShowTime,
     * or the daily check reads a different entry from the one that was written.
     */
    private long getLastShowTime(AdDialogType type) {
        String encodeRoute = "";
        if (!TextUtils.isEmpty(route)) {
            encodeRoute = CharUtils.encodeKey(route);
        }
        String key = "ad_dlg_has_show" + AppInstanceHolder.get().getAccount().getUserId() + type.getCode() + encodeRoute;
        long showTime = AppInstanceHolder.get().getPreferences().getLong(key, 0);
        Logger.debug("pkgdlg  showTime=" + showTime + "  key=" + key);
        return showTime;
    }

    /**
     * Compares year and day of year in the default calendar and time zone, so a show at 23:59 and
     * a check at 00:01 count as different days. A stored 0 lies decades in the past and never
     * counts as today.
     */
    private boolean isToday(long timestamp) {
        Calendar calendarToday = Calendar.getInstance();
        Calendar calendarTimestamp = Calendar.getInstance();
        calendarTimestamp.setTimeInMillis(timestamp);

        boolean isToday = calendarToday.get(Calendar.YEAR) == calendarTimestamp.get(Calendar.YEAR)
                && calendarToday.get(Calendar.DAY_OF_YEAR) - calendarTimestamp.get(Calendar.DAY_OF_YEAR) == 0;

        if (isToday) {
            Logger.debug("pkgdlg isToday");
        } else {
            Logger.debug("pkgdlg  no isToday");
        }

        return isToday;
    }

    private void saveShowTime(AdDialogType type) {
        String encodeRoute = "";
        if (!TextUtils.isEmpty(route)) {
            encodeRoute = CharUtils.encodeKey(route);
        }
        // The time is saved right after navigation rather than when onShow fires, so the daily
        // limit starts even if the dialog never reports being shown.
        long timestamp = System.currentTimeMillis();
        String key = "ad_dlg_has_show" + AppInstanceHolder.get().getAccount().getUserId() + type.getCode() + encodeRoute;
        Logger.debug("pkgdlg  save showTime=" + timestamp + " key=" + key);
        AppInstanceHolder.get().getPreferences().edit().putLong(key, timestamp).apply();
    }

    /**
     * True only when a route is set and the stored time for this type is not on the current
     * calendar day.
     */
    public boolean shouldShow(AdDialogType type) {
        Logger.debug("pkgdlg 2route=" + route);
        return !TextUtils.isEmpty(route) && !isToday(getLastShowTime(type));
    }

    public boolean isShown() {
        return shown;
    }

    public void show(final AdDialogType type) {
        // For a finished activity nothing is navigated or saved, so the daily limit is not used
        // up.
        if (BaseActivity.isActivityFinished(activity)) {
            return;
        }
        RouteParams params = new RouteParams();
        // The callback reaches the opened dialog through RouteParams. onShow gives LISTEN_END and
        // READ_END their own page tags, and all other types share one tag.
        params.put("callback", new DialogCallback() {
            @Override
            public void onShow() {
                Logger.debug("AdDlg show " + type.getCode());
                if (type == AdDialogType.LISTEN_END) {
                    ReportManager.reportWithTag(activity, "听绘本结果页", "小课包弹窗弹出次数");
                } else if (type == AdDialogType.READ_END) {
                    ReportManager.reportWithTag(activity, "录绘本结果页", "小课包弹窗弹出次数");
                } else {
                    ReportManager.reportWithTag(activity, "绘本页", "小课包弹窗次数");
                }

                shown = true;
            }

            @Override
            public void onClose() {
                shown = false;
            }
        });
        // Append the utm source of the dialog type to the route
        String encodeParams = null;
        try {
            // The query and fragment text is encoded as a whole before being appended, so '?',
            // '=', '#' and '/' become percent escapes; the code thb yields
            // %3Futm_source%3Dthb%23%2F.
            encodeParams = URLEncoder.encode("?utm_source=" + type.getCode() + "#/", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // If encoding failed, encodeParams is still null and the bare route is used.
        String finalRoute = route;
        if (!TextUtils.isEmpty(encodeParams)) {
            finalRoute = route + encodeParams;
        }
        Logger.debug("pkgdlg route=" + finalRoute);
        Router.getInstance().navigate(activity, finalRoute, params);
        saveShowTime(type);
    }
}
