/*
 * Concrete binding for common_modify_domain. It finds the LinearLayout root, the input field, the
 * button and the list in a single pass over the view tree and passes them to the parent. No
 * variables are bound, so the dirty-flag cycle only sets one bit and clears it again.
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

public class CommonModifyDomainBindingImpl extends CommonModifyDomainBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slots 1 to 3 index the mapBindings array, with slot 0 reserved for the root, which gives the
    // array size of 4.
    sViewsWithIds.put(R.id.et_input, 1);
    sViewsWithIds.put(R.id.btn_ensure, 2);
    sViewsWithIds.put(R.id.rv_data, 3);
  }

  @NonNull
  private final LinearLayout root;

  /**
   * Set to -1 so a new binding reports pending work until executeBindings runs.
   */
  private long mDirtyFlags = (-1L);

  public CommonModifyDomainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private CommonModifyDomainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot to field mapping: btn_ensure slot 2 goes to ensureButton, et_input slot 1 to inputText,
    // and rv_data slot 3 to dataList. Because these are three different view types, a wrong index
    // fails with ClassCastException when the binding is built.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[2]
        , (android.widget.EditText) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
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
      // One bit is enough because nothing else needs its own flag.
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
      // With nothing to bind, clearing the flags is the whole rebind.
      mDirtyFlags = 0;
    }
  }
}
