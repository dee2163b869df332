/*
 * Provides typed handles for the views of common_item_permission_tip, which are an icon, a name
 * text and a description text, along with static factories for the binding. Inflate overloads
 * without a component use DataBindingUtil's default and call inflateInternal with this layout id.
 * Bind overloads wrap a view tree that already exists. The concrete subclass passes the located
 * views to the constructor once, and the final fields keep them from then on.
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

public abstract class CommonItemPermissionTipBinding extends ViewDataBinding {
  @NonNull
  public final ImageView permIcon;

  @NonNull
  public final TextView permDesc;

  @NonNull
  public final TextView permName;

  /**
   * The order is icon, description, then name; the two TextViews could be swapped without a
   * compile error, so the subclass must pass them in exactly this order.
   */
  protected CommonItemPermissionTipBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView permIcon, TextView permDesc, TextView permName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.permIcon = permIcon;
    this.permDesc = permDesc;
    this.permName = permName;
  }

  @NonNull
  public static CommonItemPermissionTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the four-argument overload with no parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CommonItemPermissionTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommonItemPermissionTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false only supplies layout parameters; with attachToRoot
    // true the inflated views are also added to root.
    return ViewDataBinding.<CommonItemPermissionTipBinding>inflateInternal(inflater, R.layout.common_item_permission_tip, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static CommonItemPermissionTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CommonItemPermissionTipBinding>inflateInternal(inflater, R.layout.common_item_permission_tip, null, false, component);
  }

  public static CommonItemPermissionTipBinding bind(@NonNull View view) {
    // Use this when the view already exists, for example a recycled item view, and only the typed
    // handles are wanted.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CommonItemPermissionTipBinding bind(@NonNull View view, @Nullable Object component) {
    return (CommonItemPermissionTipBinding)bind(component, view, R.layout.common_item_permission_tip);
  }
}
