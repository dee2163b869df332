/*
 * Connects the hikviz_fragment_preview layout to FragmentPreviewBindingImpl. getDataBinder turns a
 * resource layout id into a local constant through layoutIdMap and checks the root tag before
 * building the binding. getLayoutId turns a tag string back into the resource id.
 * collectDependencies lists the mappers of other modules so their layouts can be resolved as well.
 */
package com.prinetra.baselibrary.hikvizsdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HikvizDataBinderMapper extends DataBinderMapper {
  private static final int LAYOUT_HIKVIZFRAGMENTPREVIEW = 1;

  private static final SparseIntArray layoutIdMap = new SparseIntArray(1);

  static {
    layoutIdMap.put(R.layout.hikviz_fragment_preview, LAYOUT_HIKVIZFRAGMENTPREVIEW);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.prinetra.baselibrary.BaseLibDataBinderMapper());
    // Includes the Ezviz module's mapper, so the real-play layout also resolves through this
    // dependency list.
    result.add(new com.prinetra.baselibrary.ezvizsdk.EzvizDataBinderMapper());
    result.add(new com.tornetec.besttimer.pluginwidget.PluginWidgetDataBinderMapper());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View root, int layoutId) {
    // Unregistered layouts read as 0 here, skip the switch and return null.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = root.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_HIKVIZFRAGMENTPREVIEW: {
          // Only the exact tag layout/hikviz_fragment_preview_0 is accepted; any other non-null
          // tag throws.
          if ("layout/hikviz_fragment_preview_0".equals(tag)) {
            return new com.prinetra.baselibrary.hikvizsdk.databinding.FragmentPreviewBindingImpl(bindingComponent, root);
          }
          throw new IllegalArgumentException("The tag for hikviz_fragment_preview is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Null or empty arrays return null. Otherwise only the first view's tag is checked, and the
    // empty switch leaves the result null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null tags and unknown tags both give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int layoutId) {
    // Only id 0, named "_all", is registered; other ids give null.
    return ViewNameLookup.viewNames.get(layoutId);
  }

  /**
   * These holders build their maps on first access, when getLayoutId or convertBrIdToString first
   * uses them.
   */
  private static class LayoutIdLookup {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(1);

    static {
      layoutIds.put("layout/hikviz_fragment_preview_0", R.layout.hikviz_fragment_preview);
    }
  }

  private static class ViewNameLookup {
    static final SparseArray<String> viewNames = new SparseArray<String>(1);

    static {
      viewNames.put(0, "_all");
    }
  }
}
