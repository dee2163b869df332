/*
 * Gives typed access to the views of common_activity_check_tip, which are a close icon, a back
 * text and a tip text, and provides static factories that build the binding. Inflate overloads
 * that take no component use DataBindingUtil's default and end in inflateInternal with this layout
 * id. Bind overloads wrap a view hierarchy that already exists. The concrete subclass supplies the
 * views once, and the final fields never change after that.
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

public abstract class CommonActivityCheckTipBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final TextView backText;

  @NonNull
  public final TextView tipText;

  /**
   * The parameter order, close icon then back text then tip text, must match the order the
   * concrete subclass passes its located views; the two TextViews could be swapped without any
   * compile error.
   */
  protected CommonActivityCheckTipBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView closeIcon, TextView backText, TextView tipText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeIcon = closeIcon;
    this.backText = backText;
    this.tipText = tipText;
  }

  @NonNull
  public static CommonActivityCheckTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the layout gets no parent and is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CommonActivityCheckTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommonActivityCheckTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false only supplies layout parameters; with attachToRoot
    // true the inflated views are also added to root.
    return ViewDataBinding.<CommonActivityCheckTipBinding>inflateInternal(inflater, R.layout.common_activity_check_tip, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static CommonActivityCheckTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CommonActivityCheckTipBinding>inflateInternal(inflater, R.layout.common_activity_check_tip, null, false, component);
  }

  public static CommonActivityCheckTipBinding bind(@NonNull View view) {
    // Use this when the view was inflated elsewhere and only the typed handles are needed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CommonActivityCheckTipBinding bind(@NonNull View view, @Nullable Object component) {
    return (CommonActivityCheckTipBinding)bind(component, view, R.layout.common_activity_check_tip);
  }
}
