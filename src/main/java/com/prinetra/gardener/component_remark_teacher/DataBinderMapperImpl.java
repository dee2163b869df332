/*
 * Data-binding mapper for a module with no binding layouts of its own: the layout key table and
 * name map are empty. As a result, both getDataBinder overloads always return null and getLayoutId
 * returns 0. Its working part is collectDependencies, which lists the mappers of the libraries
 * this module depends on, so the data-binding runtime can resolve their layouts and BR ids.
 * convertBrIdToString knows only the two BR ids defined here.
 */
package com.prinetra.gardener.component_remark_teacher;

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
   * Empty, so get() returns the default 0 for every layout id and the tag checks below never run.
   */
  private static final SparseIntArray sIntKeys;

  static  {
    sIntKeys = new SparseIntArray(0);
  }

  public DataBinderMapperImpl() {

  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 9 matches the nine mappers added below.
    final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(9);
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
    int localizedLayoutId = sIntKeys.get(layoutId);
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
    // A null or empty array returns early, so views[0] is only read when it exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = sIntKeys.get(layoutId);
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
    // Null maps to 0, the same value any unknown tag gets, so callers cannot tell the two cases
    // apart.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids not stored. Example: 1 gives "domain", while 5 gives
    // null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

    /**
     * A nested holder class, so the table is filled when the class is first used rather than when
     * the outer class loads.
     */
    private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "domain");
    }
  }

    private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
