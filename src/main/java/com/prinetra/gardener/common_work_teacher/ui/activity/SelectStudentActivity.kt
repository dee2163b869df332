/*
 * Shows the students of one class in a three-column grid, lets the teacher pick one of them and
 * returns that student to the caller. initViews reads the class and any earlier choice from the
 * intent, puts the class alone in the left list and builds the student adapter. Row clicks flip
 * that row's flag in selectArray and replace hasSelectedStuList with the clicked student. initData
 * loads the class's students through StudentListPresenter, both at start and on pull-to-refresh.
 * success swaps in the loaded list and refreshSelectedState rebuilds the flags from the chosen
 * student. currentClass, mAdapter and hasSelectedStuList are lateinit and set in initViews, and
 * initData and success depend on them.
 */
package com.prinetra.gardener.common_work_teacher.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.condition.view.StudentListView

import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work_teacher.R
import com.prinetra.kindergarten.remark.StudentListPresenter

import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.DividerDrawable
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class SelectStudentActivity : TeacherMvpActivity<StudentListView, StudentListPresenter>(), StudentListView {
    override fun initPresenter(): StudentListPresenter = StudentListPresenter()

    override fun getCreateViewLayoutId(): Int = R.layout.common_activity_select_stu

    private lateinit var currentClass: ClassBean

    override fun initData() {
        // This activity is passed as the view, so the result arrives in success or onError.
        present.loadStudents(currentClass, this@SelectStudentActivity)
    }

    override fun initListener() {
        findViewById<CommonRefreshLayout>(R.id.layout_refresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh reloads the same class through initData.
                initData()
            }
        })
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The cast is non-null, so the caller must always send CLASS.
        currentClass = intent.getSerializableExtra("CLASS") as ClassBean
        // STUDENT is optional; when it is present, its first entry is shown in tv_stuNum as the
        // current choice.
        var selectStuList = intent.getSerializableExtra("STUDENT") as ArrayList<StudentInfo>?
        if (selectStuList != null) {
            hasSelectedStuList = selectStuList!!
            findViewById<TextView>(R.id.tv_stuNum).setText(hasSelectedStuList[0].name)
        } else {
            // An empty list means nothing is chosen yet, so refreshSelectedState will mark every
            // row unselected.
            hasSelectedStuList = ArrayList()
        }
        findViewById<CommonRefreshLayout>(R.id.layout_refresh).updateEmpty(R.drawable.null_all, "暂无学生")
        val leftAdapter = CommonAdapter()
        leftAdapter.setResId(R.layout.common_item_data_1_selector)
        leftAdapter.setPresenter(ClassPresenterFactory())
        findViewById<RecyclerView>(R.id.rv_class).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_class).adapter = leftAdapter
        // The left list always holds exactly one item, the current class.
        leftAdapter.commonAdapterBeans.add(GroupItem.createDefault(currentClass))

        mAdapter = CommonAdapter()
        mAdapter.setResId(R.layout.common_item_data_2_selector)
        mAdapter.setPresenter(object : CommonAdapter.PresenterFactory() {
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return object : CommonAdapter.CommonAdapterHolder() {
                    override fun handle(lst: MutableList<GroupItem>, moule: GroupItem, position: Int) {
                        super.handle(lst, moule, position)
                        // The row's look is rebuilt from selectArray on every bind, so the
                        // selection survives recycling; the check mark only shows on selected
                        // rows.
                        view.isSelected = selectArray.get(position)
                        view.findViewById<ImageView>(R.id.iv_select_all).visibility = View.GONE
                        view.findViewById<ImageView>(R.id.iv_header).visibility = View.VISIBLE
                        view.findViewById<ImageView>(R.id.iv_select_item).visibility = if (view.isSelected) View.VISIBLE else View.GONE
                        val stuBean = (moule.value) as StudentInfo
                        ImageLoader.loadImage(view.findViewById(R.id.iv_header), stuBean.head, stuBean.defaultIcon)
                        view.findViewById<TextView>(R.id.tv_name).setText(stuBean.name)


                    }

                    override fun init(itemView: View) {
                        super.init(itemView)
                        itemView.setOnClickListener {
                            // 切换选中状态，选中时替换已选学生
                            var isSelect = !selectArray.get(position)
                            if (isSelect) selectArray.clear()
                            selectArray.put(position, isSelect)
                            val stuBean = commonAdapterBean.value as StudentInfo
                            // Only selecting a row changes hasSelectedStuList, and clearing the
                            // list first keeps it to a single student.
                            if (isSelect) {
                                hasSelectedStuList.clear()
                                hasSelectedStuList.add(stuBean)
                                findViewById<TextView>(R.id.tv_stuNum).setText(stuBean.name)
                            }
                            // Rebinds every row so that each one picks up the current flags in
                            // selectArray.
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        })

        findViewById<RecyclerView>(R.id.rv_stu).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_stu).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_stu).addItemDecoration(SpaceItemDecoration(0, 0, resources.getDimensionPixelSize(com.prinetra.kindergarten.common_work.R.dimen.dimen_15), resources.getDimensionPixelSize(R.dimen.dimen_34), DividerDrawable(0)))
    }

    /**
     * Flags are keyed by adapter position; refreshSelectedState replaces the whole array after
     * each load, because positions change with new data.
     */
    private var selectArray: SparseBooleanArray = SparseBooleanArray()

    // 按已选学生重新计算列表的选中状态
    private fun refreshSelectedState() {
        // A fresh array is built so flags from an earlier list cannot land on new positions. For
        // example, with B chosen and [A, B, C] loaded, the flags are false, true, false and
        // tv_stuNum shows B.
        val array = SparseBooleanArray()
        for (position in 0 until mAdapter.commonAdapterBeans.size) {
            val bean = (mAdapter.commonAdapterBeans[position].value) as StudentInfo
            if (hasSelectedStuList.size != 0 && hasSelectedStuList[0] == bean) {
                array.put(position, true)
                findViewById<TextView>(R.id.tv_stuNum).setText(bean.name)
            } else {
                array.put(position, false)
            }
        }
        selectArray = array
        mAdapter.notifyDataSetChanged()
    }

    lateinit var mAdapter: CommonAdapter
    /**
     * Starts from the intent in initViews; after any selecting click it holds exactly the clicked
     * student.
     */
    private lateinit var hasSelectedStuList: ArrayList<StudentInfo>

    /**
     * Binds the single class row, which is always drawn as selected with its side marker visible.
     */
    class ClassPresenterFactory : CommonAdapter.PresenterFactory() {
        override fun createInstance(): CommonAdapter.CommonAdapterHolder {
            return ClassItemHolder()
        }

        class ClassItemHolder : CommonAdapter.CommonAdapterHolder() {
            override fun handle(lst: MutableList<GroupItem>, moule: GroupItem, position: Int) {
                super.handle(lst, moule, position)
                val classBean: ClassBean = (moule.value) as ClassBean
                // Selection is forced on, so the visibility check below always shows view_side.
                view.isSelected = true
                view.findViewById<TextView>(R.id.tv_1_name).setText(classBean.class_name)
                view.findViewById<View>(R.id.view_side).visibility = if (view.isSelected) View.VISIBLE else View.GONE
            }
        }
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle(R.string.remark_select_stu).addRightText(R.string.sure) {
            // With no student chosen, the screen closes without setting a result, so the caller
            // gets no RESULT_OK and keeps its earlier state.
            if (hasSelectedStuList.size > 0) {
                val intent = Intent()
                intent.putExtra("STUDENT", hasSelectedStuList)
                setResult(RESULT_OK, intent)
            }
            finish()
        }
    }

    override fun success(data: List<StudentInfo>?) {
        if (data != null) {
            // A null result leaves the previous list in place but still ends the refresh below.
            mAdapter.commonAdapterBeans = GroupItem.buildListDefault(data)
            refreshSelectedState()
        }
        // The empty view is chosen from the adapter's item count after the list has been updated.
        findViewById<CommonRefreshLayout>(R.id.layout_refresh).finishSuccess(findViewById<FrameLayout>(R.id.layout_content), findViewById<View>(R.id.layout_empty), mAdapter.getItemCount() == 0, true, false)
    }

    override fun onError(errorMsg: String) {
        // A failure only ends the refresh and shows the failure state; the current list and
        // selection are kept.
        findViewById<CommonRefreshLayout>(R.id.layout_refresh).finishFailure(findViewById<FrameLayout>(R.id.layout_content), findViewById<View>(R.id.layout_empty), mAdapter.getItemCount() == 0, false)
    }
}
