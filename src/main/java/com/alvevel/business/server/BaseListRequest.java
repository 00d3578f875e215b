package com.alvevel.business.server;

import org.json.JSONObject;

import app.net.BaseRequest;

/**
 * A server list loaded page by page from the app's API host: the subclass names its path
 * ({@link #getQueryUrlSuffix()}), adds its fields in fillQueryBody and parses each item in
 * parseItem. A refresh first drops what the subclass keeps beside the items
 * ({@link #onRefreshClearExtension()}); a successful page goes through
 * {@link #handleQuerySuccResult(JSONObject)}, where the subclass reads its extra fields, and then
 * the items are read.
 */
public abstract class BaseListRequest<T> extends BaseRequest<T> {

    /** The path of the list under the API host, e.g. "/ugc/live/like/list". */
    protected abstract String getQueryUrlSuffix();

    @Override
    protected String getPath() {
        return getQueryUrlSuffix();
    }

    @Override
    protected void handleQueryResult(JSONObject data) {
        if (isFirstPage()) {
            onRefreshClearExtension();
        }
        handleQuerySuccResult(data);
    }

    /** The data of a successful page; the items are read when this calls super. */
    protected void handleQuerySuccResult(JSONObject data) {
        parseNotItemEntityBeforeItems(data);
        super.handleQueryResult(data);
    }

    /** Reads what the page carries beside the items, before them. */
    protected void parseNotItemEntityBeforeItems(JSONObject data) {
    }

    /** A refresh is about to replace the list: drop what the subclass keeps beside the items. */
    protected void onRefreshClearExtension() {
    }

    /** Adds one parsed item to the list (a subclass may filter). */
    @SuppressWarnings("unchecked")
    protected void addToList(Object object) {
        if (object != null) {
            items.add((T) object);
        }
    }
}
