/*
 * Hosts a ClassStudentSelector inside vs_data_student and configures it entirely from the fragment
 * arguments. newInstance packs the class list, the student list and five flags into a Bundle under
 * WorkConstants keys. initViews unpacks them, applies the flags and then populates the selector
 * with both lists. After initViews has run, getSelectedClasses and getSelectedStudents read the
 * current picks straight from the selector.
 */
package app.condition.classstudent

import android.os.Bundle
import app.condition.presenter.ConditionStudentPresenter
import app.condition.view.ConditionStudentView
import app.selector.classstudent.ClassStudentSelector
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work_teacher.R
import kotlinx.android.synthetic.main.common_fragment_condition_student.*

class ConditionStudentFragment : BaseMvpFragment<ConditionStudentView, ConditionStudentPresenter>() ,ConditionStudentView{

    override fun createPresenter(): ConditionStudentPresenter = ConditionStudentPresenter()

    override fun getLayoutId(): Int = R.layout.common_fragment_condition_student

    // The selector owns all selection state, and this fragment keeps no copy. Until initViews
    // assigns it, the getters throw because the lateinit field is unset.
    private lateinit var conditionClassStudentSelector: ClassStudentSelector

    override fun initViews(state: Bundle?) {
        // getBoolean returns false for a missing key, so a Bundle not built by newInstance leaves
        // every option off.
        val showClassShowAll = arguments!!.getBoolean(WorkConstants.SHOW_CLASS_SHOWALL)
        val showStudentShowAll = arguments!!.getBoolean(WorkConstants.SHOW_STUDENT_SHOWALL)

        // 上面两个是 是否显示 【全部班级】【全部学生】

        val studentSingleChoose = arguments!!.getBoolean(WorkConstants.SHOW_STUDENT_ISSINGLECHOOSE)
        val classSingleChoose = arguments!!.getBoolean(WorkConstants.SHOW_CLASS_ISSINGLECHOOSE)

        val studentSearch = arguments!!.getBoolean(WorkConstants.SHOW_STUDENT_SEARCH)

        conditionClassStudentSelector = ClassStudentSelector(vs_data_student)
        conditionClassStudentSelector.setClassChecked(showClassShowAll)
        conditionClassStudentSelector.setStudentChecked(showStudentShowAll)
        conditionClassStudentSelector.setAllClassChecked(studentSingleChoose)
        conditionClassStudentSelector.setAllStudentChecked(classSingleChoose)
        conditionClassStudentSelector.setSearchVisible(studentSearch)

        // Both lists must be in the arguments as ArrayLists. If a key is missing, getSerializable
        // returns null and the non-null cast throws.
        conditionClassStudentSelector.populate(arguments!!.getSerializable(WorkConstants.SHOW_CLASS_DATA) as ArrayList <ClassBean>, arguments!!.getSerializable(WorkConstants.SHOW_STUDENT_DATA) as ArrayList<StudentInfo>)

    }

    override fun initData() {

    }

    override fun initListeners() {

    }

    companion object {
        /**
         * Builds only the argument Bundle, not a fragment. Each flag goes under its own
         * WorkConstants key, and initViews reads it back from that key.
         */
        fun newInstance( classListData: ArrayList<ClassBean>, studentListData: ArrayList<StudentInfo>
        , showClassShowAll:Boolean, showStudentShowAll:Boolean, studentSingleChoose:Boolean, classSingleChoose:Boolean, studentSearch:Boolean): Bundle {
            val args = Bundle()
            args.putSerializable(WorkConstants.SHOW_CLASS_DATA, classListData)
            args.putSerializable(WorkConstants.SHOW_STUDENT_DATA, studentListData)
            args.putBoolean(WorkConstants.SHOW_CLASS_SHOWALL, showClassShowAll)
            args.putBoolean(WorkConstants.SHOW_STUDENT_SHOWALL, showStudentShowAll)
            args.putBoolean(WorkConstants.SHOW_STUDENT_ISSINGLECHOOSE, studentSingleChoose)
            args.putBoolean(WorkConstants.SHOW_CLASS_ISSINGLECHOOSE, classSingleChoose)
            args.putBoolean(WorkConstants.SHOW_STUDENT_SEARCH, studentSearch)
            return args
        }
    }

    // Returns the selector's classes list, which reflects the user's picks at the time of the
    // call.
    fun getSelectedClasses() : ArrayList<ClassBean>{
        return conditionClassStudentSelector.classes
    }
    // Same as above for students. Valid only after initViews has created the selector.
    fun getSelectedStudents() : ArrayList<StudentInfo>{
        return conditionClassStudentSelector.students
    }
}
