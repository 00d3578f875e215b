/*
 * Asks the server whether the free box is open and reports the answer through a callback.
 */
package com.alvevel.commodity.model;

import com.alvevel.business.server.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeBoxOperator {

    public interface OnGetFreeBox {
        void onGetFreeBoxFail(String code, String reason);

        void onGetFreeBoxSucc(boolean isOpen);
    }

    public static void getFreeBoxStatus(final OnGetFreeBox listener) {
        JSONObject js = new JSONObject();
        try {
            js.put("location", 2);
        } catch (JSONException e) {

        }
        // A successful response without an "ent" object triggers neither callback; failures pass
        // the numeric error code as text along with the message. A null listener is allowed.
        ServerRequest.post("/base/growthsystem/box/isopen", js, response -> {
            if (response.result.success) {
                JSONObject object = response.result.data.optJSONObject("ent");
                if (object != null) {
                    boolean isOpen = object.optBoolean("isopen");
                    if (listener != null) {
                        listener.onGetFreeBoxSucc(isOpen);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onGetFreeBoxFail(String.valueOf(response.result.errorCode), response.result.errorMessage());
                }
            }
        });
    }
}
