/*
 * Holds the ordered list of score ranges that map a recording score to a rank entry. The
 * constructor fills the list from a built-in JSON array. requestConfig later replaces it with the
 * server copy, caching each range's voice file in the media store when none is cached yet.
 * findRank and containsScore walk this shared list in stored order, so the first matching range
 * wins. Whatever parse ran last decides what every lookup sees.
 */
package app.biz.daltenix.record.score;

import app.net.ApiHost;
import app.http.client.HttpTask;
import app.daltenix.model.ScoreRange;

import com.alvevel.business.util.onlineconfig.OnlineConfigManager;

import lib.media.cache.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordScoreConfig {
    /**
     * Created lazily by the first getInstance call.
     */
    private static RecordScoreConfig instance;
    /**
     * Shared by every lookup. parseConfig clears and refills it, and a server parse error leaves
     * it empty.
     */
    private List<ScoreRange> rankList = new ArrayList<>();

    public static RecordScoreConfig getInstance() {
        if (instance == null) {
            instance = new RecordScoreConfig();
        }
        return instance;
    }

    private RecordScoreConfig() {
        loadDefaultConfig();
    }

    /**
     * Built-in ranges used until requestConfig succeeds. Voices are not cached here because
     * cacheVoice is false. A parse failure is swallowed, and the list stays empty.
     */
    private void loadDefaultConfig() {
        if (rankList != null) {
            String configValue = "[{\"rank\":-1,\"picuri\":\"http://b00.cdn.example/0/img/3e/57/357b69e07e2ffd941889a7054470\",\"voiceuri\":\"http://b00.cdn.example/0/aud/9e/c9/d2fb878a9caf9c2baf4d64800dae\",\"color\":\"#416472\",\"startscore\":0,\"endscore\":30},{\"rank\":1,\"picuri\":\"http://b00.cdn.example/0/img/46/02/aaa69d286752b3b8e53c9a3d0f42\",\"voiceuri\":\"http://b00.cdn.example/0/aud/f0/2b/2770385df7a2ea5be4386a6032e6\",\"color\":\"#f15f2d\",\"startscore\":0,\"endscore\":79},{\"rank\":2,\"picuri\":\"http://b00.cdn.example/0/img/c4/ee/0709120fd5676300394f7cb0d8fc\",\"voiceuri\":\"http://b00.cdn.example/0/aud/a6/06/55ac0da0ce29378f62cdbe59d8c4\",\"color\":\"#d96c00\",\"startscore\":80,\"endscore\":99},{\"rank\":3,\"picuri\":\"http://b00.cdn.example/0/img/96/a0/e1578d077f57c2e5d2bb9a70001d\",\"voiceuri\":\"http://b00.cdn.example/0/aud/9c/b2/6b6c3439d6a6a170fd289cb09705\",\"color\":\"#a04920\",\"startscore\":100,\"endscore\":100}]";
            try {
                parseConfig(configValue, false);
            } catch (JSONException e) {
                // ignore
            }
        }
    }

    /**
     * Null text leaves the list untouched. The array is parsed before the clear, so a syntax error
     * throws with the old list still intact. Non-object entries are skipped. With cacheVoice, a
     * voice file is cached only when MediaStore returns no cached copy, so repeated loads do not
     * cache it twice.
     */
    private void parseConfig(String configText, boolean cacheVoice) throws JSONException {
        if (configText != null) {
            JSONArray jsonArray = new JSONArray(configText);
            rankList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject rangeJson = jsonArray.optJSONObject(i);
                if (rangeJson != null) {
                    ScoreRange scoreRange = new ScoreRange();
                    scoreRange.fromJson(rangeJson);
                    if (cacheVoice &&
                        MediaStore.getInstance().getCachedFile(scoreRange.getVoiceUri()) == null) {
                        MediaStore.getInstance().cacheFile(scoreRange.getVoiceUri());
                    }
                    rankList.add(scoreRange);
                }
            }
        }
    }

    /**
     * Read from online config under record_min_score, with 0 as the default value.
     */
    public int getRecordMinScore() {
        return OnlineConfigManager.getInstance().getInt("record_min_score", 0);
    }

    /**
     * Fetches the range list by config key and parses ent.configtext in place of the current list.
     * A failed request or a missing ent keeps the current list. A parse error clears it, and
     * findRank then returns null for every score.
     */
    public void requestConfig() {
        JSONObject json = new JSONObject();
        try {
            json.put("configkey", "DALTENIX_RECORD_SCORE_CONFIG");
        } catch (JSONException e) {
            // ignore
        }

        ApiHost.requestLegacy("/ugc/daltenix/common/config/get", json, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.response.success) {
                    JSONObject respJson = task.response.data.optJSONObject("ent");
                    if (respJson != null) {
                        String configText = respJson.optString("configtext");
                        try {
                            parseConfig(configText, true);
                        } catch (JSONException e) {
                            rankList.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * With isCompetition, ranges flagged unranked are tried first. Otherwise, or when none of them
     * contains the score, only ranked ranges are searched, in list order. Returns null when
     * nothing matches.
     */
    public ScoreRange findRank(int score, boolean isCompetition) {
        // unranked ranges take precedence when requested
        if (isCompetition) {
            for (ScoreRange scoreRange : rankList) {
                if (scoreRange.isUnranked() && scoreRange.containsScore(score)) {
                    return scoreRange;
                }
            }
        }
        for (ScoreRange scoreRange : rankList) {
            if (scoreRange.containsScore(score) && !scoreRange.isUnranked()) {
                return scoreRange;
            }
        }
        return null;
    }

    /**
     * True only if an unranked range contains the score. Ranked ranges are not consulted.
     */
    public boolean containsScore(int score) {
        for (ScoreRange scoreRange : rankList) {
            if (scoreRange.isUnranked() && scoreRange.containsScore(score)) {
                return true;
            }
        }
        return false;
    }
}
