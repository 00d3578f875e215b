/*
 * Loads the honor list of moments for one activity value from /ugc/live/recomm/honor/list, sending
 * version 1 and that activity. From each response's extension it fills three lookups: users by id,
 * VIP info by uid, and label info by activity. parseItem attaches the author and label to each
 * moment and returns null for a moment that reports itself invalid. getVipInfo and getLabelInfo
 * never return null; they give a new empty object when nothing matches.
 */
package com.alvevel.phonics.moments.model;

import androidx.collection.LongSparseArray;

import com.alvevel.phonics.shellhongbao2.VipInfo;
import com.alvevel.phonics.base.advert.BaseListViewModel;
import com.obvalia.image.MemberInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HonorListModel extends BaseListViewModel<Moment> {

    /**
     * These maps are filled by parseExtension and read by parseItem and the getters. Entries from
     * earlier pages stay, and a repeated key is overwritten by the newer entry.
     */
    private final LongSparseArray<MemberInfo> userMap = new LongSparseArray<>();
    private final LongSparseArray<VipInfo> vipMap = new LongSparseArray<>();
    private final LongSparseArray<LabelInfo> labelMap = new LongSparseArray<>();
    private int activity;



    public HonorListModel(int activity) {
        this.activity = activity;
    }

    @Override
    protected void parseExtension(JSONObject ext) {

        JSONArray cardsInfo = ext.optJSONArray("users");
        if (cardsInfo != null && cardsInfo.length()> 0) {
            for (int i = 0; i < cardsInfo.length(); i++){
                MemberInfo memberInfo = new MemberInfo().parse(cardsInfo.optJSONObject(i));
                this.userMap.put(memberInfo.id(), memberInfo);
            }

        }
        JSONArray viparr = ext.optJSONArray("vipinfos");
        if (viparr != null && viparr.length() > 0) {
            for (int i = 0; i < viparr.length(); i++) {
                JSONObject vipjson = viparr.optJSONObject(i);
                if (vipjson != null) {
                    VipInfo vipInfo = new VipInfo();
                    vipInfo.parse(vipjson);
                    vipMap.put(vipInfo.getUid(), vipInfo);
                }
            }
        }
        JSONArray labelArray = ext.optJSONArray("labelinfos");
        if (labelArray!=null&& labelArray.length()>0){
            for (int i = 0; i < labelArray.length(); i++) {
              // A null element still produces an empty LabelInfo, stored under activity 0.
              JSONObject labelJson = labelArray.optJSONObject(i);
              LabelInfo labelInfo = new LabelInfo();
              labelInfo.parseJson(labelJson);
                labelMap.put (labelInfo.getActivity(),labelInfo);
            }
        }

    }
    public LabelInfo getLabelInfo(int activity){
       LabelInfo labelInfo =labelMap.get(activity);
        if (labelInfo==null){
            labelInfo=new LabelInfo();
        }
        return labelInfo;
    }


    public VipInfo getVipInfo(long uid) {
        VipInfo vipInfo = vipMap.get(uid);
        if (vipInfo == null) {
            vipInfo = new VipInfo();
        }
        return vipInfo;
    }



    @Override
    protected String getPath() {
        return "/ugc/live/recomm/honor/list";
    }
    @Override
    protected void fillQueryBody(JSONObject param) throws JSONException {
        super.fillQueryBody(param);
        param.put("version", 1);
        param.put("activity",activity);
    }


    @Override
    protected Moment parseItem(JSONObject jsonObject) {
        Moment moment = new Moment().parseFromJson(jsonObject);
        moment.setAuthor(this.userMap.get(moment.getUid()));
        moment.setCommentInfo(labelMap.get(moment.getActivity() ));
        return moment.isInvalid() ? null : moment;
    }

    /**
     * 用传入的条目替换列表中相同的条目
     *
     * @param moment
     * @return 是否找到并替换
     */
    public boolean updateItem(Moment moment) {
        // Matches on lesson id and replaces only the first match in place; it does not call
        // notifyListUpdate.
        for (int i = 0; i < itemCount(); i++) {
            Moment item = itemAt(i);
            if (moment.getLessonId() == item.getLessonId()) {
                items.set(i, moment);
                return true;
            }
        }

        return false;
    }

}
