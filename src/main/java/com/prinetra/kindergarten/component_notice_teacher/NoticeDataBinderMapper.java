/*
 * Data-binding mapper for the notice module. It returns its dependency mappers and resolves
 * layouts and variables from static tables. Both layout tables are empty, so getLayoutId gives 0
 * for any tag and the getDataBinder overloads end by returning null. Only the variable-name table
 * has entries.
 */
package com.prinetra.kindergarten.component_notice_teacher;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoticeDataBinderMapper extends DataBinderMapper {
  /**
   * Starts at capacity 0 and is never filled, so get returns the default 0 for any id.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Sized for the nine dependency mappers added below, in this order.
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
    // An unregistered id yields 0, so the > 0 branch and its tag check are skipped.
    int localizedLayoutId = layoutIds.get(layoutId);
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
    // Returning early for a null or empty array keeps views[0] from being read out of range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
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
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = IdByNameHolder.idsByName.get(tag);
    // An absent tag gives 0 rather than unboxing a null Integer, which would throw.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holder class, so the map is created only when getLayoutId first touches it.
   */
  private static class IdByNameHolder {
    static final HashMap<String, Integer> idsByName = new HashMap<String, Integer>(0);
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for ids not in the table, for example 2.
    String tmpVal = NameByIdHolder.namesById.get(localId);
    return tmpVal;
  }

  private static class NameByIdHolder {
    static final SparseArray<String> namesById = new SparseArray<String>(2);
    static {
      // Ids 0 and 1 carry the same numbers as NoticeTypes.TYPE_ALL and TYPE_DOMAIN.
      namesById.put(0, "_all");
      namesById.put(1, "domain");
    }
  }
}
