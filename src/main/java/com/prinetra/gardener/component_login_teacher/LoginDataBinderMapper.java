/*
 * The data-binding mapper of the login module, which binds no layouts of its own; it depends on
 * fewer modules than the feature modules do.
 */
package com.prinetra.gardener.component_login_teacher;

import androidx.databinding.DataBinderMapper;

import com.prinetra.kindergarten.common_work_teacher.NoLayoutDataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class LoginDataBinderMapper extends NoLayoutDataBinderMapper {
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.prinetra.baselibrary.BaseLibDataBinderMapper());
    result.add(new com.prinetra.baselibrary.ezvizsdk.EzvizDataBinderMapper());
    result.add(new com.prinetra.baselibrary.hikvizsdk.HikvizDataBinderMapper());
    result.add(new com.prinetra.kindergarten2.CommonWorkDataBinderMapper());
    result.add(new com.prinetra.kindergarten.common_work_teacher.DataBinderMapperImpl());
    result.add(new com.tornetec.besttimer.pluginwidget.PluginWidgetDataBinderMapper());
    return result;
  }
}
