/*
 * Abstract binding for ezviz_fragment_real_play that exposes its SurfaceView. All bind and inflate
 * overloads funnel into ViewDataBinding.bind or inflateInternal with
 * R.layout.ezviz_fragment_real_play. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.prinetra.baselibrary.ezvizsdk.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prinetra.baselibrary.ezvizsdk.R;

public abstract class EzvizFragmentRealPlayBinding extends ViewDataBinding {
  @NonNull
  public final SurfaceView surfaceView;

  /**
   * Subclasses pass the number of observed local fields and the SurfaceView already located in the
   * inflated tree.
   */
  protected EzvizFragmentRealPlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SurfaceView surfaceView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.surfaceView = surfaceView;
  }

  public static EzvizFragmentRealPlayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EzvizFragmentRealPlayBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the mapper for this layout returning an EzvizFragmentRealPlayBinding
    // subclass.
    return (EzvizFragmentRealPlayBinding)bind(component, view, R.layout.ezviz_fragment_real_play);
  }

  @NonNull
  public static EzvizFragmentRealPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and attachToRoot false, through the component
    // overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static EzvizFragmentRealPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EzvizFragmentRealPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root ViewGroup supplies layout parameters. attachToRoot decides whether the inflated
    // view is added to it.
    return (EzvizFragmentRealPlayBinding)inflateInternal(inflater, R.layout.ezviz_fragment_real_play, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static EzvizFragmentRealPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (EzvizFragmentRealPlayBinding)inflateInternal(inflater, R.layout.ezviz_fragment_real_play, null, false, component);
  }
}
