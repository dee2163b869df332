/*
 * Walks the teacher's bus screens against a backend that is started once for the class and stopped
 * after it. The first test goes from the bus list to a bus's passengers through the row's
 * passenger button, then searches that list by name. Each follow-on screen is built by hand from
 * the intent the previous screen last started. The second test edits a stored bus record in place
 * and restores it in a finally block, so the other test sees the original data.
 */
package com.prinetra.kindergarten.component_bus_teacher

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.config2.Backend
import app.config2.Backend.await
import com.prinetra.gardener.common_work_teacher.application.TestTeacherApplication
import com.prinetra.kindergarten.component_bus_teacher.activity.BusListActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_bus_teacher.activity.BusPassengerListActivity
import com.prinetra.kindergarten.component_bus_teacher.activity.BusPassengerListSearchActivity
import com.prinetra.kindergarten.morningcheck.Screens
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestTeacherApplication::class)
class BusTest {
    companion object {
        @BeforeClass @JvmStatic
        fun start() = Backend.start()

        @AfterClass @JvmStatic
        fun stop() = Backend.server.stop()
    }

    @Test
    fun theBusListLeadsToTheBussPassengers() {
        Screens.login()
        val buses = Screens.open(BusListActivity::class.java, "COMPONENT_BUS")
        val rows = buses.findViewById<RecyclerView>(R.id.rv_data)!!
        // Rows arrive after an asynchronous load; child 0 is only touched once the list has bound
        // at least one row.
        await { rows.childCount > 0 }
        await { Screens.shows(buses, "粤A12345") }
        rows.getChildAt(0).findViewById<View>(R.id.tv_passenger)!!.performClick()
        // The passenger screen is built from the intent the click asked to start, so it receives
        // the extras the list put there.
        val passengers = Robolectric.buildActivity(BusPassengerListActivity::class.java, shadowOf(buses).nextStartedActivity).setup().get()
        val names = passengers.findViewById<RecyclerView>(R.id.rv_data)!!
        await { names.childCount > 1 }
        await { Screens.shows(passengers, "周四") }

        // the toolbar's search icon, then a search by name (the hint: 输入班级或姓名搜索)
        toolbar(passengers.window.decorView)!!.getRightView(0)!!.performClick()
        val search = Robolectric.buildActivity(BusPassengerListSearchActivity::class.java, shadowOf(passengers).nextStartedActivity).setup().get()
        val input = search.findViewById<EditText>(R.id.et_search)!!
        // Setting the text alone does not search; the IME search action below submits "陈".
        input.setText("陈")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        await { Screens.shows(search, "陈一") }
        // Only the matching name may remain: 周四 and 孙七 from the full list must be gone.
        assertFalse(Screens.shows(search, "周四") || Screens.shows(search, "孙七"))
    }

    @Test
    fun aPercentSignInABusRowIsShownAsText() {
        @Suppress("UNCHECKED_CAST")
        val bus = Backend.stored(Backend.server, "buses")[0] as MutableMap<String, Any?>
        val was = bus["run_time"]
        // The value must show verbatim after the 运营时间： label, percent sign included.
        bus["run_time"] = "07:30（准点率100%）"
        try {
            Screens.login()
            val buses = Screens.open(BusListActivity::class.java, "COMPONENT_BUS")
            await { Screens.shows(buses, "运营时间：07:30（准点率100%）") }
        } finally {
            // Restored even when the assertion times out, since the stored list is shared by the
            // whole class.
            bus["run_time"] = was
        }
    }

    /**
     * Returns the view itself if it is an HtToolbar, otherwise the first match found depth-first
     * among its children, or null when the tree holds none.
     */
    private fun toolbar(v: View): HtToolbar? =
        v as? HtToolbar ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { toolbar(g.getChildAt(it)) } }
}
