/*
 * Concrete binding for common_activity_check_tip, which has a FrameLayout root and three child
 * views found by id. The constructor maps the view tree once, stores the views in the parent's
 * final fields, tags the root and schedules a first rebind. The layout has no variables, so that
 * pass only clears the dirty flag.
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

public class CommonActivityCheckTipBindingImpl extends CommonActivityCheckTipBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slot numbers index the array from mapBindings; slot 0 is reserved for the root, so three ids
    // require the array size of 4.
    sViewsWithIds.put(R.id.tv_tip, 1);
    sViewsWithIds.put(R.id.tv_back, 2);
    sViewsWithIds.put(R.id.iv_close, 3);
  }

  @NonNull
  private final FrameLayout root;

  /**
   * Set to -1 so that a fresh binding reports pending work until executeBindings runs for the
   * first time.
   */
  private long mDirtyFlags = (-1L);

  public CommonActivityCheckTipBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private CommonActivityCheckTipBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The slots are passed in reverse of the map: iv_close is slot 3, tv_back is slot 2 and tv_tip
    // is slot 1, which matches the parent's parameter order closeIcon, backText, tipText.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.root = (android.widget.FrameLayout) bindings[0];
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
      // One bit is enough because no variable needs its own change flag.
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
      // There are no bound expressions, so clearing the flags is the whole rebind.
      mDirtyFlags = 0;
    }
  }
}
