/*
 * Holds typed handles for the icon and message views of common_toast_style, plus static factories
 * that build the binding. Inflate overloads without a component use DataBindingUtil's default
 * component and call inflateInternal with this layout id. Bind overloads wrap a view that was
 * already inflated from the layout. The concrete subclass supplies both views once through the
 * constructor.
 */
package com.prinetra.kindergarten.common_work.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prinetra.kindergarten2.R;

public abstract class CommonToastStyleBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView tvDesc;

  /**
   * Subclasses pass the icon first and the message second, using views they have already located
   * in the layout.
   */
  protected CommonToastStyleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView tvDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.tvDesc = tvDesc;
  }

  @NonNull
  public static CommonToastStyleBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CommonToastStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommonToastStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false only supplies layout parameters; with attachToRoot
    // true the inflated views are also added to root.
    return ViewDataBinding.<CommonToastStyleBinding>inflateInternal(inflater, R.layout.common_toast_style, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static CommonToastStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CommonToastStyleBinding>inflateInternal(inflater, R.layout.common_toast_style, null, false, component);
  }

  public static CommonToastStyleBinding bind(@NonNull View view) {
    // Wraps an existing view from common_toast_style, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CommonToastStyleBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of ViewDataBinding.bind is cast to this abstract type.
    return (CommonToastStyleBinding)bind(component, view, R.layout.common_toast_style);
  }
}
