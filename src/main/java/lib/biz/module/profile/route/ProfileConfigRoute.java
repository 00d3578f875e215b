package lib.biz.module.profile.route;

/** The value the profile module puts under "/profile/config". */
public class ProfileConfigRoute {
}
