/*
 * Helpers that return a BaseViewModel subclass for the reified VM. The deprecated ones build a
 * ViewModelProvider with an AndroidViewModelFactory over an activity or fragment. The app-scoped
 * ones use the shared provider of a BaseLibraryApplication, so every caller gets one instance per
 * class.
 */
package com.prinetra.baselibrary.viewmodel

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.prinetra.baselibrary.base.BaseLibraryApplication
import com.prinetra.baselibrary.base.BaseViewModel
import java.lang.reflect.ParameterizedType

/**
  * desc :   获取ViewModel
  */
@Deprecated(message = "已过时的方法，现在可以直接使用Ktx函数 activityViewModels()获取")
inline fun <reified VM : BaseViewModel> getActivityViewModel(fragment: Fragment): VM {
    // Scoping the provider to the host activity gives sibling fragments of that activity the same
    // instance; requireActivity throws if the fragment is not attached.
    return ViewModelProvider(fragment.requireActivity(), ViewModelProvider.AndroidViewModelFactory(fragment.requireActivity().application)).get(VM::class.java)
}

inline fun <reified VM : BaseViewModel> getAppViewModel(activity: AppCompatActivity): VM {
    return (activity.application as? BaseLibraryApplication)?.getAppViewModelProvider()?.get(VM::class.java) ?: throw NullPointerException("你的Application没有继承框架自带的BaseApp类，暂时无法使用getAppViewModel该方法")
}

inline fun <reified VM : BaseViewModel> getAppViewModelFromFragment(fragment: Fragment): VM {
    return (fragment.requireActivity().application as? BaseLibraryApplication)?.getAppViewModelProvider()?.get(VM::class.java) ?: throw NullPointerException("你的Application没有继承框架自带的BaseApp类，暂时无法使用getAppViewModel该方法")
}

@Deprecated(message = "已过时的方法，现在可以直接使用Ktx函数 viewmodels()获取")
inline fun <reified VM : BaseViewModel> getViewModel(activity: AppCompatActivity): VM {
    return ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory(activity.application)).get(VM::class.java)
}

@Deprecated(message = "已过时的方法，现在可以直接使用Ktx函数 viewmodels()获取")
inline fun <reified VM : BaseViewModel> getFragmentViewModel(fragment: Fragment): VM {
    return ViewModelProvider(fragment, ViewModelProvider.AndroidViewModelFactory(fragment.requireActivity().application)).get(VM::class.java)
}

/**
 * 获取泛型中的vm
 */
fun <VM> getViewModelType(obj: Any): VM {
    // Index 1 is the second type argument, so a class declared as Foo :
    // BaseMvvmFragment<SomeBinding, SomeVm> yields SomeVm; the direct superclass must be generic.
    return (obj.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as VM
}
