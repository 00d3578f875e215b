/*
 * Maps data binding ids and layout tags for this module, whose own tables hold no layouts. Layout
 * lookups therefore give 0 and both getDataBinder methods give null, so binding is left to the
 * mappers returned by collectDependencies(). The only BR id known here is 0.
 */
package com.alvevel.phonics.course;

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
  private static final SparseIntArray viewTagCounts = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two mappers added: the base adapters mapper and the base module's
    // mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.alvevel.phonics.base.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int id) {
    // SparseArray.get gives null for any id other than 0.
    return BrIdHolder.brIds.get(id);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same value as an unknown layout.
    if (tag == null) {
      return 0;
    }
    final Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
    // Unboxing is guarded, so a missing tag yields 0 instead of a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
      // SparseIntArray.get returns 0 for absent keys, so with the table empty this check is false
      // for every layoutId.
      if(viewTagCounts.get(layoutId) > 0 && view.getTag() == null){
          throw new RuntimeException("view must have a tag");
      }

      return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
      // Guards views[0] below: a null or empty array returns null at once.
      if(views == null || views.length == 0){
          return null;
      }

      if(viewTagCounts.get(layoutId) > 0 && views[0].getTag() == null){
          throw new RuntimeException("view must have a tag");
      }

    return null;
  }

  private static class BrIdHolder {
    static final SparseArray<String> brIds = new SparseArray<String>(1);

    static {
      brIds.put(0, "_all");
    }
  }

  private static class LayoutIdHolder {
      static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
}
