/*
 * Sends analytics events for the quiz screens. Each report method builds a fresh parameter map,
 * drops null values through removeNullEntries, and passes the map with a page name and an event
 * name to ReportManager.reportWithParams. Context shared across events lives in static fields: the
 * challenge id, level, word type, from-challenge id and the leave and continue markers. One setter
 * call, or a report that changes state, therefore affects every later event. refreshChallengeId
 * starts a new challenge id, reportLeaveClick and reportContinueChallengeClick set their markers
 * to 1, and reset returns every field except word type to its -1 default.
 */
package com.alvevel.crazyquiz;

import android.text.TextUtils;

import com.obvalia.utils.AccountManager;
import com.obvalia.utils.AppContextHolder;

import app.analytics.ReportManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CrazyQuizTracker {
    /**
     * Stays "-1" until refreshChallengeId builds a real id, and reset puts it back. The game page
     * and video popup events send it as challenge_id.
     */
    private static String challengeId = "-1";
    /**
     * Sent as from_func by reportLevelEnter, reportLevelClick and reportStartGameClick.
     * reportLeaveClick sets it to 1.
     */
    private static int leaveFunc = -1;
    /**
     * Sent as from_func only by reportWordShown. reportContinueChallengeClick sets it to 1.
     */
    private static int continueFunc = -1;
    /**
     * Once it is set through setFromChallengeId it is never empty, because that setter maps null
     * or empty input to "-1".
     */
    private static String fromChallengeId = "-1";
    /**
     * Read only by events that take no level parameter. Methods with a levelId parameter send that
     * argument instead, because the parameter shadows this field.
     */
    private static int levelId = -1;
    /**
     * Holds 0 or 1 as set by setWordType and is added to every event. reset does not clear it, so
     * it keeps its value across a reset.
     */
    private static int wordType = 0;
    public static int valueThree = 3;
    public static int valueFour = 4;
    public static int valueFive = 5;
    public static boolean flag;

    //游戏页，单词显示
    public static void reportWordShown(String vocabulary, boolean correct) {
        // Combines the stored level, challenge and from-challenge ids with continueFunc as
        // from_func, so after reportContinueChallengeClick this event carries from_func 1.
        Map<String,Object> map = new HashMap<>();
        map.put("level_id",levelId);
        map.put("from_challenge_id",fromChallengeId);
        map.put("from_func",continueFunc);
        map.put("challenge_id",challengeId);
        map.put("vocabulary",vocabulary);
        // is_correct uses 1 for correct and 2 for wrong, not the 1/0 pattern of the other boolean
        // flags here.
        map.put("is_correct",correct?1:2);
        map.put("word_type",wordType);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_游戏页","单词显示",map);
    }

    public static void reportWordCardShow() {
        // Sends the same ele_show_name value as reportWordCardClick; the two differ only in event
        // name.
        Map<String,Object> map = new HashMap<>();
        map.put("ele_show_name","我的词卡");
        map.put("word_type",wordType);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_开始页","词卡按钮_show",map);
    }

    //开始页，页面进入
    public static void reportLevelEnter(int levelId) {
        // The levelId argument, not the static field, fills level_id here, and from_func comes
        // from leaveFunc.
        Map<String,Object> map = new HashMap<>();
        map.put("level_id",levelId);
        map.put("from_challenge_id",fromChallengeId);
        map.put("from_func",leaveFunc);
        map.put("word_type",wordType);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_开始页","页面进入",map);
    }

    //开始页，关卡按钮点击
    public static void reportLevelClick(int levelId) {
        Map<String,Object> map = new HashMap<>();
        map.put("level_id",levelId);
        // Falls back to "-1" when the stored id is empty, the same default that setFromChallengeId
        // applies.
        if (TextUtils.isEmpty(fromChallengeId)) {
            map.put("from_challenge_id","-1");
        } else {
            map.put("from_challenge_id",fromChallengeId);
        }
        map.put("word_type",wordType);
        map.put("from_func",leaveFunc);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_开始页","关卡按钮_click",map);
    }

    //视频弹窗，右上角关闭按钮点击
    public static void reportVideoCloseClick() {
        // The close, exit and save popup events send identical level, challenge and word-type keys
        // and differ only in event name.
        Map<String,Object> map = new HashMap<>();
        map.put("level_id",levelId);
        map.put("challenge_id",challengeId);
        map.put("word_type",wordType);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_视频弹窗","右上角关闭按钮_click",map);
    }

    //视频弹窗，退出按钮点击
    public static void reportVideoExitClick() {
        Map<String,Object> map = new HashMap<>();
        map.put("level_id",levelId);
        map.put("challenge_id",challengeId);
        map.put("word_type",wordType);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_视频弹窗","退出按钮_click",map);
    }

    //视频弹窗，保存按钮点击
    public static void reportVideoSaveClick() {
        Map<String,Object> map = new HashMap<>();
        map.put("level_id",levelId);
        map.put("challenge_id",challengeId);
        map.put("word_type",wordType);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_视频弹窗","保存按钮_click",map);
    }

    //视频弹窗，分享按钮点击
    public static void reportVideoShareClick(boolean simulcast) {
        Map<String,Object> map = new HashMap<>();
        map.put("level_id",levelId);
        map.put("challenge_id",challengeId);
        map.put("ele_show_name","同步至广场");
        // is_choose is 1 when simulcast is true and 0 otherwise. ele_show_name is a fixed label.
        map.put("is_choose",simulcast?1:0);
        map.put("word_type",wordType);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_视频弹窗","分享按钮_click",map);
    }

    //游戏页，单词答题时长
    public static void reportWordAnswerDuration(String vocabulary,long stayMicroseconds) {
        Map<String,Object> map = new HashMap<>();
        map.put("level_id",levelId);
        map.put("challenge_id",challengeId);
        map.put("vocabulary",vocabulary);
        // The value is sent exactly as passed. No unit conversion happens here, so the caller
        // decides the unit despite the key name.
        map.put("stay_microseconds",stayMicroseconds);
        map.put("word_type",wordType);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_游戏页","单词答题时长",map);
    }

    //游戏页，本地打分得分
    public static void reportLocalScore(String vocabulary,double localScore,int minScore) {
        Map<String,Object> map = new HashMap<>();
        map.put("level_id",levelId);
        map.put("challenge_id",challengeId);
        map.put("vocabulary",vocabulary);
        // Sends the raw double score next to the minScore threshold, for example local_score 72.5
        // with min_score 60.
        map.put("local_score",localScore);
        map.put("min_score",minScore);
        map.put("word_type",wordType);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_游戏页","本地打分得分",map);
    }

    /**
     * Drops every entry whose value is null, so the event omits that key; for example,
     * reportGameBackClick(null) sends no vocabulary key. Removal goes through the key-set
     * iterator, which keeps the loop valid while the map shrinks.
     */
    private static void removeNullEntries(Map<String,Object> params) {
        Iterator<String> it = params.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (params.get(key) == null) {
                it.remove();
                params.remove(key);
            }
        }
    }

    //开始页，精彩表现更多按钮点击
    public static void reportMoreHighlightsClick() {
        Map<String,Object> map = new HashMap<>();
        // Only word_type is sent; this event carries no level or challenge context.
        map.put("word_type",wordType);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_开始页","精彩表现更多_click",map);
    }

    //开始页，视频播放按钮点击
    public static void reportVideoPlayClick(long videoId,int levelId) {
        Map<String,Object> map = new HashMap<>();
        // The videoId argument is reported under the game_id key.
        map.put("game_id",videoId);
        map.put("level_id",levelId);
        map.put("word_type",wordType);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_开始页","视频播放按钮_click",map);
    }

    //开始页，排行榜入口点击
    public static void reportRankEntryClick(int levelId) {
        Map<String,Object> map = new HashMap<>();
        map.put("level_id",levelId);
        map.put("word_type",wordType);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_开始页","排行榜入口_click",map);
    }

    //开始页，开始游戏按钮点击
    public static void reportStartGameClick(int levelId) {
        Map<String,Object> map = new HashMap<>();
        // Carries the same keys as reportLevelEnter, including leaveFunc as from_func.
        map.put("level_id",levelId);
        map.put("from_challenge_id",fromChallengeId);
        map.put("from_func",leaveFunc);
        map.put("word_type",wordType);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_开始页","游戏_开始游戏按钮_click",map);
    }

    //开始页，排行榜弹窗，进入游戏show
    public static void reportRankPopupStartShow(int levelId) {
        Map<String,Object> map = new HashMap<>();
        map.put("level_id",levelId);
        map.put("from_challenge_id",fromChallengeId);
        map.put("word_type",wordType);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_开始页","排行榜弹窗_开始游戏按钮_show",map);
    }

    //开始页，视频弹窗，进入游戏click
    public static void reportVideoPopupStartClick(int levelId) {
        Map<String,Object> map = new HashMap<>();
        map.put("level_id",levelId);
        map.put("from_challenge_id",fromChallengeId);
        map.put("word_type",wordType);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_开始页","视频弹窗_开始游戏按钮_click",map);
    }

    //开始页，词卡按钮点击
    public static void reportWordCardClick() {
        Map<String,Object> map = new HashMap<>();
        map.put("ele_show_name","我的词卡");
        map.put("word_type",wordType);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_开始页","词卡按钮_click",map);
    }

    //游戏界面，返回按钮点击
    public static void reportGameBackClick(String vocabulary) {
        Map<String,Object> map = new HashMap<>();
        map.put("level_id",levelId);
        map.put("challenge_id",challengeId);
        map.put("vocabulary",vocabulary);
        map.put("word_type",wordType);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_游戏页","左上角返回按钮_click",map);
    }

    //游戏界面，页面停留时长
    public static void reportGameStayDuration(long stayDuration) {
        Map<String,Object> map = new HashMap<>();
        map.put("level_id",levelId);
        map.put("challenge_id",challengeId);
        // Reuses the stay_microseconds key of reportWordAnswerDuration, with the value sent
        // unchanged.
        map.put("stay_microseconds",stayDuration);
        map.put("word_type",wordType);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_游戏页","游戏页停留时长",map);
    }

    //挽留弹窗，继续挑战按钮点击
    public static void reportContinueChallengeClick(String vocabulary) {
        Map<String,Object> map = new HashMap<>();
        map.put("level_id",levelId);
        map.put("challenge_id",challengeId);
        map.put("vocabulary",vocabulary);
        map.put("word_type",wordType);
        // continueFunc is set before sending, but this event does not include it. The value
        // appears as from_func in later reportWordShown events until reset or setContinueFunc
        // changes it.
        continueFunc = 1;
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_挽留弹窗","继续挑战按钮_click",map);
    }

    //挽留弹窗，残忍离开按钮点击
    public static void reportLeaveClick(String vocabulary) {
        Map<String,Object> map = new HashMap<>();
        map.put("level_id",levelId);
        map.put("challenge_id",challengeId);
        map.put("vocabulary",vocabulary);
        map.put("word_type",wordType);
        // In the same way, leaveFunc becomes 1 for later reportLevelEnter, reportLevelClick and
        // reportStartGameClick events until reset or setLeaveFunc changes it.
        leaveFunc = 1;
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_挽留弹窗","残忍离开按钮_click",map);
    }

    public static String getChallengeId() {
        // Returns "-1" until refreshChallengeId is first called, and again after reset.
        return challengeId;
    }

    //生成新的挑战id
    public static void refreshChallengeId() {
        // Joins the user id and the current time in milliseconds with no separator; for example,
        // user 42 at 1000 ms gives "421000". Two calls within the same millisecond therefore
        // produce the same id.
        challengeId = "" +AccountManager.getInstance().getUserId() + System.currentTimeMillis();
    }

    //相机授权状态
    public static void reportCameraAuthStatus(boolean success) {
        Map<String,Object> map = new HashMap<>();
        // status is 1 on success and 0 otherwise. The camera, microphone and album permission
        // methods differ only in page name.
        map.put("status",success?1:0);
        map.put("word_type",wordType);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_相机授权","授权状态",map);
    }

    //麦克风授权状态
    public static void reportMicAuthStatus(boolean success) {
        Map<String,Object> map = new HashMap<>();
        map.put("status",success?1:0);
        map.put("word_type",wordType);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_麦克风授权","授权状态",map);
    }

    //相册授权状态
    public static void reportContactsAuthStatus(boolean success) {
        Map<String,Object> map = new HashMap<>();
        map.put("status",success?1:0);
        map.put("word_type",wordType);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_相册授权","授权状态",map);
    }

    public static void reset() {
        // Restores the five session fields to their -1 defaults and leaves wordType as it is.
        challengeId = "-1";
        leaveFunc = -1;
        continueFunc = -1;
        fromChallengeId = "-1";
        levelId = -1;
    }

    //打分方式
    public static void reportScoreMethod(boolean isLocal) {
        Map<String,Object> map = new HashMap<>();
        map.put("level_id",levelId);
        map.put("challenge_id",challengeId);
        map.put("word_type",wordType);
        removeNullEntries(map);
        // isLocal only chooses which of two event names is sent; the parameters are the same
        // either way.
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_游戏页",isLocal?"本地打分":"阿里语音打分",map);
    }

    public static void setFromChallengeId(String fromChallengeId) {
        CrazyQuizTracker.fromChallengeId = fromChallengeId;
        // TextUtils.isEmpty treats null as empty, so both null and "" become "-1".
        if (TextUtils.isEmpty(CrazyQuizTracker.fromChallengeId)) {
            CrazyQuizTracker.fromChallengeId = "-1";
        }
    }

    public static void setLeaveFunc(int leaveFunc) {
        CrazyQuizTracker.leaveFunc = leaveFunc;
    }

    public static void setContinueFunc(int continueFunc) {
        CrazyQuizTracker.continueFunc = continueFunc;
    }

    public static void setLevelId(int levelId) {
        // Affects only events that read the static field, not the ones that take a levelId
        // parameter.
        CrazyQuizTracker.levelId = levelId;
    }

    public static void setWordType(boolean useChinese) {
        // true maps to 1 and false to 0.
        CrazyQuizTracker.wordType = useChinese?1:0;
    }

    //开始页，排行榜弹窗，进入游戏show
    public static void reportRankPopupStartShowWithLevel(int levelId) {
        // Sends the same page, event name and keys as reportRankPopupStartShow.
        Map<String,Object> map = new HashMap<>();
        map.put("level_id",levelId);
        map.put("from_challenge_id",fromChallengeId);
        map.put("word_type",wordType);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_开始页","排行榜弹窗_开始游戏按钮_show",map);
    }

    //开始页，视频弹窗，进入游戏show
    public static void reportVideoPopupStartShow(int levelId) {
        // Uses the same keys as reportVideoPopupStartClick, with the event name ending in _show
        // instead of _click.
        Map<String,Object> map = new HashMap<>();
        map.put("level_id",levelId);
        map.put("from_challenge_id",fromChallengeId);
        map.put("word_type",wordType);
        removeNullEntries(map);
        ReportManager.reportWithParams(AppContextHolder.getContext(),"绘本_疯狂猜词_开始页","视频弹窗_开始游戏按钮_show",map);
    }
}
