package lib.biz.module.profile.route;

import app.growth.base.ErrorProvider;

/** The provider the profile module registers under "/profile/be_vip". */
public class BeVipRoute implements ErrorProvider {
}
