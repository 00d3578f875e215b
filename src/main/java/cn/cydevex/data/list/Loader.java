package cn.cydevex.data.list;

import app.base.data.list.BaseList;

/**
 * A list loaded page by page, as its listeners see it.
 */
public interface Loader {

    /**
     * Hears when a page query of the list finishes: onQueryFinished(success, whether it was the
     * first page, message), as the query callbacks of the app's lists.
     */
    interface Listener extends BaseList.ShellPaperDetailCallback {
    }
}
