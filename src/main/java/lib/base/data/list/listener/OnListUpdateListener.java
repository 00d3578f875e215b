package lib.base.data.list.listener;

import app.base.data.list.BaseList;

/**
 * Hears a list change both ways: as a list update and as the result of a page query
 * (a {@link lib.base.data.query.QueryList} reports both to it).
 */
public interface OnListUpdateListener extends BaseList.OnListUpdateListener, BaseList.ShellPaperDetailCallback {
}
