/*
 * Concrete binding for common_item_permission_tip, which has a LinearLayout root and three child
 * views found by id. The constructor maps the tree once, fills the parent's fields, tags the root
 * and schedules a first rebind. With no variables, that rebind only clears the single dirty bit.
 */
package com.prinetra.kindergarten.common_work.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.prinetra.kindergarten2.R;

public class CommonItemPermissionTipBindingImpl extends CommonItemPermissionTipBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slots 1 to 3 index the mapBindings array, where slot 0 is the root; that is why the array
    // size is 4.
    sViewsWithIds.put(R.id.iv_perm_icon, 1);
    sViewsWithIds.put(R.id.tv_perm_name, 2);
    sViewsWithIds.put(R.id.tv_perm_desc, 3);
  }

  @NonNull
  private final LinearLayout root;

  /**
   * Set to -1 so that hasPendingBindings reports true until the first executeBindings.
   */
  private long mDirtyFlags = (-1L);

  public CommonItemPermissionTipBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private CommonItemPermissionTipBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot to field mapping: iv_perm_icon slot 1 goes to permIcon, tv_perm_desc slot 3 to
    // permDesc, and tv_perm_name slot 2 to permName. Swapping 2 and 3 would still compile but
    // would show the name and description in each other's views.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        );
    this.root = (android.widget.LinearLayout) bindings[0];
    this.root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // One bit is enough because no variable has its own change flag.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // There are no expressions to apply, so the rebind only clears the flags.
      mDirtyFlags = 0;
    }
  }
}
