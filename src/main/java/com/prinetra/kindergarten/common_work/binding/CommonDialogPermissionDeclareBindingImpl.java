/*
 * Concrete binding for common_dialog_permission_declare. It finds the FrameLayout root and five
 * child views in one pass and hands them to the parent's final fields. With no variables to bind,
 * the dirty-flag cycle started by invalidateAll only sets one bit and clears it again in
 * executeBindings.
 */
package com.prinetra.kindergarten.common_work.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.prinetra.kindergarten2.R;

public class CommonDialogPermissionDeclareBindingImpl extends CommonDialogPermissionDeclareBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Each id gets a slot from 1 to 5, and slot 0 is the root, which gives the array size of 6
    // passed to mapBindings.
    sViewsWithIds.put(R.id.tv_perm_title, 1);
    sViewsWithIds.put(R.id.tv_perm_tip, 2);
    sViewsWithIds.put(R.id.rv_perm_list, 3);
    sViewsWithIds.put(R.id.tv_forbid, 4);
    sViewsWithIds.put(R.id.tv_agree, 5);
  }

  @NonNull
  private final FrameLayout root;

  /**
   * Set to -1 so hasPendingBindings is true until the first executeBindings.
   */
  private long mDirtyFlags = (-1L);

  public CommonDialogPermissionDeclareBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private CommonDialogPermissionDeclareBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings
      ) {
    // Slot to field mapping: rv_perm_list slot 3 goes to permList, tv_agree slot 5 to agreeText,
    // tv_forbid slot 4 to forbidText, tv_perm_tip slot 2 to permTip, and tv_perm_title slot 1 to
    // permTitle. A wrong TextView index here would compile and run but would wire up the wrong
    // view.
    super(bindingComponent, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.root = (android.widget.FrameLayout) bindings[0];
    // Clears the root's layout tag, then setRootTag records this binding on the root.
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
      // No expressions are bound, so marking the binding clean is all a rebind does.
      mDirtyFlags = 0;
    }
  }
}
