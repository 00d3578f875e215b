package core.base.data.list;

import app.base.data.list.BaseList;

/** A list of chat messages, as its listeners see it. */
public final class MessageList {

    private MessageList() {
    }

    /** Hears that the messages of a list changed (added, removed, loaded). */
    public interface Listener extends BaseList.OnListUpdateListener {
        void onMessagesChanged();

        @Override
        default void onListUpdate() {
            onMessagesChanged();
        }
    }
}
