/*
 * Routes data-binding lookups for this module and hands the real work to the mappers listed in
 * collectDependencies. Both getDataBinder overloads consult TAG_REQUIRED_IDS and then return null,
 * so binding for any layout falls to a dependency. Layout names map to ids through LayoutIdLookup,
 * which stays empty. Binding-resource ids map back to names through LayoutNameLookup, which is
 * filled once in a static initializer.
 */
package com.prinetra.kindergarten.component_teacher_personal;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonalDataBinderMapper extends DataBinderMapper {
  /**
   * Empty, so get() returns the SparseIntArray default of 0 for every layoutId and the tag checks
   * below are never reached.
   */
  private static final SparseIntArray TAG_REQUIRED_IDS = new SparseIntArray(0);

  private static class LayoutNameLookup {
    static final SparseArray<String> NAME_BY_ID = new SparseArray<String>(2);

    static {
      // Index 0 is "_all" and 1 is "domain"; any other id is absent, so convertBrIdToString
      // returns null for it.
      NAME_BY_ID.put(0, "_all");
      NAME_BY_ID.put(1, "domain");
    }
  }

  private static class LayoutIdLookup {
    /**
     * Empty, so getLayoutId returns 0 for every tag, null included.
     */
    static final HashMap<String, Integer> ID_BY_NAME = new HashMap<String, Integer>(0);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 9 matches the nine mappers added below.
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
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = TAG_REQUIRED_IDS.get(layoutId);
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
    // A null or empty array returns null before views[0] is read, which avoids an index error.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = TAG_REQUIRED_IDS.get(layoutId);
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
    Integer tmpVal = tag == null ? null : LayoutIdLookup.ID_BY_NAME.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localizedLayoutId) {
    return LayoutNameLookup.NAME_BY_ID.get(localizedLayoutId);
  }
}
