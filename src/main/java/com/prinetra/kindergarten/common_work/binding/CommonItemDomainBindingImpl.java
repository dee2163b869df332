/*
 * Keeps the single TextView of common_item_domain in step with the domain variable. setDomain,
 * called directly or through setVariable, stores the value, sets dirty bit 0x1 and requests a
 * rebind. invalidateAll sets bit 0x2 instead. executeBindings later copies and clears the flags
 * under the lock, then writes the text if either bit was set.
 */
package com.prinetra.kindergarten.common_work.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.prinetra.kindergarten2.BR;

public class CommonItemDomainBindingImpl extends CommonItemDomainBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final TextView domainText;

  /**
   * Bit 0x1 means domain changed and bit 0x2 means full invalidation; -1 sets both, so the first
   * pass always writes the text.
   */
  private long mDirtyFlags = (-1L);

  public CommonItemDomainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private CommonItemDomainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.domainText = (android.widget.TextView) bindings[0];
    this.domainText.setTag(null);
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
        // Assigns instead of OR-ing, which drops a pending 0x1; the 0x2 bit alone still passes the
        // 0x3 test, so the text is written anyway.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only BR.domain is accepted; any other id returns false so the caller can see the variable is
    // not part of this layout. A non-String value fails at the cast.
    if (BR.domain == variableId) {
      setDomain((String) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setDomain(@Nullable String Domain) {
    this.domain = Domain;
    synchronized(this) {
      // OR-ed under the lock so that a concurrent invalidateAll or executeBindings does not lose
      // the bit.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.domain);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and zeroing inside one synchronized block means a change that arrives while the
      // view is updating sets new bits and triggers another pass, rather than being cleared
      // unseen.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String domain = this.domain;
    // Example: after only setDomain the flags are 0x1, and 0x1 & 0x3 is non-zero, so the text is
    // set; with flags at 0 the view is left untouched.
    if ((dirtyFlags & 0x3L) != 0) {
           TextViewBindingAdapter.setText(this.domainText, domain);
    }
  }
}
