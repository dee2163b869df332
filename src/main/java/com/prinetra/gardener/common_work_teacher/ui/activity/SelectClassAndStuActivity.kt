/*
 * Lets the teacher pick a class and then one student from it before moving on. Two tab fields pass
 * the current selection to pickers under request codes 5001 for the class and 5002 for students.
 * onActivityResult stores what comes back in currentClass or currentStudentList and updates the
 * field texts. Choosing a different class wipes the student choice, so a student can only be
 * picked after a class. The toolbar's next-step action needs both selections and hands a
 * SelectClassAndStuEvent built from the class and the first student to EventBus before finishPost.
 */
package com.prinetra.gardener.common_work_teacher.ui.activity

import android.content.Intent
import android.os.Bundle

import app.selection.SelectClassAndStuEvent
import app.condition.presenter.SelectClassAndStuPresenter
import app.condition.view.SelectClassAndStuView

import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.gardener.common_work_teacher.ccustomview.HtTabEditText
import com.prinetra.gardener.common_work_teacher.ccustomview.SimpleCallback
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work_teacher.R

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

class SelectClassAndStuActivity : TeacherMvpActivity<SelectClassAndStuView, SelectClassAndStuPresenter>(), SelectClassAndStuView {

    override fun getCreateViewLayoutId(): Int = R.layout.common_activity_select_class_and_stu

    override fun initPresenter(): SelectClassAndStuPresenter = SelectClassAndStuPresenter()

    override fun initData() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun initListener() {
        findViewById<HtTabEditText>(R.id.ht_selectClass).setClickListener(object : SimpleCallback {
            override fun run() {
                // Sends the current class, which may still be null, under CLASS with request code
                // 5001; onActivityResult reads code 5001 as a class result.
                AnkoInternals.internalStartActivityForResult(this@SelectClassAndStuActivity, SelectClassActivity::class.java, 5001, arrayOf<Pair<String, Any?>>("CLASS" to currentClass))
            }
        })
        findViewById<HtTabEditText>(R.id.ht_selectStu).setClickListener(object : SimpleCallback {
            override fun run() {
                // Students depend on the class, so the 5002 request is only made once a class is
                // set; the previous list goes along under STUDENT so the picker can show it as
                // chosen.
                if (currentClass != null) {
                    AnkoInternals.internalStartActivityForResult(this@SelectClassAndStuActivity, SelectStudentActivity::class.java, 5002, arrayOf<Pair<String, Any?>>("CLASS" to currentClass, "STUDENT" to currentStudentList))
                } else {
                    toast("请先选择班级")
                }

            }
        })
    }

    /**
     * The listeners, onActivityResult and the toolbar action all share this selection state, and
     * each field stays null until its picker returns RESULT_OK.
     */
    private var currentClass: ClassBean? = null
    private var currentStudentList: ArrayList<StudentInfo>? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data leave both selections unchanged.
        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                5001 -> {
                    val selectClass: ClassBean = data.getSerializableExtra("CLASS") as ClassBean
                    // Picking the same class again (by ClassBean equality) keeps the student
                    // choice, and only a different class resets it.
                    if (currentClass != selectClass) {
                        currentClass = selectClass
                        if (currentClass != null) {
                            findViewById<HtTabEditText>(R.id.ht_selectClass).text = currentClass!!.class_name
                        } else {
                            findViewById<HtTabEditText>(R.id.ht_selectClass).text = ""
                        }
                        // 切换班级就置空学生选择
                        currentStudentList = null
                        findViewById<HtTabEditText>(R.id.ht_selectStu).text = ""
                    }

                }
                5002 -> {
                    // The returned list replaces the old one and only its first entry is shown;
                    // for example, [A, B] displays A, and an empty list clears the field.
                    currentStudentList = data.getSerializableExtra("STUDENT") as ArrayList<StudentInfo>
                    if (currentStudentList != null && currentStudentList!!.size != 0) {
                        findViewById<HtTabEditText>(R.id.ht_selectStu).text = currentStudentList!![0].name
                    } else {
                        findViewById<HtTabEditText>(R.id.ht_selectStu).text = ""
                    }

                }
            }
        }

    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle(intent.getStringExtra("title") ?: "").addRightText(R.string.next_step) {
            if (currentClass != null) {
                if (currentStudentList != null && !currentStudentList!!.isEmpty()) {
                    // Only the first student is sent, because the student picker leaves at most
                    // one chosen student after any click.
                    EventBus.getDefault().post(SelectClassAndStuEvent(Pair(currentClass!!, currentStudentList!![0])))
                    finishPost()
                } else {
                    toast("请先选择学生")
                }
            } else {
                toast("请先选择班级")
            }
        }
    }
}
