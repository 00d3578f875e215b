package common.base.data.list;

/**
 * The app's data list (see BaseList) under the name the video list adapter uses; paged query lists (QueryList) are ItemLists, so every list name accepts them.
 */
public abstract class ItemList<T> extends framework.common.list.source.ListDataSource<T> {
}
