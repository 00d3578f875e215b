/*
 * Data binding mapper for this module, whose own layout table is empty and whose binding-resource
 * table holds only id 0. Both getDataBinder overloads check the tag rule and then return null for
 * every layout. Binding creation is left to the two mappers listed in collectDependencies.
 * getLayoutId and convertBrIdToString only read the static tables.
 */
package com.alvevel.phonics.discovery;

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

    /**
     * Empty, so get returns the default 0 for every id and neither tag check below can throw.
     */
    private static final SparseIntArray tagRequired = new SparseIntArray(0);

    /**
     * Holder class, so the map is created only when getLayoutId first touches LayoutIds.
     */
    private static class LayoutIds {
        static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }

    private static class BrIds {
        /**
         * Only id 0 is mapped, to "_all"; any other id makes convertBrIdToString return null.
         */
        static final SparseArray<String> brNames = new SparseArray<>(1);

        static {
            brNames.put(0, "_all");
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
                                         View view, int layoutId) {
        // A layout flagged as needing a tag must arrive with its root view tagged; with the empty
        // table this never fires.
        if (tagRequired.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
                                         View[] views, int layoutId) {
        // A null or empty array returns null before views[0] is read, which would otherwise throw.
        if (views == null || views.length == 0) {
            return null;
        }
        if (tagRequired.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIds.layoutIds.get(tag);
        // A missing key gives a null Integer, which would throw if unboxed, so it becomes 0 first.
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int id) {
        String tmpVal = BrIds.brNames.get(id);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 2 matches the two mappers added; the list keeps the order in which they are
        // added.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.alvevel.phonics.base.DataBinderMapperImpl());
        return result;
    }
}
