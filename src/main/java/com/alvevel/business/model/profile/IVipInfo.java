package com.alvevel.business.model.profile;

import app.model.user.UserSession;

/**
 * A user's VIP state as the "/profile/vip_info" model provides it (VipInfo): the user's id and
 * whether the user is a VIP (the session's isLoggedIn).
 */
public interface IVipInfo extends UserSession {

    default boolean isVip() {
        return isLoggedIn();
    }
}
