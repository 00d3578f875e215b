package lib.common.data.list;

/**
 * The app's data list (see BaseList) under the name banner and grid adapters use.
 */
public abstract class DataList<T> extends app.base.data.list.BaseList<T> {
}
