/*
 * Shows a class's student contacts as a grouped list and lets the user toggle students into a
 * shared selection. Picking a class in the class selector, pulling to refresh, or submitting a
 * non-empty search all call loadStudents. That asks the presenter for contacts of the chosen
 * class, and onStudentContactsLoaded rebuilds the adapter from the result. Each row is drawn by a
 * holder made by one of two factories, chosen by the item's type. Contact rows read and change the
 * fragment's students list directly.
 */
package app.condition.classstudent

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.LogUtils
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.ContactBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.gardener.common_work_teacher.ccustomview.ClassSelectView
import app.condition.view.ContactStudentView
import app.condition.view.HideIdsView
import app.condition.presenter.StudentContactPresenter
import com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout
import com.prinetra.kindergarten.common_work.widget.search.SearchView
import com.prinetra.kindergarten.common_work_teacher.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class StudentSelectFragment : BaseMvpFragment<ContactStudentView,StudentContactPresenter>(),ContactStudentView {
    /**
     * The current selection, shared by reference with every contact row holder. It is replaced in
     * initViews by the list passed in the arguments, so the selection starts from what the caller
     * supplied.
     */
    var students = arrayListOf<StudentInfo>()
    companion object {
        // The "DATA" key must match the one initViews reads back.
        fun createArguments(students : ArrayList<StudentInfo>) : Bundle {
            val bundle = Bundle()
            bundle.putSerializable("DATA" ,students)
            return bundle
        }
    }

    /**
     * Stays empty until a class is picked, and loadStudents does nothing while it is empty.
     */
    var classGuid = ""

    /**
     * If the host activity implements HideIdsView, it is handed to the presenter as a filter;
     * otherwise the presenter is created without one.
     */
    override fun createPresenter(): StudentContactPresenter {
        val presenter = StudentContactPresenter()
        activity?.run {
            if (this is HideIdsView) {
                presenter.filter = this
            }
        }
        return presenter
    }

    /**
     * Replaces the adapter's whole content rather than appending. Each ContactBean's type becomes
     * the item type, so 0 uses the sort header layout and 1 uses the contact layout registered in
     * initViews. The adapter must therefore already be attached to rv_data.
     */
    override fun onStudentContactsLoaded(
        data: java.util.ArrayList<ContactBean<StudentInfo>>
    ) {
        val rv_data = requireView().findViewById<RecyclerView>(R.id.rv_data)
        val adapter = rv_data.adapter as CommonAdapter
        adapter.commonAdapterBeans.clear()
        data.forEach {
            adapter.commonAdapterBeans.add(GroupItem.create(it.type,it))
        }
        adapter.notifyDataSetChanged()
        // Passing itemCount == 0 lets the refresh layout show layout_empty when no rows came back.
        requireView().findViewById<CommonRefreshLayout>(R.id.layout_refresh).finishSuccess(
           rv_data,requireView().findViewById(R.id.layout_empty), adapter.itemCount == 0,true,false)
    }



    override fun getLayoutId() = R.layout.common_fragment_student_select

    override fun initData() {
    }

    override fun onError(message: String) {
        requireView().findViewById<CommonRefreshLayout>(R.id.layout_refresh).finishFailure(
             requireView().findViewById(R.id.rv_data),requireView().findViewById(R.id.layout_empty),
            true,false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The class-selection callback is set before reloadClasses, so a selection made as the classes
     * load still reaches loadStudents.
     */
    override fun initListeners() {

        requireView().findViewById<CommonRefreshLayout>(R.id.layout_refresh).setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    if (TextUtils.isEmpty(classGuid)) {
                        refreshLayout.finishRefresh()
                    }
                    loadStudents()
                }
            })
        requireView().findViewById<ClassSelectView>(R.id.classSelectView).callBack = object : ClassSelectView.ClassSelectListener {
                override fun onClassSelected(bean: ClassBean) {
                    classGuid = bean.class_guid
                    LogUtils.d("====TTT==触发了获取学生班级通讯录${bean.class_guid},,,,,${bean.class_name}")
                    loadStudents()
                }
            }
        requireView().findViewById<ClassSelectView>(R.id.classSelectView).reloadClasses()

    }

    /**
     * Assumes the fragment was created with arguments from createArguments, since the "DATA" entry
     * is read and cast without a check.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        arguments!!.run {
            students = getSerializable("DATA") as ArrayList<StudentInfo>
        }

        requireView().findViewById<SearchView>(R.id.search_view).setCustomLayout(R.layout.layout_search_grey)
        requireView().findViewById<SearchView>(R.id.search_view).searchListener = object : SearchView.SearchListener {
                override fun onCancel() {

                }

                override fun onSearch(text: CharSequence) {
                    LogUtils.d("c===$text")
                    // An empty query does not trigger a load, so clearing the search field leaves
                    // the current rows in place.
                    if (!TextUtils.isEmpty(text.toString())) {
                        loadStudents()
                    }
                }
            }
        // Type 0 maps to the sort header and type 1 to a contact row, matching the item types set
        // in onStudentContactsLoaded.
        val adapter = CommonAdapter()
        adapter.addResId(0,R.layout.common_item_sort)
        adapter.addResId(1,R.layout.common_item_contact)
        adapter.setPresenter(0,SortPresenterFactory())
        adapter.setPresenter(1,ContactPresenterFactory(this,adapter))
        val rv_data = requireView().findViewById<RecyclerView>(R.id.rv_data)
        rv_data.layoutManager= LinearLayoutManager(context!!)
        rv_data.adapter = adapter
    }


    // Only loads once a class has been selected
    private fun loadStudents() {
        if (!TextUtils.isEmpty(classGuid)) {

            // Combines the stored "yid" preference, the selected class and the current search text
            // into one request.
            presenter.loadStudents(SPUtils.getInstance().getString("yid"), classGuid,
                requireView().findViewById<SearchView>(R.id.search_view).getSearchText(),
                    mActivity)


        }
    }

    /**
     * Keeps the fragment and the adapter so its holders can read the shared selection and refresh
     * their own row.
     */
    internal class ContactPresenterFactory(private val fragment: StudentSelectFragment,val adapter: CommonAdapter) : CommonAdapter.PresenterFactory() {
        override fun createInstance(): CommonAdapter.CommonAdapterHolder {
            return ContactItemHolder(this)
        }



        internal class ContactItemHolder (private val presenterFactory: ContactPresenterFactory): CommonAdapter.CommonAdapterHolder() {
            override fun handle(list: MutableList<GroupItem>, item: GroupItem, pos: Int) {
                super.handle(list, item, pos)
                val bean = item.value as ContactBean<StudentInfo>
                ImageLoader.load(view.findViewById<ImageView>(R.id.iv_head),
                    bean.obj?.head,bean.obj?.defaultIcon)
                view.findViewById<TextView>(R.id.tv_name).text = bean.obj?.name
                view.findViewById<TextView>(R.id.tv_info).text = bean.obj?.class_name
                // Selection is tested with contains, so it relies on StudentInfo equality to match
                // students passed in through the arguments.
                view.isSelected = presenterFactory.fragment.students.contains(bean.obj)
            }

            override fun init(parent: View) {
                super.init(parent)
                parent.setOnClickListener(ContactItemClickListener(this))
            }

            // Toggles the clicked student in the fragment's selection
            internal class ContactItemClickListener(private val holder: ContactItemHolder) : View.OnClickListener {
                override fun onClick(v: View) {
                    // Flips membership of the row's student. For example, a student already in the
                    // list is removed, and a student not in it is added. A bean with a null obj is
                    // never added.
                    val bean = holder.commonAdapterBean.value as ContactBean<StudentInfo>
                    val students = holder.presenterFactory.fragment.students
                    if (students.contains(bean.obj)) {
                        students.remove(bean.obj)
                    } else if (bean.obj != null) {
                        students.add(bean.obj!!)
                    }
                    // Rebinding just this row makes handle recompute isSelected from the updated
                    // list.
                    holder.presenterFactory.adapter.notifyItemChanged(holder.position)
                }
            }
        }
    }

    /**
     * Draws the group headers, type 0 items, which show each group's nameFirst as the index
     * letter.
     */
    internal class SortPresenterFactory : CommonAdapter.PresenterFactory() {
        override fun createInstance(): CommonAdapter.CommonAdapterHolder {
            return SortHeaderHolder()
        }

        internal class SortHeaderHolder : CommonAdapter.CommonAdapterHolder() {
            override fun handle(list: MutableList<GroupItem>, item: GroupItem, pos: Int) {
                super.handle(list, item, pos)
                val bean = item.value as ContactBean<StudentInfo>
                view.findViewById<TextView>(R.id.tv_index).text = bean.nameFirst
            }
        }
    }

}
