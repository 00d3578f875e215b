/*
 * Posts a guide-card request with gtype "daltenix_vip" and reports the result through
 * GetGuideListener. A successful response whose data holds an "ent" object yields a
 * LocalPictureModel parsed from its "info" member. Every other outcome calls the same listener
 * method with null, so callers must treat null as "no guide".
 */
package com.obvalia.daltenix.vip.model;

import http.HttpModels;
import http.HttpResponse;

import com.obvalia.image.LocalPictureModel;

import com.alvevel.business.server.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class VipSubmarineGuideOperator {

    public static void getGuide(final GetGuideListener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("gtype", "daltenix_vip");
        } catch (JSONException e) {
        }

        ServerRequest.post("/ugc/daltenix/guidcard/get", params,
                new HttpResponse.TaskListener() {
                    @Override
                    public void onTaskFinish(HttpResponse response) {
                        HttpModels.HttpResult result = response.result;
                        // A successful response without "ent" falls through to the null callback
                        // below.
                        if (result.success) {
                            JSONObject object = result.data.optJSONObject("ent");
                            if (object != null) {
                                JSONObject ent = object.optJSONObject("info");
                                LocalPictureModel localPictureModel = new LocalPictureModel();
                                localPictureModel.parse(ent);
                                if (listener != null) {
                                    listener.onGetGuideSucc(localPictureModel);
                                }
                                // Returning here keeps the null callback below from firing as
                                // well.
                                return;
                            }
                        }
                        if (listener != null) {
                            listener.onGetGuideSucc(null);
                        }
                    }
                });
    }

    /**
     * One callback serves both outcomes: a null guide means the request failed or the response
     * held no card.
     */
    public interface GetGuideListener {
        void onGetGuideSucc(LocalPictureModel guide);
    }
}
