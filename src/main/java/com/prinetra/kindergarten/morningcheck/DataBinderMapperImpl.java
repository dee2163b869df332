/*
 * Binding mapper for a module with no layouts of its own. Its tag map and layout-key map are
 * empty, so both getDataBinder overloads always return null and getLayoutId always returns 0.
 * collectDependencies supplies the nine mappers that resolve bindings, and only binding ids 0 and
 * 1 have names.
 */
package com.prinetra.kindergarten.morningcheck;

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
 * Data binding mapper of this module; it has no layouts of its own and delegates to the modules it depends on.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Created with size 0 and never written, so get returns SparseIntArray's default 0 for every id
   * and the tag checks below never throw.
   */
  private static final SparseIntArray VIEW_TAG_MAP = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 9 matches the nine mappers added below, in this order.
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
    if (VIEW_TAG_MAP.get(layoutId) > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Always null, because this module maps no layout ids.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    // A null or empty array returns early, before view[0] is read.
    if(view == null || view.length == 0) {
      return null;
    }
    if (VIEW_TAG_MAP.get(layoutId) > 0) {
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only ids 0 and 1 have names; SparseArray.get returns null for any other id.
    return IdNameHolder.ID_TO_NAME.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0 before the map lookup; since the map is empty, any other tag also ends at
    // 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutKeyHolder.LAYOUT_ID_MAP.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * As a nested holder, this map is built only when getLayoutId first reaches it.
   */
  private static class LayoutKeyHolder {
    static final HashMap<String, Integer> LAYOUT_ID_MAP = new HashMap<String, Integer>(0);
  }



  private static class IdNameHolder {
    static final SparseArray<String> ID_TO_NAME = new SparseArray<String>(2);
    static {
      // Id 0 maps to "_all" and id 1 to "domain".
      ID_TO_NAME.put(0, "_all");
      ID_TO_NAME.put(1, "domain");    }
  }
}
