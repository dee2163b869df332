/*
 * A binding for common_item_domain that carries one bindable String, domain, and exposes no view
 * fields. Callers set the value through the abstract setDomain, which the concrete subclass
 * implements to store it and schedule a text update. getDomain returns whatever was stored last,
 * which is null before any set. The factories inflate or bind this layout the same way the other
 * bindings do.
 */
package com.prinetra.kindergarten.common_work.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prinetra.kindergarten2.R;

public abstract class CommonItemDomainBinding extends ViewDataBinding {
  @Bindable
  protected String domain;

  protected CommonItemDomainBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Null is accepted and is passed on as the text of the layout's TextView.
   */
  public abstract void setDomain(@Nullable String domain);

  @Nullable
  public String getDomain() {
    return domain;
  }

  @NonNull
  public static CommonItemDomainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CommonItemDomainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root with attachToRoot false only supplies layout parameters; with attachToRoot
    // true the inflated views are also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommonItemDomainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CommonItemDomainBinding>inflateInternal(inflater, R.layout.common_item_domain, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static CommonItemDomainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CommonItemDomainBinding>inflateInternal(inflater, R.layout.common_item_domain, null, false, component);
  }

  public static CommonItemDomainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CommonItemDomainBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from common_item_domain and casts the result to this type.
    return (CommonItemDomainBinding)bind(component, view, R.layout.common_item_domain);
  }
}
