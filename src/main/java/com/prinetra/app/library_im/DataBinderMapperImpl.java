/*
 * Data-binding mapper for this module that binds no layouts itself. Its lookup tables are empty
 * apart from two BR id names, so binder lookups return null and layout lookups return 0. The six
 * mappers from collectDependencies do the real binding.
 */
package com.prinetra.app.library_im;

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
   * Holds no entries, so get always returns the SparseIntArray default of 0.
   */
  private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  private static class IdToNameMap {
    /**
     * Index 0 maps to "_all" and index 1 to "domain"; any other id yields null.
     */
    static final SparseArray<String> idToName = new SparseArray<String>(2);

    static {
      idToName.put(0, "_all");
      idToName.put(1, "domain");
    }
  }

  private static class NameToIdMap {
    static final HashMap<String, Integer> map = new HashMap<String, Integer>(0);

  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 6 matches the six mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.prinetra.baselibrary.BaseLibDataBinderMapper());
    result.add(new com.prinetra.baselibrary.ezvizsdk.EzvizDataBinderMapper());
    result.add(new com.prinetra.baselibrary.hikvizsdk.HikvizDataBinderMapper());
    result.add(new com.prinetra.kindergarten2.CommonWorkDataBinderMapper());
    result.add(new com.tornetec.besttimer.pluginwidget.PluginWidgetDataBinderMapper());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return IdToNameMap.idToName.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // tagRequiredIds is empty, so this is always 0; the tag check never runs and the method
    // returns null.
    int localizedLayoutId = tagRequiredIds.get(layoutId);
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
    // Guards the views[0] access below; null or empty input returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = tagRequiredIds.get(layoutId);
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
    // A null tag returns 0 before the HashMap lookup; NameToIdMap is empty, so every other tag
    // also gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = NameToIdMap.map.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }
}
