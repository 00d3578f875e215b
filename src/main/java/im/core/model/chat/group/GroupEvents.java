package im.core.model.chat.group;

/**
 * What the group store (core.chat.client.message.report.EventReporter) tells its callers.
 */
public final class GroupEvents {

    private GroupEvents() {
    }

    /** Hears that a group's information changed. */
    public interface Listener {
        void onChatInfoChanged();
    }

    /** Called once the requested group is loaded. */
    public interface LoadCallback {
        void onGroupLoaded();
    }

    /** Called once a group's information was fetched from the server. */
    public interface OnGroupInfoListener {
        void onGroupInfoFetched();
    }
}
