/*
 * Loads ad content for a fixed set of five ad places from a backend endpoint, caches the last good
 * response in memory, and refreshes on a main-thread timer. Each request through requestAds
 * restarts the timer's reference time. A runnable then checks every two minutes whether the time
 * since the last request exceeds an interval that depends on the local time of day. If so, it
 * issues a new request. Callers can read ads via getAds, which serves from the cache when one
 * exists and otherwise requests all places. After the first successful load, later successes also
 * flip the visibility flags of the bound home and membership-page view models.
 */
package com.obvalia.daltenix.advertise;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import app.net.ApiHost;
import app.http.client.HttpManager;
import app.http.client.HttpTask;

import com.alvevel.phonics.base.config.OnlineConfig;

import com.obvalia.daltenix.advertise.model.AdItem2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertiseManager {

    private static volatile AdvertiseManager instance;

    private AdvertiseHomeViewModel homeViewModel;
    private AdvertiseVipViewModel vipViewModel;

    //广告位间隔时间范围的参数值设置
    private long shortThreshold = 30 * 60 * 1000;
    /**
     * Both thresholds are in milliseconds (30 min and 2 h) and are compared against the time
     * elapsed since local midnight, not since the last refresh.
     */
    private long longThreshold = 2 * 60 * 60 * 1000;

    /**
     * Stays true until the first successful response, so that response reaches only its callback
     * and not the view models.
     */
    private boolean firstLoad = true;

    private String logTag = "tag5";
    private String adsKey = "ads";

    private static Handler handler;
    /**
     * Read once from online config when the singleton is built; while false, the refresh timer is
     * never started and the periodic task stops rescheduling itself.
     */
    private static boolean ready = false;
    /**
     * Milliseconds of the latest request; every requestAds call resets it, so the periodic check
     * measures from the most recent request of any origin.
     */
    private static long lastRefreshTime = 0;

    /**
     * Guards against posting the periodic task more than once; nothing here sets it back to false.
     */
    private static boolean scheduled = false;
    /**
     * String form of the "ent" object from the last successful response; it lives only in memory
     * and is what loadAdsFromCache parses.
     */
    private static String cachedConfig = null;

    private AdvertiseManager() {
        ready = OnlineConfig.getBoolean("use_advertise_config", false);
        handler = new Handler(Looper.getMainLooper());
    }

    public static AdvertiseManager getInstance() {
        if (instance == null) {
            synchronized (AdvertiseManager.class) {
                instance = new AdvertiseManager();
            }
        }
        return instance;
    }


    /*
      根据逻辑确定下次刷新时间间隔,    如果时间间隔为零或者负数，则默认为：40分钟
          0:00:00 – 0:30:00  刷新时间间隔为 6分钟刷新一次
          0:30:00 – 2:00:00  刷新时间间隔为15分钟刷新一次
          2:00:00 – 0:00:00  刷新时间间隔为40分钟刷新一次
      */
    private long getRefreshDelay(long delta) {
        // For example, delta 10 min gives 6 min, 45 min gives 15 min and 3 h gives 40 min; delta
        // 0, exactly local midnight, takes the 40 min branch.
        if (delta <= 0) return 40 * 60 * 1000;
        if (delta < shortThreshold) return 6 * 60 * 1000;
        if (delta < longThreshold) return 15 * 60 * 1000;
        return 40 * 60 * 1000;
    }

    /**
     * Runs on the main looper and refreshes ads only when enough time has passed, then re-posts
     * itself every two minutes.
     */
    private Runnable refreshTask = new Runnable() {
        public void run() {
            Log.i(logTag, "收到消息");
            long currentTime = System.currentTimeMillis();          //当前时间
            long delta = currentTime - getDayStart(currentTime);
            long interval = getRefreshDelay(delta);
            // Example: at 00:10 local time the interval is 6 min, so a request made 7 min ago
            // triggers a new one, while one made 5 min ago waits for a later tick.
            if (currentTime - lastRefreshTime > interval) {
                lastRefreshTime = System.currentTimeMillis();
                refreshAds(null, null);
            }
            if (isReady()) {
                // Removing pending copies first keeps exactly one instance of the task queued,
                // even if it was also posted elsewhere.
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(this, 2 * 60 * 1000);   //2分钟执行一次run方法
            }
        }
    };

    //1 拼接Places
    private JSONArray buildAdPlaces() {
        // These five names are also the only keys requestAds parses out of the response.
        JSONArray adPlaces = new JSONArray();
        adPlaces.put("msg_ad");
        adPlaces.put("homepage_icon_ad");
        adPlaces.put("mypage_icon_ad");
        adPlaces.put("daltenix_detail_ad");
        adPlaces.put("vip_bottom_ad");
        return adPlaces;
    }

    //2 绑定会员页ViewModel
    public void bindVipViewModel(AdvertiseVipViewModel vm) {
        // Only the first non-null view model is kept; later ones are ignored, and the same holds
        // for the home view model in refreshAds.
        if (vm != null && vipViewModel == null) vipViewModel = vm;
    }

    public void refreshAds(final AdvertiseHomeViewModel vm,  final AdvertiseCallback callback) {
        if (vm != null && homeViewModel == null) homeViewModel = vm;    //绑定首页ViewModel
        requestAds(buildAdPlaces(), callback);
    }

    //3 获取广告数据：根据places获取广告内容
    public void getAds(final List<String> placeNames, final AdvertiseCallback callback) {
        // A null or empty list returns without calling the callback at all.
        if (placeNames == null || placeNames.size() == 0) return;
        loadAds(placeNames, new AdvertiseCallback() {
            @Override
            public void onAdsLoaded(Map<String, List<AdItem2>> map) {
                // The loaded map may hold every place after a network fallback, so it is narrowed
                // to the requested names; empty names and places with no ads are left out.
                Map<String, List<AdItem2>> ads = new HashMap<>();
                for (int i = 0; i < placeNames.size(); i++) {
                    String key = placeNames.get(i);
                    if (TextUtils.isEmpty(key)) continue;
                    List<AdItem2> item = map.get(key);
                    if (item != null) ads.put(key, item);
                }
                if (callback != null) callback.onAdsLoaded(ads);
            }
            @Override
            public void onAdsFailed() {
                if (callback != null) callback.onAdsFailed();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * @param timestamp 时间戳
     * @return 当前时间戳所在日期开始的时间戳
     */
    public long getDayStart(long timestamp) {
        // getRawOffset ignores daylight saving, so during summer time the computed day start is
        // off by the DST shift.
        TimeZone timeZone = TimeZone.getDefault();
        int offset = timeZone.getRawOffset();       //获取当前系统默认时区偏移量(不含夏令时)
        // Example: at UTC+8, timestamp 3,600,000 (01:00 UTC, 09:00 local) gives skip 32,400,000
        // and a result of -28,800,000, which is local midnight.
        long skip = (timestamp + offset) % (24 * 60 * 60 * 1000);       //换算为本地时间后当天已过的毫秒数
        return timestamp - skip;
    }

    private void scheduleRefresh() {
        if (!isReady()) return;
        if (!scheduled) {
            scheduled = true;
            // The first check runs 20 s after the first request; later runs come from refreshTask
            // re-posting itself.
            handler.postDelayed(refreshTask, 20 * 1000);
        }
    }

    public void restartRefreshTimer() {
        Log.i(logTag, "开始重新计算时间");
        // Resetting here means any request, not just timer-driven ones, pushes back the next
        // automatic refresh.
        lastRefreshTime = System.currentTimeMillis();
        scheduleRefresh();
    }

    //获取广告的所有信息
    public void requestAds(JSONArray adPlaces, final AdvertiseCallback callback) {
        Log.i(logTag, "发送广告request  ");
        // Every request restarts the refresh clock before the network call is made, whether it
        // later succeeds or fails.
        restartRefreshTimer();  //调用更新Timer
        JSONObject data = new JSONObject();
        try {
            data.put("adPlaces", adPlaces);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiHost.requestLegacy("/ugc/daltenix/common/ad/list", data, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                //请求的网络数据
                HttpManager.HttpResult response = task.response;
                // Only a successful response with an "ent" object counts as loaded; anything else
                // falls through to onAdsFailed below.
                if (response.success) {
                    JSONObject ent = response.data.optJSONObject("ent");
                    if (ent!= null) {
                        //以json格式缓存字符串
                        cachedConfig = ent.toString();
                        String key = adsKey;                                    //"ads"
                        JSONObject ads = ent.optJSONObject(key);
                        ArrayMap<String, List<AdItem2>> adPlaces = new ArrayMap<>();
                        if (ads != null) {
                            parseAds(ads.optJSONObject("msg_ad"), adPlaces, "msg_ad");
                            parseAds(ads.optJSONObject("homepage_icon_ad"), adPlaces, "homepage_icon_ad");
                            parseAds(ads.optJSONObject("daltenix_detail_ad"), adPlaces, "daltenix_detail_ad");
                            parseAds(ads.optJSONObject("vip_bottom_ad"), adPlaces, "vip_bottom_ad");
                            parseAds(ads.optJSONObject("mypage_icon_ad"), adPlaces, "mypage_icon_ad");
                        }

                        // The first success is delivered only through the callback; later
                        // successes, typically from the timer where the callback is null, reach
                        // the UI through the view models.
                        if (!firstLoad) {
                            if (homeViewModel!= null) homeViewModel.setAdVisible(true);
                            if (vipViewModel!=null) vipViewModel.setVipAdVisible(true);
                        }
                        firstLoad = false;
                        if (callback != null)callback.onAdsLoaded(adPlaces);
                        return;
                    }
                }
                if (callback != null) callback.onAdsFailed();
            }
        });
    }

    private void parseAds(JSONObject itemJson, Map<String, List<AdItem2>> adPlaces, String key) {
        if (itemJson == null) return;
        // A place contributes ads only when "ishave" is 1 and "infos" is an array; otherwise it is
        // left out of the map instead of being mapped to an empty list.
        int iShave = itemJson.optInt("ishave");
        if (iShave == 1) {
            JSONArray infosJson = itemJson.optJSONArray("infos");
            if (infosJson == null) return;
            List<AdItem2> infos = new ArrayList<>();
            for (int i = 0; i < infosJson.length(); i++) {
                JSONObject info = infosJson.optJSONObject(i);
                AdItem2 item = new AdItem2();
                // Each array element is turned into an AdItem2 in order, so the list keeps the
                // server's ordering.
                item.parseJson(info);
                infos.add(item);
            }
            adPlaces.put(key, infos);
        }
    }

    //优先读取缓存，无缓存时请求接口
    public void loadAds(List<String> placeNames, AdvertiseCallback callback) {
        // On a cache miss, all five places are requested, not only the ones asked for, which is
        // why getAds filters the result.
        boolean loadedFromCache = loadAdsFromCache(placeNames, callback);
        if (!loadedFromCache) requestAds(buildAdPlaces(), callback);
    }

    public boolean loadAdsFromCache(List<String> placeNames, AdvertiseCallback callback) {
        String adsCache = cachedConfig;
        // An empty cache or a parse error returns false, which makes loadAds fall back to a
        // network request.
        if (!TextUtils.isEmpty(adsCache)) {
            try {
                JSONObject object = new JSONObject(adsCache);
                JSONObject ads = object.optJSONObject(adsKey);
                ArrayMap<String, List<AdItem2>> adPlaceDataMap = new ArrayMap<>();
                if (ads != null) {
                    for (int i = 0; i < placeNames.size(); i++) {
                        String key = placeNames.get(i);
                        if (TextUtils.isEmpty(key)) continue;
                        JSONObject adPlaceObject = ads.optJSONObject(key);
                        parseAds(adPlaceObject, adPlaceDataMap, key);
                    }
                }
                Log.i(logTag, "获取缓存数据成功");
                if (callback != null) callback.onAdsLoaded(adPlaceDataMap);
                // True is returned even when none of the requested places had ads, so an empty map
                // is served without a network request.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
