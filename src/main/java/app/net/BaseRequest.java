/*
 * Base for requests that plugs the app's shared pieces into AbstractRequest: the global HTTP
 * client, ApiHost urls built from the subclass path, cate-aware common params, and toasts only for
 * non-empty messages.
 */
package app.net;

import android.text.TextUtils;

import com.alvevel.business.app.AppInstanceHolder;
import com.obvalia.utils.toast.ToastUtil;

import app.http.client.ApiClient;

import core.request.AbstractRequest;

import org.json.JSONObject;

public abstract class BaseRequest<T> extends AbstractRequest<T> {

    @Override
    protected ApiClient getRequestClient() {
        return AppInstanceHolder.getInstance().getHttpManager();
    }

    @Override
    protected String getUrl() {
        return ApiHost.getUrl(this.getPath());
    }

    @Override
    protected boolean shouldReplace(T t) {
        // Always false here; subclasses override it to change this.
        return false;
    }

    @Override
    protected void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
    }

    @Override
    protected void handleCate(JSONObject root) {
        ApiHost.processCate(root);
    }

    protected abstract String getPath();
}
