/*
 * Concrete binding for ezviz_fragment_real_play. The layout has no variables or observed fields.
 * The constructor maps two views, the root FrameLayout at index 0 and realplay_sv at index 1, then
 * marks everything dirty. dirtyFlags is the only state; it is guarded by synchronized(this), and
 * executeBindings clears it.
 */
package com.prinetra.baselibrary.ezvizsdk.databinding;

import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.prinetra.baselibrary.ezvizsdk.R;

public class EzvizFragmentRealPlayBindingImpl extends EzvizFragmentRealPlayBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Index 1 in the bindings array is where the constructor reads the SurfaceView.
        sViewsWithIds.put(R.id.realplay_sv, 1);
    }

    // views
    @NonNull
    private final FrameLayout frameLayout;

    public EzvizFragmentRealPlayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 2 slots: 0 holds the root and 1 holds the view with id
        // realplay_sv.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private EzvizFragmentRealPlayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (SurfaceView) bindings[1]
        );
        this.frameLayout = (FrameLayout) bindings[0];
        // Clearing the root's tag after mapping means a later bind on this view does not find the
        // layout tag again.
        this.frameLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 1 marks a pending rebind; the all-ones initial value is replaced here during
            // construction.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id is accepted without storing anything.
        return true;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;
}
