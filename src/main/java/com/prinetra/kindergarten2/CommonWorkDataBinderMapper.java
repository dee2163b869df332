/*
 * Data-binding mapper for the common_work library's seven layouts. A layout resource id is first
 * translated to a local number from 1 to 7 through INTERNAL_LAYOUT_ID_LOOKUP. The view's tag,
 * which must read "layout/<name>_0", then selects the binding class to construct. Unknown layouts
 * give null, and a missing or mismatched tag throws. LayoutIdLookup maps a tag back to its
 * resource id, BrIdLookup turns BR ids into names, and collectDependencies lists the library
 * mappers this module relies on.
 */
package com.prinetra.kindergarten2;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.prinetra.kindergarten.common_work.binding.CampusLayoutTitleRvBindingImpl;
import com.prinetra.kindergarten.common_work.binding.CommonActivityCheckTipBindingImpl;
import com.prinetra.kindergarten.common_work.binding.CommonDialogPermissionDeclareBindingImpl;
import com.prinetra.kindergarten.common_work.binding.CommonItemDomainBindingImpl;
import com.prinetra.kindergarten.common_work.binding.CommonItemPermissionTipBindingImpl;
import com.prinetra.kindergarten.common_work.binding.CommonModifyDomainBindingImpl;
import com.prinetra.kindergarten.common_work.binding.MarkItemBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonWorkDataBinderMapper extends DataBinderMapper {
    /**
     * Local numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 must
     * mean "not one of this module's layouts".
     */
    private static final int LAYOUT_CAMPUSLAYOUTTITLERV = 1;

    private static final int LAYOUT_COMMONACTIVITYCHECKTIP = 2;

    private static final int LAYOUT_COMMONDIALOGPERMISSIONDECLARE = 3;

    private static final int LAYOUT_COMMONITEMDOMAIN = 4;

    private static final int LAYOUT_COMMONITEMPERMISSIONTIP = 5;

    private static final int LAYOUT_COMMONMODIFYDOMAIN = 6;

    private static final int LAYOUT_COMMONTOASTSTYLE = 7;

    /**
     * The capacity of 7 matches the seven layouts registered in the static block below.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

    static {
        // Each put pairs an R.layout id with its local number. A layout added here without a case
        // in getDataBinder passes the tag check and then silently returns null. It also needs an
        // entry in LayoutIdLookup.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.campus_layout_title_rv, LAYOUT_CAMPUSLAYOUTTITLERV);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_activity_check_tip, LAYOUT_COMMONACTIVITYCHECKTIP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_dialog_permission_declare, LAYOUT_COMMONDIALOGPERMISSIONDECLARE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_item_domain, LAYOUT_COMMONITEMDOMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_item_permission_tip, LAYOUT_COMMONITEMPERMISSIONTIP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_modify_domain, LAYOUT_COMMONMODIFYDOMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_toast_style, LAYOUT_COMMONTOASTSTYLE);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Only ids registered above pass this test; any other layout returns null, leaving it to
        // another mapper.
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                // A tag is required because the tag string is what decides which binding class is
                // built.
                throw new RuntimeException("view must have a tag");
            }
            // Example: a view inflated from common_item_domain has localizedLayoutId 4 and tag
            // "layout/common_item_domain_0", which builds CommonItemDomainBindingImpl. The same
            // layout with any other tag throws IllegalArgumentException.
            switch (localizedLayoutId) {
                case LAYOUT_CAMPUSLAYOUTTITLERV: {
                    // equals is called on the literal, so a tag that is not a String fails the
                    // comparison instead of throwing ClassCastException.
                    if ("layout/campus_layout_title_rv_0".equals(tag)) {
                        return new CampusLayoutTitleRvBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for campus_layout_title_rv is invalid. Received: " + tag);
                }
                case LAYOUT_COMMONACTIVITYCHECKTIP: {
                    if ("layout/common_activity_check_tip_0".equals(tag)) {
                        return new CommonActivityCheckTipBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for common_activity_check_tip is invalid. Received: " + tag);
                }
                case LAYOUT_COMMONDIALOGPERMISSIONDECLARE: {
                    if ("layout/common_dialog_permission_declare_0".equals(tag)) {
                        return new CommonDialogPermissionDeclareBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for common_dialog_permission_declare is invalid. Received: " + tag);
                }
                case LAYOUT_COMMONITEMDOMAIN: {
                    if ("layout/common_item_domain_0".equals(tag)) {
                        return new CommonItemDomainBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for common_item_domain is invalid. Received: " + tag);
                }
                case LAYOUT_COMMONITEMPERMISSIONTIP: {
                    if ("layout/common_item_permission_tip_0".equals(tag)) {
                        return new CommonItemPermissionTipBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for common_item_permission_tip is invalid. Received: " + tag);
                }
                case LAYOUT_COMMONMODIFYDOMAIN: {
                    if ("layout/common_modify_domain_0".equals(tag)) {
                        return new CommonModifyDomainBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for common_modify_domain is invalid. Received: " + tag);
                }
                case LAYOUT_COMMONTOASTSTYLE: {
                    if ("layout/common_toast_style_0".equals(tag)) {
                        return new MarkItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for common_toast_style is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for unregistered layout ids, because every registered case either returns a
        // binding or throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Null or empty multi-root arrays return null before views[0] is read.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Only the first root's tag is checked. No layout here has a multi-view binding, so even
        // registered layouts end at null after the check.
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0, the no-layout value, without querying the map.
        if (tag == null) {
            return 0;
        }
        // Example: "layout/common_modify_domain_0" yields R.layout.common_modify_domain, while the
        // same name with suffix _1 is absent and gives 0.
        Integer tmpVal = LayoutIdLookup.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Ids 0 and 1 give "_all" and "domain"; any other id gives null.
        String tmpVal = BrIdLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 5 equals the five mappers added. This list is shorter than the app-level
        // one because it names only the mappers this module itself declares.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.prinetra.baselibrary.BaseLibDataBinderMapper());
        result.add(new com.prinetra.baselibrary.ezvizsdk.EzvizDataBinderMapper());
        result.add(new com.prinetra.baselibrary.hikvizsdk.HikvizDataBinderMapper());
        result.add(new com.tornetec.besttimer.pluginwidget.PluginWidgetDataBinderMapper());
        return result;
    }

    /**
     * Holder class whose static block runs on the first access to sKeys. The entries must stay in
     * step with the ids declared in BR.
     */
    private static class BrIdLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "domain");
        }
    }

    private static class LayoutIdLookup {
        /**
         * Reverse of INTERNAL_LAYOUT_ID_LOOKUP's keys: it maps each tag string to its layout
         * resource id. The keys must match the tag literals compared in getDataBinder exactly.
         */
        static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(7);

        static {
            layoutIds.put("layout/campus_layout_title_rv_0", R.layout.campus_layout_title_rv);
            layoutIds.put("layout/common_activity_check_tip_0", R.layout.common_activity_check_tip);
            layoutIds.put("layout/common_dialog_permission_declare_0", R.layout.common_dialog_permission_declare);
            layoutIds.put("layout/common_item_domain_0", R.layout.common_item_domain);
            layoutIds.put("layout/common_item_permission_tip_0", R.layout.common_item_permission_tip);
            layoutIds.put("layout/common_modify_domain_0", R.layout.common_modify_domain);
            layoutIds.put("layout/common_toast_style_0", R.layout.common_toast_style);
        }
    }
}
