/*
 * Generated-style data binding for a layout whose root is a FrameLayout holding an ImageView and a
 * TextView. The static table tells mapBindings where each view lands in the bindings array: index
 * 0 is the root and indexes 1 and 2 are the image and text views handed to the superclass. The
 * layout binds no variables, so mDirtyFlags is the only state. It starts at -1, invalidateAll sets
 * it to 1 and requests a rebind, executeBindings clears it to 0, and hasPendingBindings reports
 * whether it is non-zero.
 */
package com.prinetra.kindergarten.common_work.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.prinetra.kindergarten2.R;

public class MarkItemBinding extends CommonToastStyleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Indexes 1 and 2 must match the casts of bindings[1] and bindings[2] in the private
        // constructor, and the count 3 passed to mapBindings covers root plus these two.
        sViewsWithIds.put(R.id.iv_mark, 1);
        sViewsWithIds.put(R.id.tv_desc, 2);
    }

    @NonNull
    private final FrameLayout root;
    private long mDirtyFlags = -1L;

    public MarkItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private MarkItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[2]);
        this.root = (FrameLayout) bindings[0];
        // Clearing the root's tag before setRootTag keeps the layout's own tag from being read
        // back as binding data.
        this.root.setTag((Object) null);

        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * No variable is stored, yet every id is reported as accepted.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object obj) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
