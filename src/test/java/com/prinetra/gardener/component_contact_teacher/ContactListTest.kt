/*
 * Logs in as a teacher against the backend started by ScreenTest and calls the COMPONENT_CONTACT
 * component. It then opens the activity that call starts and checks the contact adapter's rows: a
 * header entry per initial letter, followed by the teachers under it, with letters in order.
 */
package com.prinetra.gardener.component_contact_teacher

import androidx.recyclerview.widget.RecyclerView
import com.billy.cc.core.component.CC
import com.prinetra.gardener.ScreenTest
import com.prinetra.gardener.common_work_teacher.bean.Info
import com.prinetra.gardener.component_contact_teacher.activity.ContactListActivity
import com.prinetra.gardener.component_contact_teacher.adapter.ContactAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class ContactListTest : ScreenTest() {

    @Test
    fun teachersOfTheSchoolAreListedUnderTheirInitials() {
        login("13800000001", "Teach123")
        // Robolectric records the activity the component starts without launching it. started()
        // takes that intent, and open() builds the screen from it.
        CC.obtainBuilder("COMPONENT_CONTACT").setContext(RuntimeEnvironment.getApplication()).build().call()
        val list = open(ContactListActivity::class.java, started())
        val rows = list.findViewById<RecyclerView>(R.id.rv_teacher)!!
        until { rows.adapter!!.itemCount > 0 }
        // Header rows carry no Info, so they show as the letter with a trailing space. Teacher
        // rows add the name and the plain phone.
        val shown = (rows.adapter as ContactAdapter<*>).data.map { it.nameFirst + " " + ((it.obj as Info?)?.let { i -> i.name + " " + i.phonePlaintext } ?: "") }
        assertEquals(listOf("L ", "L 李娜 13800000002", "W ", "W 王丽 13800000001", "Z ", "Z 张强 13800000003", "Z 赵敏 13800000004"), shown)
    }
}
