/*
 * Connects the ezviz_fragment_real_play layout to its generated binding class. getDataBinder turns
 * a resource layout id into a local constant through layoutIdMap, checks the root view's tag, then
 * builds EzvizFragmentRealPlayBindingImpl. getLayoutId does the reverse, from tag string to
 * resource id. collectDependencies lists the mappers of other modules so their layouts can be
 * resolved as well.
 */
package com.prinetra.baselibrary.ezvizsdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EzvizDataBinderMapper extends DataBinderMapper {
  private static final int LAYOUT_EZVIZFRAGMENTREALPLAY = 1;

  private static final SparseIntArray layoutIdMap = new SparseIntArray(1);

  static {
    layoutIdMap.put(R.layout.ezviz_fragment_real_play, LAYOUT_EZVIZFRAGMENTREALPLAY);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.prinetra.baselibrary.BaseLibDataBinderMapper());
    result.add(new com.tornetec.besttimer.pluginwidget.PluginWidgetDataBinderMapper());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View root, int layoutId) {
    // SparseIntArray.get returns 0 for layouts not registered here, so those skip the switch and
    // the method returns null.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = root.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_EZVIZFRAGMENTREALPLAY: {
          // Only the exact tag layout/ezviz_fragment_real_play_0 is accepted; any other non-null
          // tag throws rather than returning null.
          if ("layout/ezviz_fragment_real_play_0".equals(tag)) {
            return new com.prinetra.baselibrary.ezvizsdk.databinding.EzvizFragmentRealPlayBindingImpl(bindingComponent, root);
          }
          throw new IllegalArgumentException("The tag for ezviz_fragment_real_play is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup. For a registered layout only the first
    // view's tag is checked, and since the switch has no case, the result after that check is
    // null.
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
    // Null tags and unknown tags both map to 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int layoutId) {
    // Only id 0 is registered, as "_all"; any other id returns null.
    return ViewNameLookup.viewNames.get(layoutId);
  }

  /**
   * These nested holders fill their maps on first access, so each table is built only when
   * getLayoutId or convertBrIdToString first needs it.
   */
  private static class LayoutIdLookup {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(1);

    static {
      layoutIds.put("layout/ezviz_fragment_real_play_0", R.layout.ezviz_fragment_real_play);
    }
  }

  private static class ViewNameLookup {
    static final SparseArray<String> viewNames = new SparseArray<String>(1);

    static {
      viewNames.put(0, "_all");
    }
  }
}
