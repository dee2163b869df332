/*
 * Data binding mapper for this module that binds no layouts of its own. The tag table and the
 * name-to-layout table are empty, so both getDataBinder methods return null and getLayoutId
 * returns 0. collectDependencies hands the runtime the nine mappers of the libraries and modules
 * used here, and convertBrIdToString answers from PayViewIdNames.
 */
package com.prinetra.kindergarten.component_teacher_pay;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayDataBinderMapper extends DataBinderMapper {
  /**
   * Empty, so every layoutId yields the default 0 and the tag checks below never throw.
   */
  private static final SparseIntArray viewTagRequired = new SparseIntArray(0);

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
  public String convertBrIdToString(int id) {
    // Unknown ids give null: 0 gives "_all", 1 gives "domain", and 5 gives null.
    return PayViewIdNames.idToName.get(id);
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
    // Returning before views[0] is indexed means a null or empty array cannot throw.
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
    // A null tag gives 0, the same as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = PayViewIdMap.nameToId.get(tag);
    // nameToId stays empty, so tmpVal is always null and the result is 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class PayViewIdMap {
    static final HashMap<String, Integer> nameToId = new HashMap<String, Integer>(0);
  }

  private static class PayViewIdNames {
    static final SparseArray<String> idToName = new SparseArray<String>(2);

  static {
      idToName.put(0, "_all");
    idToName.put(1, "domain");
  }
  }
}
