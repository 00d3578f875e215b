package core.base.data.list;

/** Hears the changes of the list of users who got a shared item. */
public final class ShareEventListener {

    private ShareEventListener() {
    }

    public interface Callback {
        void onUsersChanged();
    }
}
