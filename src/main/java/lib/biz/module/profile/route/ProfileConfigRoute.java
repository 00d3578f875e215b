package lib.biz.module.profile.route;

import app.service.profile.ProfileConfig;

/**
 * The value the profile module puts under "/profile/config": the level below which reading rows
 * show the child's age (with level 12, age 8 shows the age, age 12 or more clears it).
 */
public class ProfileConfigRoute implements ProfileConfig.LevelProvider {
    @Override
    public int getLevel() {
        return 12;
    }
}
