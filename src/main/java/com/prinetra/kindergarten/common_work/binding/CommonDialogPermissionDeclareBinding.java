/*
 * Exposes the five views of common_dialog_permission_declare as final fields: a title, a tip, a
 * permission list, and agree and forbid texts. It also provides factories that inflate that layout
 * or bind to an existing instance of it. Overloads without a component fall back to
 * DataBindingUtil's default component. All paths end in ViewDataBinding's internal helpers with
 * this layout id. The concrete subclass locates the views once and passes them to the constructor.
 */
package com.prinetra.kindergarten.common_work.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.prinetra.kindergarten2.R;

public abstract class CommonDialogPermissionDeclareBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView permList;

  @NonNull
  public final TextView agreeText;

  @NonNull
  public final TextView forbidText;

  @NonNull
  public final TextView permTip;

  @NonNull
  public final TextView permTitle;

  /**
   * The views arrive already located, in this order: permList, agree, forbid, tip, title. Four of
   * them are TextViews, so passing them in the wrong order would still compile and would quietly
   * point the fields at the wrong views.
   */
  protected CommonDialogPermissionDeclareBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView permList, TextView agreeText, TextView forbidText,
      TextView permTip, TextView permTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.permList = permList;
    this.agreeText = agreeText;
    this.forbidText = forbidText;
    this.permTip = permTip;
    this.permTitle = permTitle;
  }

  @NonNull
  public static CommonDialogPermissionDeclareBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument overload with a null parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CommonDialogPermissionDeclareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommonDialogPermissionDeclareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false only supplies layout parameters; with attachToRoot
    // true the inflated views are also added to root.
    return ViewDataBinding.<CommonDialogPermissionDeclareBinding>inflateInternal(inflater, R.layout.common_dialog_permission_declare, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static CommonDialogPermissionDeclareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CommonDialogPermissionDeclareBinding>inflateInternal(inflater, R.layout.common_dialog_permission_declare, null, false, component);
  }

  public static CommonDialogPermissionDeclareBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CommonDialogPermissionDeclareBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view already inflated from common_dialog_permission_declare and casts the result to
    // this type.
    return (CommonDialogPermissionDeclareBinding)bind(component, view, R.layout.common_dialog_permission_declare);
  }
}
