package lib.biz.module.profile.route;

/** The value the profile module puts under "/profile/study_info/get". */
public class StudyInfoGetRoute {
}
