package lib.core.data.source;

/**
 * The app's data list (see BaseList) under the name search and moment adapters use.
 */
public abstract class DataSource<T> extends lib.common.data.list.DataList<T> {
}
