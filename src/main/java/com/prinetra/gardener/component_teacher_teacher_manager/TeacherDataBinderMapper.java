/*
 * Data binding mapper for this module that binds no layouts of its own and instead lists the
 * mappers of the libraries it depends on. Its lookup tables are empty except for two binding-name
 * entries, so layout and tag lookups fall through to zero or null.
 */
package com.prinetra.gardener.component_teacher_teacher_manager;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeacherDataBinderMapper extends DataBinderMapper {
  /**
   * The array is empty, so get returns 0 for every id and the tag checks below never throw.
   */
  private static final SparseIntArray layoutsRequiringTag = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 9 matches the nine dependency mappers added below.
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
  public String convertBrIdToString(int layoutId) {
    // Only ids 0 and 1 have names; any other id returns null from the SparseArray.
    return ViewNameHolder.viewNames.get(layoutId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if (layoutsRequiringTag.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Returns null for every layout, which leaves binding to the dependency mappers.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Guards the views[0] access below against a null or empty array.
    if (views == null || views.length == 0) {
      return null;
    }
    if (layoutsRequiringTag.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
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
    // The map is empty, so every non-null tag also yields 0.
    Integer tmpVal = LayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class LayoutIdLookup {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }

  private static class ViewNameHolder {
    static final SparseArray<String> viewNames = new SparseArray<String>(2);

    static {
      viewNames.put(0, "_all");
      viewNames.put(1, "domain");
    }
  }
}
