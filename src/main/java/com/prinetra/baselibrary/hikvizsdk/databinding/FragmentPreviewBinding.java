/*
 * Binding of hikviz_fragment_preview: the SurfaceView that RealPlayFragment plays on.
 */
package com.prinetra.baselibrary.hikvizsdk.databinding;

import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract binding that holds the single SurfaceView, which the subclass constructor passes in
 * along with the root and the local field count.
 */
public abstract class FragmentPreviewBinding extends ViewDataBinding {
  @NonNull
  public final SurfaceView realplaySv;

  protected FragmentPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SurfaceView realplaySv) {
    super(_bindingComponent, _root, _localFieldCount);
    // Set once here, so callers must pass the already mapped view.
    this.realplaySv = realplaySv;
  }
}
