package lib.common.ad;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.analytics.ReportManager;
import app.analytics.event.ClickEvent;
import app.analytics.event.ShowEvent;
import app.analytics.event.StatEvent;
import app.http.client.HttpTask;
import app.net.ApiHost;
import cn.cydevex.ad.model.AdInfo;
import cn.cydevex.ad.model.AdItem;
import cn.cydevex.ad.model.AdRequest;

/**
 * Loads the adverts of ad positions from the ad list service and reports their impressions and
 * clicks. A load answers on the main thread with the position's AdInfo (empty when the request
 * failed or the position has none); a load of several positions answers once, with a map keyed by
 * position id, when all of them are back.
 */
public final class AdTracker {

    /** The ad list service (AdRequest.toJson is its post data). */
    static final String AD_LIST_PATH = "/adfish/adengineapi/ad/list/v2";

    public interface AdCallback {
        void onAdLoaded(AdInfo info);
    }

    public interface AdsCallback {
        void onAdsLoaded(Map<Long, AdInfo> adInfoMap);
    }

    private static final AdTracker INSTANCE = new AdTracker();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String oaid = "";
    private volatile String networkSubtype = "";

    private AdTracker() {
    }

    public static AdTracker getInstance() {
        return INSTANCE;
    }

    public static AdTracker getTracker() {
        return INSTANCE;
    }

    /** The device's advertising id, sent with every ad request. */
    public void setOaid(String oaid) {
        this.oaid = oaid == null ? "" : oaid;
    }

    public void setNetworkSubtype(String subtype) {
        this.networkSubtype = subtype == null ? "" : subtype;
    }

    // ---- loading ----

    public void loadAd(AdRequest request, final AdCallback callback) {
        JSONObject params = request.toJson();
        try {
            if (!oaid.isEmpty()) {
                params.put("oaid", oaid);
            }
            if (!networkSubtype.isEmpty()) {
                params.put("networkSubtype", networkSubtype);
            }
        } catch (JSONException ignored) {
        }
        ApiHost.request(this, AD_LIST_PATH, params, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                AdInfo info = null;
                if (task.response != null && task.response.success) {
                    info = AdInfo.parse(task.response.data);
                }
                final AdInfo result = info != null ? info : new AdInfo();
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAdLoaded(result);
                        }
                    });
                }
            }
        });
    }

    public void load(AdRequest request, AdCallback callback) {
        loadAd(request, callback);
    }

    public void requestAds(AdRequest request, AdCallback callback) {
        loadAd(request, callback);
    }

    public void requestAds(AdRequest[] requests, final AdsCallback callback) {
        final Map<Long, AdInfo> results = new HashMap<>();
        if (requests == null || requests.length == 0) {
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAdsLoaded(results);
                    }
                });
            }
            return;
        }
        final int[] pending = {requests.length};
        for (final AdRequest request : requests) {
            loadAd(request, new AdCallback() {
                @Override
                public void onAdLoaded(AdInfo info) {
                    results.put(request.getAdId(), info);
                    pending[0]--;
                    if (pending[0] == 0 && callback != null) {
                        callback.onAdsLoaded(results);
                    }
                }
            });
        }
    }

    public void loadAds(AdRequest[] requests, AdsCallback callback) {
        requestAds(requests, callback);
    }

    /** Loads the positions (popups) and hands their adverts to the callback. */
    public void subscribe(AdRequest[] slots, AdsCallback callback) {
        requestAds(slots, callback);
    }

    // ---- reporting ----

    public void trackShow(AdItem item) {
        report(item, new ShowEvent());
    }

    public void reportShow(AdItem item) {
        trackShow(item);
    }

    public void onAdShow(AdItem item) {
        trackShow(item);
    }

    public void reportAdShown(AdItem item) {
        trackShow(item);
    }

    public void track(AdItem item) {
        trackShow(item);
    }

    public void trackClick(AdItem item) {
        report(item, new ClickEvent());
    }

    public void reportClick(AdItem item) {
        trackClick(item);
    }

    public void onAdClick(AdItem item) {
        trackClick(item);
    }

    /** A click on something that stands for an advert but is no AdItem (the splash): by its text. */
    public void reportClick(Object item) {
        if (item instanceof AdItem) {
            trackClick((AdItem) item);
        } else if (item != null) {
            ReportManager.reportEventValue(false, String.valueOf(item), new ClickEvent(), "ad");
        }
    }

    private void report(AdItem item, StatEvent event) {
        if (item == null) {
            return;
        }
        JSONObject content = new JSONObject();
        try {
            content.put("ad_id", item.getAd_id());
            content.put("creative_id", item.getCreative_id());
            content.put("ad_title", item.getTitle());
            content.put("ad_url", item.getClick_url());
        } catch (JSONException ignored) {
        }
        ReportManager.reportEventValue(false, content.toString(), event, "ad_" + item.getAd_id());
    }
}
