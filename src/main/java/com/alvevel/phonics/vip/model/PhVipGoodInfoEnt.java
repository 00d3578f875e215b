/*
 * Groups the goods shown in four slots, each a PhVipGoodInfo: free and share variants for the home
 * screen and for the me screen. It also holds route and URL strings for buy, detail, point and
 * popup targets. Every field starts null, so callers must handle a missing slot or route. @Keep
 * preserves the members' names.
 */
package com.alvevel.phonics.vip.model;

import androidx.annotation.Keep;

@Keep
public class PhVipGoodInfoEnt {


    private PhVipGoodInfo ai_home_free;
    private PhVipGoodInfo ai_home_share;
    private PhVipGoodInfo ai_me_free;

    public PhVipGoodInfo getAi_home_free() {
        return ai_home_free;
    }

    public PhVipGoodInfo getAi_home_share() {
        return ai_home_share;
    }

    public PhVipGoodInfo getAi_me_free() {
        return ai_me_free;
    }

    public PhVipGoodInfo getAi_me_share() {
        return ai_me_share;
    }

    private PhVipGoodInfo ai_me_share;


    public void setAi_home_free(PhVipGoodInfo ai_home_free) {
        this.ai_home_free = ai_home_free;
    }

    public void setAi_home_share(PhVipGoodInfo ai_home_share) {
        this.ai_home_share = ai_home_share;
    }

    public void setAi_me_free(PhVipGoodInfo ai_me_free) {
        this.ai_me_free = ai_me_free;
    }

    public void setAi_me_share(PhVipGoodInfo ai_me_share) {
        this.ai_me_share = ai_me_share;
    }
    /**
     * The two me-page routes are the only strings in this class that can be set through its
     * methods.
     */
    public void setAi_me_vip_buy_page_route(String ai_me_vip_buy_page_route) {
        this.ai_me_vip_buy_page_route = ai_me_vip_buy_page_route;
    }

    public void setAi_me_vip_detail_page_route(String ai_me_vip_detail_page_route) {
        this.ai_me_vip_detail_page_route = ai_me_vip_detail_page_route;
    }

    /**
     * ai_home_vip_pop_url, ai_home_point_route and ai_home_vip_buy_route have getters but no
     * setters, so they are non-null only when filled by direct field access.
     */
    public String getAi_home_vip_pop_url() {
        return ai_home_vip_pop_url;
    }

    private String ai_home_vip_pop_url;
    private String ai_home_point_route;

    public String getAi_home_point_route() {
        return ai_home_point_route;
    }

    private String ai_me_vip_buy_page_route;
    private String ai_me_vip_detail_page_route;

    public String getAi_home_vip_buy_route() {
        return ai_home_vip_buy_route;
    }

    public String getAi_me_vip_buy_page_route() {
        return ai_me_vip_buy_page_route;
    }

    public String getAi_me_vip_detail_page_route() {
        return ai_me_vip_detail_page_route;
    }

    private String ai_home_vip_buy_route;




}
