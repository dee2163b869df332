/*
 * Holds typed handles for the views of common_modify_domain, which are an input field, a confirm
 * button and a RecyclerView, plus static factories that inflate this layout or attach to an
 * existing inflation of it. Calls without a component use DataBindingUtil's default. Every path
 * ends in ViewDataBinding's internal inflate or bind with this layout id. The concrete subclass
 * supplies the views once, and they are fixed afterwards.
 */
package com.prinetra.kindergarten.common_work.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.prinetra.kindergarten2.R;

public abstract class CommonModifyDomainBinding extends ViewDataBinding {
  @NonNull
  public final Button ensureButton;

  @NonNull
  public final EditText inputText;

  @NonNull
  public final RecyclerView dataList;

  /**
   * The parameter order is button, input, then list, and the concrete subclass must pass the
   * located views in this same order.
   */
  protected CommonModifyDomainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button ensureButton, EditText inputText, RecyclerView dataList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ensureButton = ensureButton;
    this.inputText = inputText;
    this.dataList = dataList;
  }

  @NonNull
  public static CommonModifyDomainBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument overload, so the layout has no parent and is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CommonModifyDomainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommonModifyDomainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false only supplies layout parameters; with attachToRoot
    // true the inflated views are also added to root.
    return ViewDataBinding.<CommonModifyDomainBinding>inflateInternal(inflater, R.layout.common_modify_domain, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static CommonModifyDomainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CommonModifyDomainBinding>inflateInternal(inflater, R.layout.common_modify_domain, null, false, component);
  }

  public static CommonModifyDomainBinding bind(@NonNull View view) {
    // Builds the binding for a view tree already inflated from common_modify_domain, without
    // inflating it again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CommonModifyDomainBinding bind(@NonNull View view, @Nullable Object component) {
    return (CommonModifyDomainBinding)bind(component, view, R.layout.common_modify_domain);
  }
}
