package framework.common.list.source;

/**
 * The app's data list (see BaseList) under the name of the in-memory sources a view builds over its own list (overriding itemCount and itemAt).
 */
public abstract class ListDataSource<T> extends core.base.data.list.ListData<T> {
}
