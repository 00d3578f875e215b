package core.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.http.client.ApiClient;
import app.http.client.GetTask;
import app.http.client.HttpTask;
import lib.base.data.query.QueryList;

/**
 * A list the server hands out page by page. A query posts {"offset": n, ...} to {@link #getUrl()}
 * (the subclass adds its own fields in one of the fill hooks, and {@link #handleCate} the common
 * ones); the answer's data is {"ent": {"items": [...], "more": bool, "offset": n}, "ext": {...}}.
 * The "ext" object goes to the extra hooks first (so items can look up what it carries), then each
 * item to {@link #parseItem} (null skips it), then the whole data to the result hooks; a refresh
 * replaces the items, a query for more appends. Listeners hear the list update and the query
 * finish; a failed query keeps the items and shows the server's message.
 *
 * <p>Subclasses override the hook under the name they use; each hook's default passes on to the
 * next name, so a subclass that overrides one and calls super keeps the chain.
 */
public abstract class AbstractRequest<T> extends QueryList<T> {

    /** The request in flight, or null. */
    protected HttpTask task;
    /** The offset the server gave for the next page. */
    private int nextOffset;
    /** Whether the query in flight loads more (appends) rather than refreshes. */
    private boolean loadingMore;

    protected abstract ApiClient getRequestClient();

    protected abstract String getUrl();

    /** Whether an item equal to one already in the list replaces it (else the new one is dropped). */
    protected boolean shouldReplace(T t) {
        return false;
    }

    /** Shows the server's message of a failed query. */
    protected void showToast(String msg) {
    }

    /** Adds the parameters every request carries (the account's cate and the common fields). */
    protected void handleCate(JSONObject params) {
    }

    // ---- the query ----

    @Override
    protected void requestData() {
        cancelTask();
        loadingMore = !isFirstPage();
        JSONObject params = new JSONObject();
        try {
            fillQueryBody(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handleCate(params);
        task = new GetTask(getUrl(), getRequestClient(), params, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask finished) {
                if (finished != task) {
                    return;
                }
                task = null;
                ApiClient.HttpResult response = finished.response;
                boolean success = response != null && response.success;
                String message = response == null ? null : response.getErrorMessage();
                if (success && response.data != null) {
                    onData(response.data);
                } else {
                    showToast(message);
                }
                onResult(success, message);
            }
        });
        task.execute();
    }

    /** Stops the query in flight; its answer is dropped. */
    public void cancelQuery() {
        cancelTask();
        mQuerying = false;
    }

    private void cancelTask() {
        if (task != null) {
            HttpTask running = task;
            task = null;
            running.cancel();
        }
    }

    public boolean isLoadMore() {
        return loadingMore;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** Items per page asked of the server; 0 leaves it to the server. */
    public int getPageSize() {
        return 0;
    }

    /** The number of items (pages of a book list) the list holds. */
    public int getPageCn() {
        return itemCount();
    }

    // ---- request body hooks ----

    protected void fillQueryBody(JSONObject params) throws JSONException {
        params.put("offset", loadingMore ? nextOffset : 0);
        if (getPageSize() > 0) {
            params.put("limit", getPageSize());
        }
        fillParams(params);
    }

    protected void fillParams(JSONObject params) throws JSONException {
        appendParams(params);
    }

    protected void appendParams(JSONObject params) throws JSONException {
        addParams(params);
    }

    protected void addParams(JSONObject params) throws JSONException {
        fillRequestParams(params);
    }

    protected void fillRequestParams(JSONObject params) throws JSONException {
        fillJsonDataToPost(params);
    }

    protected void fillJsonDataToPost(JSONObject params) throws JSONException {
        putRequestParams(params);
    }

    protected void putRequestParams(JSONObject params) throws JSONException {
    }

    // ---- answer ----

    /** A successful answer's data. */
    protected void onData(JSONObject data) {
        handleQueryResult(data);
    }

    /** Every answer ends here: success or not, with the server's message. */
    protected void onResult(boolean success, String message) {
        onRequestFinished(success, message);
    }

    protected void onRequestFinished(boolean success, String tip) {
        notifyQueryFinish(success, tip);
    }

    protected void handleQueryResult(JSONObject data) {
        handleResponse(data);
    }

    protected void handleResponse(JSONObject data) {
        parseResponse(data);
    }

    protected void parseResponse(JSONObject data) {
        parseResult(data);
    }

    /** Reads the page: extras, items, paging; then tells the list's listeners. */
    protected void parseResult(JSONObject data) {
        parseRootInfo(data);
        checkResponse(data);
        JSONObject ext = data.optJSONObject("ext");
        if (ext != null) {
            parseExtra(ext);
        }
        JSONObject ent = data.optJSONObject("ent");
        if (ent == null) {
            ent = data;
        }
        if (!loadingMore) {
            items.clear();
        }
        JSONArray array = ent.optJSONArray("items");
        int added = 0;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null && addItem(parseItem(json))) {
                    added++;
                }
            }
            mHasMore = ent.optBoolean("more", false);
            nextOffset = ent.optInt("offset", nextOffset + added);
        } else {
            // A single-object answer: the subclass parses it whole.
            onSuccess(parse(ent));
            mHasMore = false;
        }
        onQuerySucceeded(data);
        notifyListUpdate();
    }

    protected void onQuerySucceeded(JSONObject data) {
        afterParse(data);
    }

    protected void afterParse(JSONObject data) {
    }

    protected void parseRootInfo(JSONObject data) {
    }

    protected void checkResponse(JSONObject data) {
    }

    // ---- "ext" hooks ----

    protected void parseExtra(JSONObject ext) {
        parseExtension(ext);
    }

    protected void parseExtension(JSONObject ext) {
        parseExtraInfo(ext);
    }

    protected void parseExtraInfo(JSONObject ext) {
        fillCaches(ext);
    }

    protected void fillCaches(JSONObject ext) {
    }

    // ---- item parsing (a subclass overrides one of these names) ----

    protected T parseItem(JSONObject json) {
        return parse(json);
    }

    protected T parse(JSONObject json) {
        return parseModel(json);
    }

    protected T parseModel(JSONObject json) {
        return parseLevel(json);
    }

    protected T parseLevel(JSONObject json) {
        return parsePage(json);
    }

    protected T parsePage(JSONObject json) {
        return null;
    }

    /** The whole-answer result of a single-object query. */
    protected void onSuccess(T result) {
        addItem(result);
    }

    /** Called for each item that joined the list. */
    public void onItemAdded(T item) {
    }

    private boolean addItem(T item) {
        if (item == null) {
            return false;
        }
        int index = items.indexOf(item);
        if (index >= 0) {
            if (shouldReplace(item)) {
                items.set(index, item);
            }
            return false;
        }
        items.add(item);
        onItemAdded(item);
        return true;
    }

    /** Shows the items as they are now (a subclass that built them itself). */
    protected void showItems() {
        mHasMore = false;
        notifyListUpdate();
        notifyQueryFinish(true, null);
    }
}
