package core.base.data.list;

/**
 * The app's data list (see BaseList) under the name playlist and VIP book adapters use.
 */
public abstract class ListData<T> extends lib.core.data.source.DataSource<T> {
}
