/*
 * Concrete binding for campus_layout_title_rv: it walks the view tree once to find the root
 * LinearLayout, the title and the list, and hands them to the abstract parent. The layout binds no
 * variables, so the invalidateAll, requestRebind, executeBindings cycle only sets and clears a
 * single dirty bit.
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

public class CampusLayoutTitleRvBindingImpl extends CampusLayoutTitleRvBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Values are slot indexes in the array returned by mapBindings; slot 0 is the root, so two ids
    // need the array size of 3 used below.
    sViewsWithIds.put(R.id.tv_menu_title, 1);
    sViewsWithIds.put(R.id.rv_menu, 2);
  }

  @NonNull
  private final LinearLayout root;

  /**
   * Starts at -1 so that every bit is set, and hasPendingBindings reports true until the first
   * executeBindings clears it.
   */
  private long mDirtyFlags = (-1L);

  public CampusLayoutTitleRvBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private CampusLayoutTitleRvBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The super call takes slots out of map order: rvMenu is slot 2 (rv_menu) and menuTitle is
    // slot 1 (tv_menu_title), so keep these indexes in step with the static map.
    super(bindingComponent, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.root = (android.widget.LinearLayout) bindings[0];
    // Clears the root's layout tag, then setRootTag records this binding on the root view.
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
      // With no expressions to apply, a rebind does nothing except mark the binding clean.
      mDirtyFlags = 0;
    }
  }
}
