/*
 * Checks getAppViewModel. With BaseLibraryApplication as the app, two separate activities receive
 * the same Shared instance, so the model lives at application scope rather than per activity. With
 * a plain Application, the call throws NullPointerException instead.
 */
package com.prinetra.baselibrary.viewmodel

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import com.prinetra.baselibrary.base.BaseLibraryApplication
import com.prinetra.baselibrary.base.BaseViewModel
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AppViewModelTest {
    class Shared : BaseViewModel()

    /**
     * Each call builds and creates a fresh activity. The AppCompat theme is set before create
     * because AppCompatActivity needs an AppCompat theme to be created.
     */
    private fun activity(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat) }.create().get()

    @Test
    @Config(application = BaseLibraryApplication::class)
    fun appScopedViewModelIsSharedAcrossActivities() {
        assertSame(getAppViewModel<Shared>(activity()), getAppViewModel<Shared>(activity()))
    }

    @Test
    @Config(application = Application::class)
    fun otherApplicationIsRefused() {
        // The refusal surfaces as a NullPointerException, which is the exact type asserted here.
        assertThrows(NullPointerException::class.java) { getAppViewModel<Shared>(activity()) }
    }
}
