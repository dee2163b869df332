/*
 * Answers data-binding lookups for this module and lists the nine child mappers as dependencies.
 * Its own tables hold almost nothing: VIEW_TAG_IDS and NAME_TO_ID are empty. As a result, both
 * getDataBinder overloads always return null and getLayoutId always returns 0.
 */
package com.prinetra.kindergarten.component_online_teacher;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Aggregates the data binder mappers of the child modules.
 */
public class OnlineDataBinderMapper extends DataBinderMapper {
    private static final SparseIntArray VIEW_TAG_IDS = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Builds a fresh list of nine mappers on every call; the initial capacity matches the
        // number of entries added.
        ArrayList<DataBinderMapper> tempList = new ArrayList<DataBinderMapper>(9);
        tempList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        tempList.add(new com.prinetra.app.library_im.DataBinderMapperImpl());
        tempList.add(new com.prinetra.baselibrary.BaseLibDataBinderMapper());
        tempList.add(new com.prinetra.baselibrary.ezvizsdk.EzvizDataBinderMapper());
        tempList.add(new com.prinetra.baselibrary.hikvizsdk.HikvizDataBinderMapper());
        tempList.add(new com.prinetra.gardener.component_login_teacher.LoginDataBinderMapper());
        tempList.add(new com.prinetra.kindergarten2.CommonWorkDataBinderMapper());
        tempList.add(new com.prinetra.kindergarten.common_work_teacher.DataBinderMapperImpl());
        tempList.add(new com.tornetec.besttimer.pluginwidget.PluginWidgetDataBinderMapper());
        return tempList;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get yields 0 for an absent key, and this table is empty, so the tag check
        // below never runs for any layout id.
        int localizedLayoutId = VIEW_TAG_IDS.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup; otherwise only views[0] is checked
        // for a tag.
        if(views == null || views.length == 0) {
            return null;
        }
        else {
            int localizedLayoutId = VIEW_TAG_IDS.get(layoutId);
            if(localizedLayoutId > 0) {
                final Object tag = views[0].getTag();
                if(tag == null) {
                    throw new RuntimeException("view must have a tag");
                }
            }
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Maps 0 to "_all" and 1 to "domain"; any other id gives null from SparseArray.get.
        return IdLookup.ID_TO_NAME.get(id);
    }

    @Override
    public int getLayoutId(String key) {
        // A null key returns 0 without touching the map. Because NAME_TO_ID is empty, every other
        // key also ends at 0 through the null check below.
        if(key == null) {
            return 0;
        }
        Integer id = NameLookup.NAME_TO_ID.get(key);
        return id != null ? id : 0;
    }

    private static class IdLookup {
        static final SparseArray<String> ID_TO_NAME = new SparseArray<String>(2);
        static {
            ID_TO_NAME.put(0, "_all");
            ID_TO_NAME.put(1, "domain");
        }
    }

    private static class NameLookup {
        static final HashMap<String, Integer> NAME_TO_ID = new HashMap<String, Integer>(0);
    }
}
