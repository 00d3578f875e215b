/*
 * Runs a combined search for a keyword and parses the reply into one PerusalSearchResult. Users
 * come from ent.users.items, books from ent.books.items, and level details from ext.levels, keyed
 * by each entry's "level" value. The result goes to the callback's onSearchResult, or to
 * onSearchError when the request fails; with a null callback, the reply is not parsed at all. The
 * most recently started request is kept in a static field so cancelSearch can stop it.
 */
package app.search;

import app.http.client.ApiClient.HttpResult;
import app.http.client.HttpTask;
import app.http.client.GetTask;
import app.net.ApiHost;
import app.daltenix.model.LevelInfo;
import app.daltenix.model.DalteNixInfo;
import com.obvalia.image.MemberInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerusalSearch {
    /**
     * Holds the request search last started; cancelSearch cancels and clears it, while search
     * itself does not cancel an earlier request.
     */
    private static GetTask searchRequest;

    public interface PerusalSearchCallback {
        void onSearchResult(PerusalSearchResult result);

        void onSearchError(String message);
    }

    public static void search(String searchText, final PerusalSearchCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", searchText);
        } catch (Exception e) {
            // If building the request body throws, search returns without calling either callback
            // method.
            return;
        }
        searchRequest = ApiHost.requestLegacy("/account/search/daltenix/combine", jsonObject, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpResult httpResult = task.response;
                if (httpResult.success) {
                    if (callback != null) {
                        PerusalSearchResult result = new PerusalSearchResult();
                        JSONObject entJson = task.response.data.optJSONObject("ent");
                        // A missing "ent" still yields a result, just with empty user and book
                        // lists.
                        if (entJson != null) {
                            JSONObject userJson = entJson.optJSONObject("users");
                            if (userJson != null) {
                                JSONArray itemsJson = userJson.optJSONArray("items");
                                // The null check in the loop condition makes a missing "items"
                                // array add nothing, and null elements are skipped.
                                for (int index = 0; itemsJson != null && index < itemsJson.length(); index++) {
                                    JSONObject itemJson = itemsJson.optJSONObject(index);
                                    if (itemJson != null) {
                                        MemberInfo member = new MemberInfo();
                                        member.parse(itemJson);
                                        result.getUsers().add(member);
                                    }
                                }
                            }
                            JSONObject bookJson = entJson.optJSONObject("books");
                            if (bookJson != null) {
                                JSONArray itemsJson = bookJson.optJSONArray("items");
                                for (int index = 0; itemsJson != null && index < itemsJson.length(); index++) {
                                    JSONObject itemJson = itemsJson.optJSONObject(index);
                                    if (itemJson != null) {
                                        DalteNixInfo book = new DalteNixInfo();
                                        book.fromJson(itemJson);
                                        result.getBooks().add(book);
                                    }
                                }
                            }
                        }
                        // "ext" is read from the data object beside "ent", not from inside it.
                        JSONObject extJson = task.response.data.optJSONObject("ext");
                        if (extJson != null) {
                            JSONArray levelsJson = extJson.optJSONArray("levels");
                            if (levelsJson != null) {
                                for (int index = 0; index < levelsJson.length(); index++) {
                                    JSONObject itemJson = levelsJson.optJSONObject(index);
                                    if (itemJson != null) {
                                        LevelInfo levelInfo = new LevelInfo();
                                        levelInfo.fromJson(itemJson);
                                        // Two entries with the same level keep the later one, and
                                        // an entry without "level" is stored under 0 by optInt.
                                        result.getLevels().put(itemJson.optInt("level"), levelInfo);
                                    }
                                }
                            }
                        }
                        callback.onSearchResult(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onSearchError(httpResult.getErrorMessage());
                    }
                }
            }
        });
    }

    public static void cancelSearch() {
        if (searchRequest != null){
            searchRequest.cancel();
            searchRequest = null;
        }
    }
}
