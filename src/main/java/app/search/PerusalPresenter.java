/*
 * Drives a paged reading view in two modes: mode 1 pages through reading entries from the server,
 * and mode 0 pages through level cards. loadData and onItemClick fill perusalList and pick the
 * starting item, onProgress extends the list at either end, and onStateChanged and onPerusalLoaded
 * swap single entries for newer server copies. onPageSelected saves the list in backupList before
 * onPageChanged switches to the cards, and isLoading puts the saved list back. Server replies
 * arrive in HTTP callbacks that edit the shared lists and then call the attached DalteNixView, so
 * attachView has to run before any method that touches the view.
 */
package app.search;

import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.widget.WavingProcessDialog;
import com.obvalia.utils.toast.ToastUtil;

import app.http.client.ApiClient.HttpResult;
import app.http.client.HttpTask;
import app.ids.StringIds;
import app.media.ScreenUtils2;
import app.net.ApiHost;
import app.service.ObservableService;
import app.service.ServiceManager;
import app.service.profile.UserProfileService;
import app.analytics.ReportManager;
import app.study.LevelInfo;
import app.study.StudyLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerusalPresenter implements DalteNixPresenter {
    /**
     * Entries the view pages through. showAllLevels, isLoading and onItemClick replace them
     * wholesale, and the callbacks edit them in place. Copy-on-write lists let onRefresh remove
     * entries inside a for-each, because their iterators walk a snapshot.
     */
    private List<StudyLevel> perusalList = new CopyOnWriteArrayList<>();
    /**
     * Level cards built from a "cards" array, each with perusal type 2. A non-empty list lets
     * onPageChanged skip its request.
     */
    private List<StudyLevel> cardList = new CopyOnWriteArrayList<>();
    /**
     * Copy of perusalList taken by onPageSelected and restored by isLoading.
     */
    private List<StudyLevel> backupList = new CopyOnWriteArrayList<>();
    private List<LevelInfo> levelList = new ArrayList<>();
    //当前目标等级
    private int curLevel;
    //当前目标层
    private int curSequence;
    //普通 = 1,全部等级 = 0
    private int mode = 1;
    //呼吸区高度
    private int breathHeight = 0;
    //最后一次浏览索引
    private int lastPosition = -1;
    //打卡天数
    private int dayCount;

    private DalteNixView view;

    /**
     * Set by onRefresh and removed again by unRegister.
     */
    private Observer<Object> loginObserver;

    @Override
    public void attachView(DalteNixView dalteNixView) {
        view = dalteNixView;
    }

    @Override
    public void onScore(int position) {
        // A negative position makes onStateChanged use the view's current page instead.
        onStateChanged(position, true);
    }

    @Override
    public boolean isPlaying() {
        // Mode 0 is the card list set up by showAllLevels.
        return mode == 0;
    }

    @Override
    public void unRegister() {
        // The service is looked up again here, so a null lookup skips the removal.
        ObservableService userProfileService = (UserProfileService) ServiceManager.getValue("/profile/user");
        if (null != loginObserver && null != userProfileService) {
            userProfileService.removeObserver(loginObserver);
        }
    }

    @Override
    public boolean isLoading() {
        // A position stored by onPageSelected means the cards are showing. In that case the list
        // saved in backupList comes back, the view returns to page 0 and the saved item, the
        // marker is cleared and false is returned. Otherwise nothing changes and true is returned.
        if (lastPosition >= 0) {
            mode = 1;
            view.showPage(0);
            perusalList.clear();
            perusalList.addAll(backupList);
            view.showEmpty();
            view.updateItem(lastPosition, false);
            lastPosition = -1;
            return false;
        }

        return true;
    }

    @Override
    public void onPerusalLoaded(StudyLevel level) {
        if (level == null) {
            return;
        }
        // Only the first type-0 entry with the same level and sequence is handled; if no entry
        // matches, nothing happens.
        for (int i = 0; i < perusalList.size(); i++) {
            StudyLevel perusalLevel = perusalList.get(i);
            if (perusalLevel.getLevel() == level.getLevel() &&
                    perusalLevel.getSequence() == level.getSequence() && perusalLevel.getPerusalType() == 0) {
                //过滤不合规的类型
                if (level.isAllowedType(level.getPerusalType())) {
                    perusalList.set(i,level);
                }
                // This runs even when the type check above rejected the new entry, in which case
                // the old entry stays in place.
                view.showEmpty();
                // 下一个
                if (level.getComplete() == 1 && level.getCurrentNodeId() == 0) {
                    // Reached for a complete level with no current node. The view moves to the
                    // next type-0 entry after i, and onScore(-1) then acts on whatever the view
                    // reports as its current page. With no later type-0 entry, the view stays on
                    // i.
                    for (int j = i + 1; j < perusalList.size(); j++) {
                        StudyLevel studyLevel = perusalList.get(j);
                        if (studyLevel.getPerusalType() == 0) {
                            view.updateItem(j, false);
                            onScore(-1);
                            return;
                        }
                    }
                }
                view.updateItem(i, false);
                view.showScore(i);
                return;
            }
        }

    }

    @Override
    public void onRefresh() {
        // Registers only when the profile service exists and isOpen() is false. Each call replaces
        // loginObserver, which is the observer unRegister later removes.
        UserProfileService userProfileService = (UserProfileService) ServiceManager.getValue("/profile/user");
        if (null == userProfileService || userProfileService.isOpen()) {
            return;
        }
        loginObserver = new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                // The list is rebuilt only once isOpen() turns true; other notifications are
                // ignored.
                if (userProfileService.isOpen()) {
                    if (perusalList == null) {
                        return;
                    }
                    // A current page past the end of the list aborts the rebuild.
                    if (perusalList.size() <= view.getCurrentPage()) {
                        return;
                    }
                    // Level and sequence of the visible entry are read before the removals shift
                    // the indexes, so the same entry can be found again afterwards.
                    int level = perusalList.get(view.getCurrentPage()).getLevel();
                    int sequence = perusalList.get(view.getCurrentPage()).getSequence();
                    // Removing inside this for-each is allowed because CopyOnWriteArrayList
                    // iterates over a snapshot taken when the loop starts.
                    for (StudyLevel studyLevel : perusalList) {
                        if (studyLevel.getPerusalType() == 1) {
                            perusalList.remove(studyLevel);
                        }
                    }
                    view.removeRecycledViews(1);
                    view.showEmpty();
                    for (int i = 0; i < perusalList.size(); i++) {
                        StudyLevel studyLevel = perusalList.get(i);
                        //定位到之前浏览的层, 找不到则定位到第一个
                        if (studyLevel.getLevel() == level && studyLevel.getSequence() == sequence && studyLevel.getPerusalType() == 0) {
                            view.updateItem(i, false);
                            view.showScore(view.getCurrentPage());
                            return;
                        }
                    }
                    view.updateItem(0, false);
                    view.showScore(view.getCurrentPage());
                }
            }
        };
        // The observer is registered only when the activity is a LifecycleOwner, and it is bound
        // to that lifecycle.
        if (userProfileService != null && view.getActivity() instanceof LifecycleOwner) {
            userProfileService.observe((LifecycleOwner) view.getActivity(), loginObserver);
        }
    }

    @Override
    public List<StudyLevel> getPerusals() {
        return perusalList;
    }

    @Override
    public void onSelect(int height) {
        // A positive height is kept as given. Zero or a negative value derives one from the
        // display: (display height minus 110 dp in pixels) × 0.574 × 0.77. For a 2000 px display
        // where dpToPx returns 330, that is 1670 × 0.44198 ≈ 738.1, truncated to 738.
        if (height > 0) {
            breathHeight = height;
        } else {
            breathHeight = (int) ((view.getActivity().getWindowManager().getDefaultDisplay().getHeight()
                    - ScreenUtils2.dpToPx(110.0F, view.getActivity())) * 0.574F * 0.77F);
        }
    }

    @Override
    public int getCurrentIndex() {
        // Returns the height stored by onSelect, which is 0 until onSelect runs.
        return breathHeight;
    }

    @Override
    public void onItemClick(final int position) {
        WavingProcessDialog.showDialog(view.getActivity());
        // The request lists every allowed perusal type and sends the position argument as "level".
        JSONArray perusaltypes = new JSONArray();
        for (int type : StudyLevel.allowedTypes) {
            perusaltypes.put(type);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("perusaltype",perusaltypes);
            jsonObject.put("level", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHost.requestLegacy("/ugc/daltenix/perusal/entrybycard", jsonObject, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpResult httpResult = task.response;
                // The progress dialog shown above is dismissed on every branch of this callback.
                if (httpResult.success) {
                    JSONObject entJson = httpResult.data.optJSONObject("ent");
                    if (null != entJson) {
                        int curlevel = entJson.optInt("curlevel");
                        int cursequence = entJson.optInt("cursequence");
                        dayCount = entJson.optInt("daycount");
                        view.showError(dayCount);
                        JSONArray listJson = entJson.optJSONArray("perusalinfos");
                        int tempIndex = -1;
                        // tempSequence ends as the index of the first kept type-0 entry, or 0 if
                        // there is none. tempIndex ends as the last kept type-0 entry matching
                        // curlevel and cursequence.
                        int tempSequence = 0;
                        boolean isFirst = false;
                        // An empty or missing list leaves perusalList and the view unchanged.
                        if (listJson != null && listJson.length() > 0) {
                            lastPosition = -1;
                            perusalList.clear();
                            view.setLoading(true);

                            for (int i = 0; i < listJson.length(); i++) {
                                JSONObject object = listJson.optJSONObject(i);
                                StudyLevel perusal = new StudyLevel();
                                perusal.parse(object);
                                //过滤不合规的类型
                                if (perusal.isAllowedType(perusal.getPerusalType())) {
                                    // The indexes below are taken as perusalList.size() - 1 right
                                    // after this add, so they refer to positions in perusalList.
                                    // Rejected entries never reach those checks.
                                    perusalList.add(perusal);
                                } else {
                                    continue;
                                }
                                //判断第一个类型为0
                                if (perusal.getPerusalType() == 0 && !isFirst) {
                                    isFirst = true;
                                    tempSequence = perusalList.size() - 1;
                                }
                                //判断当前定位层是否和最新返回的层相同, true: 定位到此层, false: 定位到当此轮次第一层
                                if (perusal.getPerusalType() == 0 && perusal.getLevel() == curlevel && perusal.getSequence() == cursequence) {
                                    tempIndex = perusalList.size() - 1;
                                }
                            }
                            // Example: kept types [1, 0 at level 2 sequence 1, 0 at level 2
                            // sequence 2] with curlevel 2 and cursequence 2 give tempSequence 1
                            // and tempIndex 2. Without a match, tempIndex falls back to 1.
                            if (tempIndex < 0) {
                                tempIndex = tempSequence;
                            }
                            mode = 1;
                            view.showPage(0);
                            view.showEmpty();
                            view.updateItem(tempIndex, false);
                            // showScore receives tempSequence, the first type-0 index, even when
                            // updateItem above moved to a different entry.
                            view.showScore(tempSequence);
                            WavingProcessDialog.dismissDialog(view.getActivity());
                        } else {
                            WavingProcessDialog.dismissDialog(view.getActivity());
                        }
                    } else {
                        WavingProcessDialog.dismissDialog(view.getActivity());
                    }
                } else {
                    ToastUtil.show(httpResult.getErrorMessage());
                    WavingProcessDialog.dismissDialog(view.getActivity());
                }
            }
        });
    }

    @Override
    public void onProgress(int dir, final int position) {
        // The position is checked against the list only now. The callback later reuses the same
        // position against whatever the list holds by then.
        if (perusalList.size() <= position) {
            return;
        }
        //大图不运行加载更多层
        if (mode == 1) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("level", perusalList.get(position).getLevel());
                jsonObject.put("sequence", perusalList.get(position).getSequence());
                jsonObject.put("dir", dir);

                JSONArray perusaltypes = new JSONArray();
                for (int type : StudyLevel.allowedTypes) {
                    perusaltypes.put(type);
                }
                jsonObject.put("perusaltype",perusaltypes);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiHost.requestLegacy("/ugc/daltenix/perusal/level/list", jsonObject, new HttpTask.OnTaskFinishListener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    HttpResult httpResult = task.response;
                    if (httpResult.success) {
                        JSONObject entJson = httpResult.data.optJSONObject("ent");
                        // Accepted entries are gathered here first and merged into perusalList
                        // with a single addAll.
                        List<StudyLevel> list = new ArrayList<>();
                        if (null != entJson) {
                            JSONArray listJson = entJson.optJSONArray("perusalinfos");
                            dayCount = entJson.optInt("daycount");
                            view.showError(dayCount);
                            if (listJson != null) {
                                for (int i = 0; i < listJson.length(); i++) {
                                    JSONObject object = listJson.optJSONObject(i);
                                    StudyLevel perusal = new StudyLevel();
                                    perusal.parse(object);
                                    //过滤不合规的类型
                                    if (perusal.isAllowedType(perusal.getPerusalType())) {
                                        list.add(perusal);
                                    }
                                }
                            }
                            if (list.size() > 0) {
                                // dir 1 prepends and moves the view past the new entries, so the
                                // same item stays shown: 5 entries added in front of position 3
                                // put it at 8. dir 2 appends without moving. Any other dir
                                // discards the response.
                                if (dir == 1) {
                                    perusalList.addAll(0, list);
                                    view.showEmpty();
                                    view.updateItem(list.size() + position, false);
                                } else if (dir == 2) {
                                    perusalList.addAll(list);
                                    view.showEmpty();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stores the page and a copy of the current list for isLoading. It then calls
        // onPageChanged with the visible entry's level, or with -1 when the list is empty or the
        // current page is past its end.
        lastPosition = position;
        backupList.clear();
        backupList.addAll(perusalList);
        onPageChanged(perusalList.size() > 0 && view.getCurrentPage() < perusalList.size() ?
                perusalList.get(view.getCurrentPage()).getLevel() : -1);
    }

    @Override
    public void loadData() {
        // Fetches the entry list for every allowed type. A failed request leaves the lists and the
        // view unchanged.
        JSONArray perusaltypes = new JSONArray();
        for (int type : StudyLevel.allowedTypes) {
            perusaltypes.put(type);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("perusaltype",perusaltypes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHost.requestLegacy("/ugc/daltenix/perusal/entry", jsonObject, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpResult httpResult = task.response;
                if (httpResult.success) {
                    JSONObject entJson = httpResult.data.optJSONObject("ent");
                    if (null != entJson) {
                        curLevel = entJson.optInt("curlevel");
                        curSequence = entJson.optInt("cursequence");
                        dayCount = entJson.optInt("daycount");
                        view.showError(dayCount);
                        JSONArray listJson = entJson.optJSONArray("perusalinfos");
                        if (listJson != null) {
                            // Kept entries are appended to whatever perusalList already holds; the
                            // list is not cleared first.
                            for (int i = 0; i < listJson.length(); i++) {
                                JSONObject object = listJson.optJSONObject(i);
                                StudyLevel perusal = new StudyLevel();
                                perusal.parse(object);
                                //过滤不合规的类型
                                if (perusal.isAllowedType(perusal.getPerusalType())) {
                                    perusalList.add(perusal);
                                }
                            }

                        }
                        JSONArray levelListJson = entJson.optJSONArray("levellist");
                        if (levelListJson != null) {
                            for (int i = 0; i < levelListJson.length(); i++) {
                                JSONObject object = levelListJson.optJSONObject(i);
                                LevelInfo levelInfo = new LevelInfo();
                                levelInfo.parse(object);
                                // levelList only grows here; nothing in this class clears it.
                                levelList.add(levelInfo);
                            }
                        }
                        JSONArray cardListJson = entJson.optJSONArray("cards");
                        if (cardListJson != null) {
                            // cardList is cleared only when the response has a "cards" array, so a
                            // response without one keeps the earlier cards.
                            cardList.clear();
                            for (int i = 0; i < cardListJson.length(); i++) {
                                JSONObject object = cardListJson.optJSONObject(i);
                                LevelInfo levelInfo = new LevelInfo();
                                levelInfo.parse(object);
                                // Each card becomes a StudyLevel of type 2 that carries only the
                                // level and the cover picture.
                                StudyLevel studyLevel = new StudyLevel();
                                studyLevel.setLevel(levelInfo.getLevel());
                                studyLevel.setCover(levelInfo.getPic());
                                studyLevel.setPerusalType(2);
                                cardList.add(studyLevel);
                            }
                        }

                        if (perusalList.size() > 0) {
                            int tempIndex = -1;
                            mode = 1;
                            view.showPage(0);
                            view.showEmpty();
                            // The first type-0 entry matching curLevel and curSequence is shown;
                            // without a match, the view starts at index 0.
                            for (int i = 0; i < perusalList.size(); i++) {
                                //判断当前定位层是否和最新返回的层相同, true: 定位到此层, false: 定位到当此轮次第一层
                                if (perusalList.get(i).getSequence() == curSequence && perusalList.get(i).getLevel() == curLevel && perusalList.get(i).getPerusalType() == 0) {
                                    tempIndex = i;
                                    break;
                                }
                            }
                            if (tempIndex == -1) {
                                view.updateItem(0, false);
                                view.showScore(0);
                            } else {
                                view.updateItem(tempIndex, false);
                                view.showScore(tempIndex);
                            }
                        } else {
                            // Shown when the list is still empty after the merge, which also
                            // counts entries kept from earlier calls.
                            Toast.makeText(view.getActivity(), StringIds.perusal_no_datas, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(view.getActivity(), StringIds.perusal_no_datas, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onPageChanged(final int level) {
        // Cards that are already loaded are shown at once; otherwise the card list is requested
        // first.
        if (cardList.size() > 0) {
            showAllLevels(level);
        } else {
            ApiHost.requestLegacy("/ugc/daltenix/perusal/level/listcard", null, new HttpTask.OnTaskFinishListener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    HttpResult httpResult = task.response;
                    if (httpResult.success) {
                        JSONObject entJson = httpResult.data.optJSONObject("ent");
                        if (null != entJson) {
                            int curlevel = entJson.optInt("curlevel");
                            JSONArray cardListJson = entJson.optJSONArray("cards");
                            if (cardListJson != null) {
                                // The shared-preferences flag is cleared only when the response
                                // holds a "cards" array.
                                AppInstanceHolder.instance().getSharedPrefs().edit().putBoolean("isfirstopen", false).apply();
                                cardList.clear();
                                for (int i = 0; i < cardListJson.length(); i++) {
                                    JSONObject object = cardListJson.optJSONObject(i);
                                    LevelInfo levelInfo = new LevelInfo();
                                    levelInfo.parse(object);
                                    StudyLevel studyLevel = new StudyLevel();
                                    studyLevel.setLevel(levelInfo.getLevel());
                                    studyLevel.setCover(levelInfo.getPic());
                                    studyLevel.setPerusalType(2);
                                    cardList.add(studyLevel);
                                }
                            }

                            // The server's curlevel picks the starting card here, not the level
                            // argument. If no card was loaded, showAllLevels shows the no-data
                            // toast.
                            showAllLevels(curlevel);
                        } else {
                            Toast.makeText(view.getActivity(), StringIds.perusal_no_datas, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * 全部等级界面
     *
     * @param level  当前等级
     */
    public void showAllLevels(int level) {
        // Enters mode 0. It reports the visit, replaces perusalList with the cards and focuses the
        // first card whose level equals the argument. When no card matches, for example with level
        // -1 from onPageSelected, it focuses card 0.
        if (cardList.size() > 0) {
            ReportManager.reportWithTag(view.getActivity(), "Intensive_Reading", "进入全部等级页面");
            mode = 0;
            view.showPage(8);
            // This replacement of perusalList is what isLoading undoes from backupList.
            perusalList.clear();
            for (StudyLevel studyLevel : cardList) {
                perusalList.add(studyLevel);
            }
            view.showEmpty();

            boolean isload = false;
            for (int i = 0; i < perusalList.size(); i++) {
                //定位到当前等级, 找不到则定位到第一个
                if (perusalList.get(i).getLevel() == level) {
                    view.updateItem(i, false);
                    view.showScore(i);
                    isload = true;
                    break;
                }
            }
            if (!isload) {
                view.updateItem(0, false);
                view.showScore(0);
            }
        } else {
            Toast.makeText(view.getActivity(), StringIds.perusal_no_datas, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStateChanged(final int position, boolean changeBreath) {
        JSONObject jsonObject = new JSONObject();
        // A negative position means the view's current page. An index past the end of the list
        // does nothing.
        int tempPosition = position;
        if (position < 0) {
            tempPosition = view.getCurrentPage();
        }
        if (perusalList.size() <= tempPosition) {
            return;
        }
        final StudyLevel studyLevel = perusalList.get(tempPosition);
        // Only a locked type-0 entry triggers the unlock request; other types and unlocked entries
        // are left alone.
        if (studyLevel.getPerusalType() == 0) {
            if (!studyLevel.isUnlocked()) {
                try {
                    jsonObject.put("level", studyLevel.getLevel());
                    jsonObject.put("sequence", studyLevel.getSequence());
                    jsonObject.put("changebreath", changeBreath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The request carries the level, sequence and changebreath flag of the entry as it
                // was when this method ran.
                ApiHost.requestLegacy("/ugc/daltenix/perusal/level/unlock", jsonObject, new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        HttpResult httpResult = task.response;
                        if (httpResult.success) {
                            JSONObject entJson = httpResult.data.optJSONObject("ent");
                            if (null != entJson) {
                                JSONObject perusalJson = entJson.optJSONObject("perusalinfo");
                                if (null != perusalJson) {
                                    StudyLevel perusal = new StudyLevel();
                                    perusal.parse(perusalJson);
                                    // Matching by level and sequence instead of the old index
                                    // keeps the update on the right entry even if onProgress
                                    // prepended entries or the list was rebuilt while the request
                                    // was in flight.
                                    if (perusal.isAllowedType(perusal.getPerusalType())) {
                                        // The response replaces the type-0 entry with the same
                                        // level and sequence, if it is still listed.
                                        for (int i = 0; i < perusalList.size(); i++) {
                                            StudyLevel current = perusalList.get(i);
                                            if (current.getPerusalType() == 0 && current.getLevel() == studyLevel.getLevel()
                                                    && current.getSequence() == studyLevel.getSequence()) {
                                                perusalList.set(i, perusal);
                                                break;
                                            }
                                        }
                                    }
                                    // These calls run whether or not an entry was replaced.
                                    view.showEmpty();
                                    view.showScore(view.getCurrentPage());
                                }
                            }
                        }
                    }
                });
            }
        }
    }
}
