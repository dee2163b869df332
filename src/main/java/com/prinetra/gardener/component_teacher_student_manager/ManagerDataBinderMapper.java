/*
 * Data binding mapper for this module. Its layout lookup tables are empty, so getDataBinder always
 * returns null, and binding falls to the mappers listed in collectDependencies. It also converts
 * binding ids 0 and 1 to the names _all and domain.
 */
package com.prinetra.gardener.component_teacher_student_manager;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ManagerDataBinderMapper extends DataBinderMapper {

    /**
     * Empty, so get returns 0 for every layout id and the tag checks below never run.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 9 equals the number of dependency mappers added; adding one only grows the
        // list.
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
        // SparseIntArray.get returns 0 for an unknown key, and 0 means the layout is not owned
        // here.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Guards the views[0] access below; a null or empty array yields null.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Null and unknown tags both give 0; since idByName is empty, every tag currently gives 0.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = StringToIdMap.idByName.get(tag);
        // Checking for null before unboxing avoids a NullPointerException on a missing key.
        int returnVal = tmpVal == null ? 0 : tmpVal;
        return returnVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id other than 0 and 1.
        String id = IdToStringMap.nameById.get(localId);
        return id;
    }

    /**
     * Holder class whose table is built on first use by the class's static initializer.
     */
    private static class IdToStringMap {
        static final SparseArray<String> nameById = new SparseArray<String>(2);

        static {
            nameById.put(0, "_all");
            nameById.put(1, "domain");
        }
    }

    /**
     * Holder for the tag-to-layout table, which stays empty.
     */
    private static class StringToIdMap {
        static final HashMap<String, Integer> idByName = new HashMap<String, Integer>(0);

    }
}
