package cn.cydevex.data.list;

import common.base.data.list.ItemList;

/**
 * One of the app's data lists (see BaseList) under the name the picture-pick lists extend; a
 * subclass keeps its own items and overrides itemCount / itemAt.
 */
public abstract class CatalogAdapter<T> extends ItemList<T> {
}
