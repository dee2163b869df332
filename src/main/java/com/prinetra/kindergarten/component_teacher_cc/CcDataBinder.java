/*
 * Connects this module to the data binding mapper chain but binds no layout of its own.
 * collectDependencies names the mappers of the libraries and modules this one builds on. VIEW_IDS
 * and IdLookup.IDS are both empty, so both getDataBinder overloads return null and getLayoutId
 * returns 0. convertBrIdToString resolves only the binding ids 0 and 1 through LayoutNames.
 */
package com.prinetra.kindergarten.component_teacher_cc;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CcDataBinder extends DataBinderMapper {
    /**
     * Table from layout id to local index. It is created with no entries, so every lookup falls
     * back to 0.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray(0);

    /**
     * Returns a new list on each call. The capacity of 9 matches the nine mappers added below.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(9);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.prinetra.app.library_im.DataBinderMapperImpl());
        result.add(new com.prinetra.baselibrary.BaseLibDataBinderMapper());
        result.add(new com.prinetra.baselibrary.ezvizsdk.EzvizDataBinderMapper());
        result.add(new com.prinetra.baselibrary.hikvizsdk.HikvizDataBinderMapper());
        result.add(new com.prinetra.gardener.component_login_teacher.LoginDataBinderMapper());
        result.add(new com.prinetra.kindergarten2.CommonWorkDataBinderMapper());
        result.add(new com.prinetra.kindergarten.common_work_teacher.DataBinderMapperImpl());
        result.add(new com.tornetec.besttimer.pluginwidget.PluginWidgetDataBinderMapper());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // VIEW_IDS is empty, so get returns its default of 0. The tag check is therefore skipped
        // and the method returns null, meaning this mapper handles no layout.
        int localizedLayoutId = VIEW_IDS.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            } 
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returns null for a null or empty array before views[0] is read, since that read would
        // otherwise throw.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = VIEW_IDS.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            } 
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag maps to 0 immediately. IDS is empty, so every other tag also gets a null
        // lookup, which then becomes 0.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = IdLookup.IDS.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int id) {
        // SparseArray.get returns null for unknown keys. For example, 0 gives "_all", 1 gives
        // "domain", and 2 gives null.
        String tmpVal = LayoutNames.NAMES.get(id);
        return tmpVal;
    }

    private static class LayoutNames {
        static final SparseArray<String> NAMES = new SparseArray<String>(2);

        static {
            NAMES.put(0, "_all");
            NAMES.put(1, "domain");

        }
    }

    private static class IdLookup {
        static final HashMap<String, Integer> IDS = new HashMap<String, Integer>(0);

    }

}
