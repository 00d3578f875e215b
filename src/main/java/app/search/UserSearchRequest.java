/*
 * Paged user search that sends the current key along with the base parameters and parses each item
 * into a MemberInfo. setSearchKey changes the key for later requests, and putOpt leaves the key
 * out entirely when it is null.
 */
package app.search;

import app.net.BaseRequest;

import com.obvalia.image.MemberInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSearchRequest extends BaseRequest<MemberInfo> {

    private String searchKey;

    public UserSearchRequest(String searchKey) {
        this.searchKey = searchKey;
    }

    @Override
    protected MemberInfo parseItem(JSONObject jsonObject) {
        MemberInfo member = new MemberInfo();
        member.parse(jsonObject);
        return member;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    @Override
    protected void fillParams(JSONObject params) throws JSONException {
        super.fillParams(params);
        params.putOpt("key", searchKey);
    }

    @Override
    protected String getPath() {
        return "/account/search/user/all";
    }
}
