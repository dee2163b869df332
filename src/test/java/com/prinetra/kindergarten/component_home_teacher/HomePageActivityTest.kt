/*
 * The home (jobs #5, #30, #31 entry): COMPONENT_HOME opens HomePageActivity, whose four tabs ask
 * their components for a fragment (the message tab's part is not in the build: a recording
 * stand-in answers for it); the school tab shows the school name and the function grid from the
 * backend stand-in, a grid item routes through its component and "更多" opens the editor; a push
 * bundle reaches the type routing, also while home is open; the message tab's dot follows the
 * unread news; a shortcut added in the editor shows on home, after a saved confirmation sized to
 * its content; one held and dragged there changes the home order the editor saves.
 */
package com.prinetra.kindergarten.component_home_teacher

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.config2.AuthUploadHelper
import com.billy.cc.core.component.CC
import com.flyco.tablayout.CommonTabLayout
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.gardener.common_work_teacher.bean.eventbus.MsgReadEvent
import com.prinetra.kindergarten.ShellTestKit
import com.prinetra.kindergarten.ShellTestKit.await
import com.prinetra.kindergarten.common_work.fragment.HomeFunctionFragment
import com.prinetra.kindergarten.component_campus_teacher.activity.FunctionEditActivity
import com.prinetra.kindergarten.component_campus_teacher.campus.HomeFragment
import com.prinetra.kindergarten.component_classonline_parent.view.ClassOnlineFragment
import com.prinetra.kindergarten.component_home_teacher.activity.HomePageActivity
import com.prinetra.kindergarten.component_teacher_personal.fragment.MineFragment
import org.greenrobot.eventbus.EventBus
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = TestTeacherApplication::class)
class HomePageActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = ShellTestKit.startBackend()
        @AfterClass @JvmStatic fun stop() = ShellTestKit.backend.stop()
    }

    private fun shown(home: HomePageActivity): Fragment? =
        home.supportFragmentManager.fragments.firstOrNull { it.id == R.id.fl_content && !it.isHidden }

    private fun homeIntent(action: String?, extras: Bundle): Intent {
        val app = RuntimeEnvironment.getApplication()
        val result = CC.obtainBuilder("COMPONENT_HOME").setContext(app).setActionName(action).addParam("KEY_DATA", extras).build().call()
        assertTrue(result.toString(), result.isSuccess)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HomePageActivity::class.java.name, intent.component!!.className)
        return intent
    }

    private fun openHome(action: String?, extras: Bundle): HomePageActivity =
        Robolectric.buildActivity(HomePageActivity::class.java, homeIntent(action, extras)).setup().get()

    private fun grid(home: HomePageActivity): RecyclerView {
        await { shown(home) is HomeFragment }
        val grid = shown(home)!!.requireView().findViewById<RecyclerView>(R.id.rv_data)!!
        // the teacher's eight modules and the trailing "更多"
        await { grid.adapter!!.itemCount == 9 && grid.findViewHolderForAdapterPosition(8) != null }
        return grid
    }

    @Test
    fun homeShowsItsFourTabs() {
        ShellTestKit.login()
        val message = ShellTestKit.recordComponent("COMPONENT_MESSAGE")
        val home = openHome(null, Bundle())
        val grid = grid(home)
        assertEquals("阳光幼儿园", shown(home)!!.requireView().findViewById<TextView>(R.id.tv_school_name)!!.text.toString())
        assertEquals("签到管理", grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_name)!!.text.toString())

        home.setCurrentTab(1)
        assertEquals(1, message.size)
        assertEquals(Fragment::class.java, shown(home)!!.javaClass)
        home.setCurrentTab(2)
        assertTrue(shown(home) is ClassOnlineFragment)
        home.setCurrentTab(3)
        val mine = shown(home) as MineFragment
        await { mine.requireView().findViewById<TextView>(R.id.tv_name)!!.text.isNotEmpty() }
        assertEquals(3, home.findViewById<CommonTabLayout>(R.id.tab_layout)!!.currentTab)
        // a tab whose component is missing rolls the bar back
        CC.registerComponent(ShellTestKit.failing("COMPONENT_SCHOOL"))
        home.setCurrentTab(0)
        assertEquals(3, home.findViewById<CommonTabLayout>(R.id.tab_layout)!!.currentTab)
    }

    @Test
    fun babyCourseMoreOnTheSchoolTabHighlightsTheClassTab() {
        ShellTestKit.login()
        val home = openHome(null, Bundle())
        grid(home)
        // "更多" beside the baby course posts HomeJumpToClassEvent: the class content shows under the class tab (2)
        shown(home)!!.requireView().findViewById<View>(R.id.tv_bbkc)!!.performClick()
        await { shown(home) is ClassOnlineFragment }
        assertEquals(2, home.findViewById<CommonTabLayout>(R.id.tab_layout)!!.currentTab)
    }

    @Test
    fun gridItemRoutesThroughItsComponentAndMoreOpensTheEditor() {
        ShellTestKit.login()
        val check = ShellTestKit.recordComponent("COMPONENT_CHECK", null)
        val home = openHome(null, Bundle())
        val grid = grid(home)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        await { check.size == 1 }
        grid.findViewHolderForAdapterPosition(8)!!.itemView.performClick()
        assertEquals(FunctionEditActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun pushBundleIsRoutedAndTheDotFollowsUnreadNews() {
        ShellTestKit.login()
        val notice = ShellTestKit.recordComponent("COMPONENT_NOTICE", null)
        val home = openHome("COMPONENT_HOME_ACTION_PUSH", Bundle().apply { putInt("type", 1) })
        assertEquals(1, notice.size)
        val tabs = home.findViewById<CommonTabLayout>(R.id.tab_layout)!!
        await { tabs.getMsgView(1).visibility == View.VISIBLE }
        val api = AuthUploadHelper.createAuthApi()
        for (type in listOf("3", "4", "9", "12", "16", "20")) api.markMessageRead(type, null).blockingFirst()
        EventBus.getDefault().post(MsgReadEvent())
        await { tabs.getMsgView(1).visibility != View.VISIBLE }
    }

    @Test
    fun pushWhileHomeIsOpenShowsTheNoticeList() {
        ShellTestKit.login()
        val notice = ShellTestKit.recordComponent("COMPONENT_NOTICE", null)
        val home = Robolectric.buildActivity(HomePageActivity::class.java, homeIntent(null, Bundle())).setup()
        // home is singleTask: the push's intent reaches the open screen
        home.newIntent(homeIntent("COMPONENT_HOME_ACTION_PUSH", Bundle().apply { putInt("type", 1) }))
        assertEquals(1, notice.size)
    }

    @Test
    fun shortcutAddedInTheEditorShowsOnHome() {
        ShellTestKit.login("13800000003", "Teach789")
        val home = openHome(null, Bundle())
        val grid = grid(home)
        grid.findViewHolderForAdapterPosition(8)!!.itemView.performClick()
        val editor = Robolectric.buildActivity(FunctionEditActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val screen = editor.window.decorView
        await { ShellTestKit.texts(screen).contains("编辑") }
        ShellTestKit.tap(screen, "编辑")
        // in edit mode the home's shortcuts are laid out for dragging and have left their sections
        val homeEdit = editor.findViewById<RecyclerView>(R.id.rv_home)!!
        await { homeEdit.childCount == 8 && "签到管理" !in ShellTestKit.texts(screen).dropWhile { it != "常用" } }
        ShellTestKit.tap(screen, "每周食谱")
        ShellTestKit.tap(screen, "完成")
        ShellTestKit.awaitDialog("保存成功")
        // the ConfirmDialog of the Builder's default height is as tall as its content, not the screen
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, ShadowDialog.getLatestDialog().window!!.attributes.height)
        await { grid.adapter!!.itemCount == 10 }
        await { ShellTestKit.texts(grid).contains("每周食谱") }
    }

    @Test
    fun shortcutHeldAndDraggedInTheEditorChangesTheHomeOrder() {
        ShellTestKit.login()
        val editor = Robolectric.buildActivity(FunctionEditActivity::class.java).setup().get()
        val screen = editor.window.decorView
        await { ShellTestKit.texts(screen).contains("编辑") }
        ShellTestKit.tap(screen, "编辑")
        val homeEdit = editor.findViewById<RecyclerView>(R.id.rv_home)!!
        await { homeEdit.childCount == 8 }
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(100))
        val fragment = editor.supportFragmentManager.fragments.first { it is HomeFunctionFragment } as HomeFunctionFragment
        val before = fragment.getHomeOps().map { it.op_name }
        // "按住拖动调整": press and hold the first shortcut, then move it past the second one
        val first = homeEdit.getChildAt(0)
        val second = homeEdit.getChildAt(1)
        val x = first.left + first.width / 2f
        val y = first.top + first.height / 2f
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, dx: Float) {
            val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + dx, y, 0)
            homeEdit.dispatchTouchEvent(e)
            e.recycle()
            looper.idleFor(Duration.ofMillis(20))
        }
        touch(MotionEvent.ACTION_DOWN, 0f)
        looper.idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        val step = second.left - first.left + first.width / 4f
        for (i in 1..4) touch(MotionEvent.ACTION_MOVE, step * i / 4)
        touch(MotionEvent.ACTION_UP, step)
        looper.idleFor(Duration.ofMillis(1000))
        assertEquals(listOf(before[1], before[0]) + before.drop(2), fragment.getHomeOps().map { it.op_name })
    }
}
