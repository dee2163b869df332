/*
 * Holds typed handles for the two views of the campus_layout_title_rv layout, a title text and a
 * RecyclerView, plus static factories that inflate that layout or attach to a view already
 * inflated from it. Every inflate overload ends in ViewDataBinding.inflateInternal with this
 * layout id, and every bind overload ends in ViewDataBinding.bind. When the caller gives no
 * component, DataBindingUtil's default component is used. The concrete subclass locates the views
 * once and passes them to the constructor, and they stay fixed for the binding's lifetime.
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

public abstract class CampusLayoutTitleRvBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvMenu;

  @NonNull
  public final TextView menuTitle;

  /**
   * Subclasses pass views they have already located; the order here, list before title, must match
   * the order the subclass uses when it passes them.
   */
  protected CampusLayoutTitleRvBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvMenu, TextView menuTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvMenu = rvMenu;
    this.menuTitle = menuTitle;
  }

  @NonNull
  public static CampusLayoutTitleRvBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument overload, so the layout is inflated with no parent and is
    // never attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CampusLayoutTitleRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CampusLayoutTitleRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false only supplies layout parameters; with attachToRoot
    // true the inflated views are also added to root.
    return ViewDataBinding.<CampusLayoutTitleRvBinding>inflateInternal(inflater, R.layout.campus_layout_title_rv, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static CampusLayoutTitleRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CampusLayoutTitleRvBinding>inflateInternal(inflater, R.layout.campus_layout_title_rv, null, false, component);
  }

  public static CampusLayoutTitleRvBinding bind(@NonNull View view) {
    // Wraps an existing view hierarchy instead of inflating a new one; the result is cast to this
    // abstract type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CampusLayoutTitleRvBinding bind(@NonNull View view, @Nullable Object component) {
    return (CampusLayoutTitleRvBinding)bind(component, view, R.layout.campus_layout_title_rv);
  }
}
