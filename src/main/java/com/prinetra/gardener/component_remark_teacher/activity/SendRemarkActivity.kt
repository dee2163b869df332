/*
 * Collects the three choices a teacher needs before writing remarks (a week, one class and a set
 * of students) and then opens RemarkDetailActivity with them. The week picker's callback runs
 * getDate, which stores the week's bdate and edate. The class and student pickers are separate
 * activities whose results return through onActivityResult under request codes 1000 and 1001.
 * Picking a different class clears the chosen students, and the student picker only opens once a
 * week and a class are set. The toolbar's next-step button checks the same state and shows a
 * bottom popup whose two entries forward it with different type values.
 */
package com.prinetra.gardener.component_remark_teacher.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.WeekPickerBuilder
import com.bigkoo.pickerview.listener.OnWeekSelectListener
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.ccustomview.ContentPopupWindow
import com.prinetra.gardener.common_work_teacher.ccustomview.HtTabEditText
import com.prinetra.gardener.common_work_teacher.ccustomview.SimpleCallback
import com.prinetra.gardener.common_work_teacher.ui.activity.SelectClassActivity
import com.prinetra.gardener.component_remark_teacher.R
import com.prinetra.gardener.component_remark_teacher.adapter.RemarkStuAdapter
import com.prinetra.gardener.component_remark_teacher.bean.RemarkStu
import com.prinetra.gardener.component_remark_teacher.decoration.MarginDecoration
import com.prinetra.gardener.component_remark_teacher.view.RemarkView
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.remark.StudentRemarkPresenter

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SendRemarkActivity : TeacherMvpActivity<RemarkView, StudentRemarkPresenter>(), RemarkView {
    override fun getCreateViewLayoutId(): Int {
        return R.layout.remark_activity_send_remark
    }
    override fun initData() {

    }

    /**
     * Query range of the chosen week in yyyy-MM-dd form, written only by getDate. Both stay null
     * until a week is picked, and the student field and the next-step button check them first.
     */
    private var bdate: String? = null
    private var edate: String? = null
    private var currentClass: ClassBean? = null
    /**
     * Students returned by the student picker. This is null until the picker returns and is reset
     * to null whenever the class changes. It is sent back to the picker so it can start from the
     * current choice.
     */
    private var current_SelectedStuList: ArrayList<RemarkStu>? = null
    /**
     * Last week picked, passed back to the picker as its starting selection; both values are 0
     * before any choice.
     */
    private var weekYear = 0
    private var weekNumber = 0
    /**
     * Created in initPopup, which initViews calls, and opened and closed through showPopup and
     * dismissPopup.
     */
    private var popupWindow: ContentPopupWindow? = null
    private var stuAdapter = RemarkStuAdapter(emptyList(), false)

    // Returns the Monday-to-Sunday range of the week for display and stores it as the query range
    fun getDate(year: Int, week: Int): String {
        val calendar = Calendar.getInstance()
        // clear resets every field, including the time of day, so the result depends only on the
        // year, week and day set below.
        calendar.clear()
        // With Monday as the first day, setting SUNDAY below lands six days after Monday in the
        // same week. Under a week that starts on Sunday it would land on the day before Monday
        // instead. Which week counts as number 1 still follows the locale's minimal days in the
        // first week.
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar[Calendar.YEAR] = year
        calendar[Calendar.WEEK_OF_YEAR] = week
        calendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        val displayF = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
        val queryF = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val from = displayF.format(calendar.time)
        // bdate is read before the calendar moves to Sunday, so it holds the Monday and edate
        // holds the Sunday.
        bdate = queryF.format(calendar.time)
        calendar[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
        val end = displayF.format(calendar.time)
        edate = queryF.format(calendar.time)
        // The result is two dotted dates joined by a hyphen, in the form yyyy.MM.dd-yyyy.MM.dd,
        // from Monday to Sunday.
        return StringBuffer().append(from).append("-").append(end).toString()
    }


    override fun initListener() {
        findViewById<HtTabEditText>(R.id.ht_chooseWeek).setClickListener(object : SimpleCallback {
            override fun run() {
                showWeekPicker()
            }
        })
        findViewById<HtTabEditText>(R.id.ht_selectClass).setClickListener(object : SimpleCallback {
            override fun run() {
                val intent = Intent(this@SendRemarkActivity, SelectClassActivity::class.java)
                // Passes the current class so the picker can show it as chosen; the result comes
                // back in onActivityResult under 1000.
                if (currentClass != null) intent.putExtra("CLASS", currentClass)
                startActivityForResult(intent, 1000)
            }
        })
        findViewById<HtTabEditText>(R.id.ht_selectStu).setClickListener(object : SimpleCallback {
            override fun run() {
                // Checks the week first and then the class, showing a toast for the first one
                // missing. The picker receives the week range, the class as a one-item list and
                // any earlier selection, and it answers under 1001.
                if (bdate != null && edate != null) {
                    if (currentClass != null) {
                        val intent = Intent(this@SendRemarkActivity, SelectStudentActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("bdate", bdate)
                        bundle.putString("edate", edate)
                        bundle.putSerializable("class_list", arrayListOf(currentClass))
                        if (current_SelectedStuList != null) {
                            bundle.putSerializable("select_stu", current_SelectedStuList)
                        }
                        intent.putExtra("bundle_data", bundle)
                        startActivityForResult(intent, 1001)
                    } else {
                        ToastUtils.showLong("请先选择班级")
                    }
                } else {
                    ToastUtils.showLong("请先选择周次")
                }
            }
        })
    }

    private fun initPopup() {
        val view: View = LayoutInflater.from(this).inflate(R.layout.remark_send_remark_popwindow, null, false)
        popupWindow = ContentPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // Restores full window opacity however the popup closes, undoing the dimming done in
        // showPopup.
        popupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                setWindowAlpha(1f)
            }
        })
        view.findViewById<TextView>(R.id.tv_remark_once).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@SendRemarkActivity, RemarkDetailActivity::class.java)
                val bundle = Bundle()
                bundle.putString("bdate", bdate)
                bundle.putString("edate", edate)
                // Both entries send the same bundle to RemarkDetailActivity and differ only in
                // this type value: 0 here and 1 in the entry below.
                bundle.putInt("type", 0)
                bundle.putSerializable("class_list", arrayListOf(currentClass))
                bundle.putSerializable("stu_list", current_SelectedStuList)
                intent.putExtra("bundle_data", bundle)
                startActivity(intent)
                dismissPopup()
            }
        })
        view.findViewById<TextView>(R.id.tv_remark_all).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@SendRemarkActivity, RemarkDetailActivity::class.java)
                val bundle = Bundle()
                bundle.putString("bdate", bdate)
                bundle.putString("edate", edate)
                bundle.putInt("type", 1)
                bundle.putSerializable("class_list", arrayListOf(currentClass))
                bundle.putSerializable("stu_list", current_SelectedStuList)
                intent.putExtra("bundle_data", bundle)
                startActivity(intent)
                dismissPopup()
            }
        })
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismissPopup()
            }
        })
    }

    private fun setWindowAlpha(alpha: Float) {
        val params = window.attributes
        params.alpha = alpha
        window.attributes = params
    }

    private fun dismissPopup() {
        // Skips the dismiss while the activity is finishing.
        if (popupWindow != null && !isFinishing) popupWindow?.dismiss()
    }

    private fun showPopup() {
        // Dims the whole activity window to half opacity while the popup sits at the bottom of
        // ll_root.
        setWindowAlpha(0.5f)
        popupWindow?.showAtLocation(findViewById<LinearLayout>(R.id.ll_root), Gravity.BOTTOM, 0, 0)
    }


    override fun initViews(savedInstanceState: Bundle?) {
        // Builds the popup here so it exists before the toolbar button can call showPopup.
        initPopup()
        findViewById<RecyclerView>(R.id.rv_selectedStu).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rv_selectedStu).adapter = stuAdapter
        findViewById<RecyclerView>(R.id.rv_selectedStu).addItemDecoration(MarginDecoration(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // A result without a CLASS extra sets the class to null.
            val temp: ClassBean? = if (data!!.getSerializableExtra("CLASS") != null) {
                data.getSerializableExtra("CLASS") as ClassBean
            } else {
                null
            }
            // The comparison uses ClassBean equality. Picking the same class again keeps the
            // chosen students. Any change clears them, the student field and the grid, since they
            // were chosen for the previous class.
            if (currentClass != temp) {
                currentClass = temp
                if (currentClass != null) {
                    LogUtils.d("====班级id===" + currentClass?.class_guid)
                    findViewById<HtTabEditText>(R.id.ht_selectClass).text = currentClass?.class_name ?: ""
                } else {
                    findViewById<HtTabEditText>(R.id.ht_selectClass).text = ""
                }
                current_SelectedStuList = null
                findViewById<HtTabEditText>(R.id.ht_selectStu).text = ""
                stuAdapter.setNewData(emptyList())
            }
        }else if(requestCode == 1001 && resultCode == Activity.RESULT_OK){
            // A missing bundle falls back to an empty one.
            val bundle = data!!.getBundleExtra("bundle_data") ?: Bundle()
            current_SelectedStuList = bundle.getSerializable("select_stu") as? ArrayList<RemarkStu>
            // A null or empty list takes the else branch, which clears the field and makes the
            // list area transparent. Otherwise the field shows the count, for example 3 students
            // give 共3人, and the list area turns white.
            if(current_SelectedStuList?.size?:0 > 0){
                findViewById<HtTabEditText>(R.id.ht_selectStu).text = "共" + (current_SelectedStuList?.size?:0) + "人"
                findViewById<LinearLayout>(R.id.ll_stuList).setBackgroundColor(Color.WHITE)
                stuAdapter.setNewData(current_SelectedStuList)
            }else{
                findViewById<HtTabEditText>(R.id.ht_selectStu).text = ""
                findViewById<LinearLayout>(R.id.ll_stuList).setBackgroundColor(Color.TRANSPARENT)
                stuAdapter.setNewData(emptyList())
            }
        }
    }


    private fun showWeekPicker() {
        val pickerView = WeekPickerBuilder(this@SendRemarkActivity, object : OnWeekSelectListener {
            // Saves the pick so the picker reopens on it, then shows the range from getDate, which
            // also sets bdate and edate.
            override fun onWeekSelect(year: Int, week: Int) {
                weekYear = year
                weekNumber = week
                findViewById<HtTabEditText>(R.id.ht_chooseWeek).text = getDate(weekYear, weekNumber)
            }
        }).setSelectedYear(weekYear).setSelectedWeek(weekNumber, true)
                .setContentTextSize(18).setTextColorOut(ContextCompat.getColor(this@SendRemarkActivity, R.color.color_999999))
                .setTextColorCenter(ContextCompat.getColor(this@SendRemarkActivity, R.color.colorPrimary))
                .setTitleBgColor(ContextCompat.getColor(this@SendRemarkActivity, R.color.white))
                .setLineSpacingMultiplier(2f).setDividerColor(ContextCompat.getColor(this@SendRemarkActivity, R.color.color_eeeeee)).build()
        pickerView.setTitleVisible(View.GONE)
        pickerView.setLabel("年")
        pickerView.setTitleDividerColor(ContextCompat.getColor(this@SendRemarkActivity, R.color.color_eeeeee))
        pickerView.show()
    }


    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle(R.string.remark_send).addRightText(R.string.next_step, object : View.OnClickListener {
            override fun onClick(view: View) {
                // Repeats the week-then-class check of the student field and adds a non-empty
                // student list. The popup opens only when all three are set, and otherwise a toast
                // names the first one missing.
                if (bdate != null && edate != null) {
                    if (currentClass != null) {
                        if (current_SelectedStuList != null && current_SelectedStuList?.size != 0) {
                            showPopup()
                        } else {
                            ToastUtils.showLong("请先选择学生")
                        }
                    } else {
                        ToastUtils.showLong("请先选择班级")
                    }
                } else {
                    ToastUtils.showLong("请先选择周次")
                }
            }
        })
    }

    override fun initPresenter(): StudentRemarkPresenter {
        return StudentRemarkPresenter()
    }
}
