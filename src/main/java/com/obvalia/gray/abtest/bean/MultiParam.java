/*
 * Holds a client id and a condition map, and derives from them one hashed key that is computed
 * once and then reused. getParamKey calls getClientId, so the client id is filled lazily from
 * AppUtils the first time either method needs it.
 */
package com.obvalia.gray.abtest.bean;

import android.content.Context;
import android.text.TextUtils;

import com.obvalia.utils.AppUtils;
import com.obvalia.utils.CharUtils;

import java.util.Iterator;
import java.util.Map;

public class MultiParam {

    private String mClientId;
    private Map<String, String> mConditionMap;
    private String mParamKey;

    public MultiParam(String clientId, Map paramsMap) {

        this.mClientId = "";
        this.mClientId = clientId;
        this.mConditionMap = paramsMap;
    }

    /**
     * An empty or null id is filled once from AppUtils and kept, so later calls skip the lookup.
     */
    public String getClientId(Context context) {
        if (TextUtils.isEmpty(mClientId)) {
            mClientId = AppUtils.getClientId(context);
        }

        return mClientId;
    }

    public Map getCondtion() {
        return mConditionMap;
    }


    /**
     * Appends each key and then its value in the map's iteration order, appends the client id,
     * then hashes the string. For example, {a=1, b=2} with id c9 hashes "a1b2c9". The result is
     * cached, so later changes to the map or the id do not change it.
     */
    public String getParamKey(Context context) {
        if (TextUtils.isEmpty(mParamKey)) {
            StringBuilder sb = new StringBuilder();

            if (mConditionMap != null) {
                Iterator<Map.Entry<String, String>> iter = mConditionMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    sb.append(entry.getKey() + entry.getValue());
                }
            }

            sb.append(getClientId(context));

            mParamKey = CharUtils.hash(sb.toString());
        }

        return mParamKey;
    }

    @Override
    public String toString() {
        return "MultiParam{" +
                "mClientId='" + mClientId + '\'' +
                ", mConditionMap=" + mConditionMap +
                ", mParamKey='" + mParamKey + '\'' +
                '}';
    }
}
