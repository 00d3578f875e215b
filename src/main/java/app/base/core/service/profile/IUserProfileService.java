package app.base.core.service.profile;

import app.service.profile.UserProfileService;

/**
 * The user profile service ("/profile/user") under the name its implementation uses; it is the
 * app's UserProfileService (VIP state, flowers, experience), so an implementation of this is what
 * code asking for a UserProfileService gets.
 */
public interface IUserProfileService extends UserProfileService {
}
