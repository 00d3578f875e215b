/*
 * Pages one owner's moments from /ugc/live/get with filter 1; the no-argument constructor uses the
 * current user's id. Items get their author from the users extension and their label info, by
 * activity, from labelinfos. The first page is cached per owner in a GBK file that the constructor
 * replays, and load-more pages are not cached. addItem puts a moment at the top and removeItem
 * drops the first moment with the same lesson id; both notify listeners.
 */
package com.alvevel.phonics.moments.model;

import androidx.collection.LongSparseArray;

import app.net.BaseRequest;
import com.alvevel.phonics.app.AppGlobals;
import com.obvalia.image.MemberInfo;
import com.obvalia.utils.FileUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPodcastModel extends BaseRequest<Moment> {

    private final LongSparseArray<MemberInfo> userMap = new LongSparseArray<>();
    private final LongSparseArray<LabelInfo> labelMap = new LongSparseArray<>();
    private long ownerId;



    public MyPodcastModel() {
        this(AppGlobals.getAppLike().getUserId());
    }

    public MyPodcastModel(long uid) {
        this.ownerId = uid;
        loadCache();
    }

    private String cachePath() {
        // For example, owner 7 gives cacheDir + "MyPodcastList7.dat".
        return AppGlobals.getSettingsManager().getCacheDir() + "MyPodcastList" + ownerId + ".dat";
    }

    private void loadCache() {
        JSONObject cache = FileUtils.readJson(new File(cachePath()), "GBK");
        if (cache == null) {
            return;
        }
        // The base handler is used so that the replay does not rewrite the cache.
        super.handleQueryResult(cache);
    }


    private void saveCache(JSONObject data) {
        if (data == null) {
            // A null result removes the cache file instead of writing an empty one.
            new File(cachePath()).delete();
            return;
        }

        FileUtils.writeJson(data, new File(cachePath()), "GBK");
    }

    @Override
    protected void handleQueryResult(JSONObject data) {
        super.handleQueryResult(data);
        if (!isLoadMore()) {
            saveCache(data);
        }
    }


    @Override
    protected void parseExtension(JSONObject ext) {
        JSONArray cardsInfo = ext.optJSONArray("users");
        if (cardsInfo != null && cardsInfo.length() > 0) {
            for (int i = 0; i < cardsInfo.length(); i++) {
                MemberInfo memberInfo = new MemberInfo().parse(cardsInfo.optJSONObject(i));
                this.userMap.put(memberInfo.id(), memberInfo);
            }
        }
        JSONArray labelArray = ext.optJSONArray("labelinfos");
        if (labelArray!=null&& labelArray.length()>0){
            for (int i = 0; i < labelArray.length(); i++) {
                JSONObject labelJson = labelArray.optJSONObject(i);
                LabelInfo labelInfo = new LabelInfo();
                labelInfo.parseJson(labelJson);
                // An entry with the same activity overwrites the earlier one, and a null element
                // is stored under activity 0.
                labelMap.put (labelInfo.getActivity(),labelInfo);

                }
            }
    }

    @Override
    public void refresh() {
        super.refresh();

    }
    public void addItem(Moment item) {

        items.add(0, item);
        notifyListUpdate();
    }


    @Override
    protected String getPath() {
        return "/ugc/live/get";
    }

    @Override
    protected void fillQueryBody(JSONObject param) throws JSONException {
        super.fillQueryBody(param);

        param.put("owner", ownerId);
        param.put("filter", 1);
    }


    @Override
    protected Moment parseItem(JSONObject jsonObject) {
        Moment moment = new Moment().parseFromJson(jsonObject);
        moment.setAuthor(this.userMap.get(moment.getUid()));
        moment.setCommentInfo(labelMap.get(moment.getActivity()));
        // Unlike the honor list, a moment that reports itself invalid is kept here.
        return moment;
    }

    public void removeItem(Moment item) {


        for (Moment youWidgetItem : items) {
            // The loop breaks right after removing, so only the first match goes and iteration
            // stops before it would continue over the changed list.
            if (youWidgetItem.getLessonId() == item.getLessonId()) {
                items.remove(youWidgetItem);
                break;
            }
        }
        notifyListUpdate();

    }
}
