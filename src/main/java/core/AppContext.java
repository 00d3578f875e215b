package core;

import com.obvalia.image.MemberInfo;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.PathManager;

import app.chat.message.MemberInfoManager;

/**
 * The app-wide services the moment lists reach without a context: the storage folders, the
 * signed-in account, and the user cache that profiles from list answers go into.
 */
public final class AppContext {

    /** The cache of user profiles (the chat's member cache). */
    public static final class UserCache {
        public void addUser(MemberInfo user) {
            MemberInfoManager.getInstance().addMember(user);
        }
    }

    private static final UserCache USER_CACHE = new UserCache();

    private AppContext() {
    }

    public static PathManager getStorage() {
        return PathManager.getInstance();
    }

    public static AccountManager getAccount() {
        return AccountManager.getAccount();
    }

    public static UserCache getUserCache() {
        return USER_CACHE;
    }
}
