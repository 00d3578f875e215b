package framework.core.data.list.query;

import lib.base.data.query.QueryList;

/** A query callback that is one function (success, first page, message), for lambdas. */
@FunctionalInterface
public interface ShellPaperDetailCallback extends QueryList.ShellPaperDetailCallback {
    @Override
    void onQueryFinish(boolean success, boolean firstPage, String message);
}
