/*
 * Data-binding mapper for a module with no binding layouts of its own: both getDataBinder
 * overloads return null after a tag check, getLayoutId always yields 0, and binding-variable ids
 * map to names through a two-entry table. collectDependencies returns the mappers of the other
 * modules, which the data-binding runtime also loads.
 */
package com.prinetra.kindergarten.component_remake_card_teacher;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemakeCardDataBinder extends DataBinderMapper {
  /**
   * The table is empty, so get returns 0 for every layout id and neither tag check can throw.
   */
  private static final android.util.SparseIntArray tagRequiredIds = new android.util.SparseIntArray(0);
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if(tagRequiredIds.get(layoutId) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Returns before views[0] is read, which would throw on an empty array.
    if (views == null || views.length == 0) {
      return null;
    }
    if(tagRequiredIds.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // ids has no entries, so any tag gives 0 here, and a null tag already gave 0 above.
    final Integer tmp = ViewIdLookup.ids.get(tag);
    return tmp == null ? 0 : tmp;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0 and 1.
    return KeyNameLookup.keys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 9 matches the nine mappers added below.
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
  private static class ViewIdLookup {
    static final HashMap<String, Integer> ids = new HashMap<String, Integer>(0);
  }
  private static class KeyNameLookup {
    static final android.util.SparseArray<String> keys = new android.util.SparseArray<String>(2);
    static {
      keys.put(0, "_all");
      keys.put(1, "domain");
    }
  }
}
