/*
 * Data-binding mapper for this module that binds no layouts itself: its layout table is empty, so
 * both getDataBinder overloads return null, and lookups by tag or by BR id consult two small
 * static tables. The binding work is left to collectDependencies, which lists the mappers of the
 * libraries and modules this one depends on; androidx data binding merges these so a layout is
 * resolved by whichever mapper recognises it.
 */
package com.prinetra.kindergarten.component_office_teacher;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfficeDataBinderMapper extends DataBinderMapper {
  /**
   * Empty, so get() returns the default 0 for every layout id and the tag checks below never fire.
   */
  private static final SparseIntArray layoutIdLookup = new SparseIntArray(0);

  private static class IdLookup {
    static final SparseArray<String> ID_TO_KEY = new SparseArray<String>(2);

    static {
      ID_TO_KEY.put(0, "_all");
      ID_TO_KEY.put(1, "domain");
    }
  }

  private static class KeyLookup {
    static final HashMap<String, Integer> KEY_TO_ID = new HashMap<String, Integer>(0);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    // A positive entry would mark a layout owned by this module, whose root must carry a tag; with
    // the empty table this branch is never taken.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Null tells the merged mapper that this module has no binding for the layout, so the
    // dependency mappers are tried instead.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Guards the views[0] access below; null or empty input yields no binding rather than an
    // exception.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdLookup.get(layoutId);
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
    // KEY_TO_ID is empty, so a non-null tag also ends up as 0; null is checked first because
    // HashMap lookups are keyed by tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = KeyLookup.KEY_TO_ID.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only ids 0 and 1 are present; any other id returns null from SparseArray.get.
    return IdLookup.ID_TO_KEY.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 9 matches the nine mappers added below, and this order is the order in which the
    // merged mapper will consult them.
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
}
