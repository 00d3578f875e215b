/*
 * Builds a WeChat mini-program share object from route parameters, copying the url, miniprogram_id
 * and miniprogram_path values with empty-string defaults and always requesting a share ticket.
 */
package com.alvevel.phonics.share;

import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import app.core.route.RouteParams;

public class MiniProgramFactory {

    public static WXMiniProgramObject createMiniProgramObject(RouteParams routeParams) {
        WXMiniProgramObject object = new WXMiniProgramObject();
        object.webpageUrl = routeParams.getString("url", "");
        object.userName = routeParams.getString("miniprogram_id", "");
        object.path = routeParams.getString("miniprogram_path", "");
        object.withShareTicket = true;

        return object;
    }
}
