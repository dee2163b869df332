/*
 * Top-level data-binding mapper for the app module. It owns no binding layouts itself, so its
 * lookup tables are empty and every binder request ends in null. collectDependencies hands the
 * framework the mappers of the library and feature modules that do build bindings, and those are
 * consulted for layouts this mapper does not resolve. BR ids 0 and 1 are turned back into their
 * names through BrIdLookup.
 */
package com.prinetra.kindergarten;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {
  /**
   * Maps global layout resource ids to local case numbers. It is created empty and never filled,
   * so get returns SparseIntArray's default of 0 for every id.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Because the lookup is empty, localizedLayoutId is always 0 and the tag check is skipped, so
    // this method always returns null.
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
    // Null or empty view arrays return null before views[0] is read.
    if (views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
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
    // A null tag maps to 0, the value that means no known layout. A tag absent from the empty
    // layoutIds map also ends at 0 through the null check below.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0 or 1, because SparseArray.get yields null for absent
    // keys.
    String tmpVal = BrIdLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 33 equals the number of mappers added below, so the list never has to grow.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(33);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.prinetra.app.library_im.DataBinderMapperImpl());
    result.add(new com.prinetra.baselibrary.BaseLibDataBinderMapper());
    result.add(new com.prinetra.baselibrary.ezvizsdk.EzvizDataBinderMapper());
    result.add(new com.prinetra.baselibrary.hikvizsdk.HikvizDataBinderMapper());
    result.add(new com.prinetra.gardener.component_contact_teacher.ContactDataBinderMapper());
    result.add(new com.prinetra.gardener.component_login_teacher.LoginDataBinderMapper());
    result.add(new com.prinetra.gardener.component_remark_teacher.DataBinderMapperImpl());
    result.add(new com.prinetra.gardener.component_teacher_student_manager.ManagerDataBinderMapper());
    result.add(new com.prinetra.gardener.component_teacher_teacher_manager.TeacherDataBinderMapper());
    result.add(new com.prinetra.kindergarten2.CommonWorkDataBinderMapper());
    result.add(new com.prinetra.kindergarten.common_work_teacher.DataBinderMapperImpl());
    result.add(new com.prinetra.kindergarten.component_album_teacher.DataBinderMapperImpl());
    result.add(new com.prinetra.kindergarten.component_bus_teacher.BusDataBinderMapper());
    result.add(new com.prinetra.kindergarten.component_campus_teacher.CampusTeacherDataBinderMapper());
    result.add(new com.prinetra.kindergarten.component_check_teacher.CheckTeacherDataBinderMapper());
    result.add(new com.prinetra.kindergarten.component_classonline_parent.ClassOnlineDataBinderMapper());
    result.add(new com.prinetra.kindergarten.component_growthfile_teacher.GrowthfileDataBinderMapper());
    result.add(new com.prinetra.kindergarten.component_home_teacher.HomeDataBinderMapper());
    result.add(new com.prinetra.kindergarten.component_hwk_teacher.HwkDataBinderMapper());
    result.add(new com.prinetra.kindergarten.component_leave_teacher.LeaveDataBinderMapper());
    result.add(new com.prinetra.kindergarten.component_msg_teacher.MsgDataBinderMapper());
    result.add(new com.prinetra.kindergarten.component_notice_teacher.NoticeDataBinderMapper());
    result.add(new com.prinetra.kindergarten.component_office_teacher.OfficeDataBinderMapper());
    result.add(new com.prinetra.kindergarten.component_online_teacher.OnlineDataBinderMapper());
    result.add(new com.prinetra.kindergarten.component_remake_card_teacher.RemakeCardDataBinder());
    result.add(new com.prinetra.kindergarten.component_scan_teacher.DataBinderMapperImpl());
    result.add(new com.prinetra.kindergarten.component_teacher_cc.CcDataBinder());
    result.add(new com.prinetra.kindergarten.component_teacher_exhort.ExhortDataBinderMapper());
    result.add(new com.prinetra.kindergarten.component_teacher_pay.PayDataBinderMapper());
    result.add(new com.prinetra.kindergarten.component_teacher_personal.PersonalDataBinderMapper());
    result.add(new com.prinetra.kindergarten.morningcheck.DataBinderMapperImpl());
    result.add(new com.tornetec.besttimer.pluginwidget.PluginWidgetDataBinderMapper());
    return result;
  }

  /**
   * Holder class whose static block runs the first time convertBrIdToString touches sKeys. It maps
   * ids 0 and 1 to the names declared in BR.
   */
  private static class BrIdLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "domain");
    }
  }

  /**
   * Tag-to-layout map left empty with capacity 0, so getLayoutId resolves no tag in this mapper.
   */
  private static class LayoutIdLookup {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
}
