/*
 * Data-binding mapper for a module with no binding layouts of its own: it maps no layout and no
 * tag, and lists the base-adapters mapper as its single dependency so lookups can resolve there
 * instead.
 */
package com.alvevel.phonics.base;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray tagRequiredIds;
  static {
    tagRequiredIds = new SparseIntArray(0);
  }
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // tagRequiredIds is empty, so get returns SparseIntArray's default 0, the tag check is
    // skipped, and every call returns null.
    if (tagRequiredIds.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      } else {
        return null;
      }
    }
    return null;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read; otherwise the result is null for
    // the same reason as the single-view overload.
    if (views == null || views.length == 0) {
      return null;
    }
    if (tagRequiredIds.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      } else {
        return null;
      }
    }
    return null;
  }
  @Override
  public int getLayoutId(String tag) {
    // A null tag and any tag missing from the empty layouts map both give 0, which stands for no
    // layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMap.layouts.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }
  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is mapped, to "_all"; SparseArray.get returns null for any other id.
    String tmpVal = BrIdMap.brIds.get(localId);
    return tmpVal;
  }
  private static class LayoutIdMap {
    static final HashMap<String, Integer> layouts;
    static {
      layouts = new HashMap<String, Integer>(0);
    }
  }
  private static class BrIdMap {
    static final SparseArray<String> brIds;
    static {
      brIds = new SparseArray<String>(1);
      brIds.put(0, "_all");
    }
  }
}
