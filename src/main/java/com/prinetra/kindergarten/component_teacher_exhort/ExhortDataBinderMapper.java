/*
 * Data binding mapper for this module that binds no layouts itself. Its tag table and
 * name-to-layout table are both empty, so both getDataBinder methods return null and getLayoutId
 * returns 0 for every tag. collectDependencies lists the nine mappers of the libraries and modules
 * this one uses, and the data binding runtime consults those too. convertBrIdToString maps binding
 * ids to the names held in ExhortViewIdNames.
 */
package com.prinetra.kindergarten.component_teacher_exhort;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExhortDataBinderMapper extends DataBinderMapper {
  /**
   * Empty, so get(layoutId) returns the default 0 for every layout and the tag checks below never
   * throw.
   */
  private static final SparseIntArray viewTagRequired = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 9 matches the nine mappers added below, so the list never has to grow.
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
  public String convertBrIdToString(int id) {
    // SparseArray.get returns null for an id it lacks: 0 gives "_all", 1 gives "domain", and 2
    // gives null.
    return ExhortViewIdNames.idToName.get(id);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int tag_id = 0;
    tag_id = viewTagRequired.get(layoutId);
    if (tag_id > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Returning here, before views[0] is read, keeps a null or empty array from throwing an index
    // error.
    if(views == null || views.length == 0) {
      return null;
    }
    int tag_id = 0;
    tag_id = viewTagRequired.get(layoutId);
    if (tag_id > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same result as any tag missing from the map.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = ExhortViewIdMap.nameToId.get(tag);
    // nameToId is never filled, so tmpVal is always null and every tag maps to 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class ExhortViewIdMap {
    static final HashMap<String, Integer> nameToId = new HashMap<String, Integer>(0);
  }

  private static class ExhortViewIdNames {
    static final SparseArray<String> idToName = new SparseArray<String>(2);

  static {
      idToName.put(0, "_all");
    idToName.put(1, "domain");
  }
  }
}
