package framework.core.data.list.query;

import app.base.data.list.BaseList;

/** A query callback that is one function (success, first page, message), for lambdas. */
@FunctionalInterface
public interface ShellPaperDetailCallback extends BaseList.ShellPaperDetailCallback {
    @Override
    void onQueryFinish(boolean success, boolean firstPage, String message);
}
