/*
 * Binds path strings to handler objects in the app's service registry, with separate calls for
 * plain values, route providers, an initializer and providers. It also binds one action in
 * ActionRouter. Every call of register creates a new instance for every path.
 */
package com.alvevel.phonics.abtest.routing;

import com.alvevel.phonics.app.AppChannelConfig;
import com.alvevel.phonics.app.AppRouteHandler;
import com.alvevel.phonics.app.AppShareConfig;
import com.alvevel.phonics.app.DalteNixConfig;
import com.alvevel.reading.profile.achievement.AchievementCheckRouter;
import com.alvevel.reading.profile.achievement.AchievementStudyInfo;
import com.alvevel.reading.profile.user.FollowManager;
import com.alvevel.reading.profile.user.ReadUserProfile;
import com.alvevel.reading.profile.user.UserProfileService;
import com.alvevel.reading.profile.user.VipInfo;

import lib.biz.base.ActionRouter;
import app.service.ServiceManager;
import lib.biz.commodity.route.CommodityActionRoute;
import lib.biz.module.profile.route.BeVipRoute;
import lib.biz.module.profile.route.ProfileConfigRoute;
import lib.biz.module.profile.route.StudyInfoGetRoute;
import app.ids.DalteNixInitializer;

public class RouteRegistry {

    public static void register() {
        // The nine putValue entries bind ready-made objects directly under their paths.
        ServiceManager.getInstance().putValue("/profile/user", new UserProfileService());
        
        ServiceManager.getInstance().putValue("/profile/follow", new FollowManager());
        
        ServiceManager.getInstance().putValue("/profile/achievement/check", new AchievementCheckRouter());
        
        ServiceManager.getInstance().putValue("/profile/config", new ProfileConfigRoute());
        
        ServiceManager.getInstance().putValue("/profile/study_info/get", new StudyInfoGetRoute());
        
        ServiceManager.getInstance().putValue("/app/share/config", new AppShareConfig());
        
        ServiceManager.getInstance().putValue("/app/capability", new AppRouteHandler());
        
        ServiceManager.getInstance().putValue("/app/daltenix/config", new DalteNixConfig());
        
        ServiceManager.getInstance().putValue("/app/channel/config", new AppChannelConfig());
        
        // The providers for three profile data paths are route classes nested inside their data
        // types.
        ServiceManager.getInstance().registerRouteProvider("/profile/study_info", new AchievementStudyInfo.StudyInfoRoute());
        
        ServiceManager.getInstance().registerRouteProvider("/profile/reading_profile_info", new ReadUserProfile.ProfileInfoRoute());
        
        ServiceManager.getInstance().registerRouteProvider("/profile/vip_info", new VipInfo.VipInfoRoute());
        
        // The only initializer registered here, under /daltenix/init.
        ServiceManager.getInstance().registerInitializer("/daltenix/init", new DalteNixInitializer());
        
        // The same path string is used again at the end with ActionRouter, which receives
        // TabSwitchHandler instead of this provider.
        ServiceManager.getInstance().registerProvider("/commodity/config/action", new CommodityActionRoute());
        
        ServiceManager.getInstance().registerProvider("/profile/be_vip", new BeVipRoute());

        // Binds TabSwitchHandler, which opens /tabbar/switch/class when it is given a non-null
        // activity.
        ActionRouter.register("/commodity/config/action", new TabSwitchHandler());
    }
    
}
