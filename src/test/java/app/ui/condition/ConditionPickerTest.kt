/*
 * Runs the class-condition picker component through ComponentRunner under Robolectric and checks
 * which classes and students come back. A Backend starts once before the class and its server
 * stops after it. The test logs in first. It then runs the component with a callback that stores
 * the CCResult and builds the activity from the intent the component started. It picks the first
 * class and the first student, presses the confirm text and polls until the callback has stored a
 * result.
 */
package app.ui.condition

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config2.Backend
import app.config2.Backend.await
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.gardener.common_work_teacher.ui.activity.ConditionClassStudentActivity
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work_teacher.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestTeacherApplication::class)
class ConditionPickerTest {
    companion object {
        @BeforeClass @JvmStatic
        fun start() = Backend.start()

        @AfterClass @JvmStatic
        fun stop() = Backend.server.stop()
    }

    /**
     * Searches depth-first for the first TextView whose text equals s, checking a view itself
     * before its children; gives null when nothing matches.
     */
    private fun text(v: View, s: String): View? = when {
        v is TextView && v.text.toString() == s -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { text(v.getChildAt(it), s) }
        else -> null
    }

    @Test
    fun classStudentPickerReturnsThePicks() {
        assertNull(Backend.login("13800000001", "Teach123"))
        val app = RuntimeEnvironment.getApplication()
        var result: CCResult? = null
        // The callback only assigns result; await polls for it, so the test does not depend on
        // which thread the callback runs on.
        ComponentRunner.execute(ConditionBundles.ClassConditionBundle(arrayListOf(), arrayListOf(), arrayListOf(),
                false, false, false, false, true, false), app, IComponentCallback { _, r -> result = r })
        // nextStartedActivity is the intent the component launched, so the built activity receives
        // the component's extras.
        val activity = Robolectric.buildActivity(ConditionClassStudentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val classes = activity.findViewById<RecyclerView>(R.id.rv_data)!!
        // The rows only appear once the list has loaded, so clicking before this would find no
        // child.
        await { classes.childCount > 0 }
        classes.getChildAt(0).performClick()
        // Switches to the student list, which is held in rv_data_2 rather than rv_data.
        activity.findViewById<View>(R.id.layout_student)!!.performClick()
        val students = activity.findViewById<RecyclerView>(R.id.rv_data_2)!!
        await { students.childCount > 0 }
        students.getChildAt(0).performClick()
        // The confirm control is found by its visible text instead of an id.
        text(activity.window.decorView, "确定")!!.performClick()
        await { result != null }
        // The result holds the picked class under CONDITION_CLASS_LIST and the picked student
        // under CONDITION_STUDENT.
        assertEquals(listOf("c1"), result!!.getDataItem<ArrayList<ClassBean>>(WorkConstants.CONDITION_CLASS_LIST).map { it.class_guid })
        assertEquals(listOf("h1"), result!!.getDataItem<ArrayList<StudentInfo>>(WorkConstants.CONDITION_STUDENT).map { it.hid })
    }
}
