/*
 * Wires an inflated two-list layout into a class picker and a student picker, and serves as the
 * ClassDataSource that both pickers are given. Tapping a single class fetches that class's
 * students from the common API with the current search text and passes them to the student picker.
 * Tapping "all" resets the student picker, and every student tap makes the class picker refresh
 * its selection. Typing in the search field stores the text and fetches students again for the
 * selected class. populate must run after construction to store the given lists, request the
 * teacher's class list and apply the search-visibility flag, so setSearchVisible has to be called
 * before it.
 */
package app.selector.classstudent

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.FrameLayout

import app.classroom.select.ClassSelectPresenter
import app.classroom.select.StudentSelectController
import app.config2.ApiErrorCode
import app.config2.AuthUploadHelper
import app.config2.TeacherSession
import app.model.ClassDataSource

import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.interfaces.Adapter2Click
import com.prinetra.kindergarten.common_work.interfaces.Adapter3Click
import com.prinetra.kindergarten.common_work_teacher.R
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class ClassStudentSelector(private val viewStub: ViewStub) : ClassDataSource {

    /**
     * These flags change only through their setters, and isLoading, isEmpty, isDataReady and
     * hasError return them exactly as they were set.
     */
    private var classChecked = false
    private var studentChecked = false

    private var allStudentChecked = false
    private var allClassChecked = false

    private var searchVisible = false
    private var searchText = ""

    /**
     * populate replaces this list without copying it, and getClasses returns the same instance, so
     * isSelected compares against whatever list the caller passed in.
     */
    private var classBeans = arrayListOf<ClassBean>()

    private var studentInfos = arrayListOf<StudentInfo>()

    private val rootView: View

    /**
     * Both pickers are assigned in init, and the class picker's click handler reads
     * studentSelector, which is assigned after it, so that handler must not fire before init
     * finishes.
     */
    private lateinit var classSelector: ClassSelectPresenter
    private lateinit var studentSelector: StudentSelectController

    init {
        viewStub.layoutResource = R.layout.condition_class_student_selector
        // inflate swaps the stub out of its parent, so the layout resource must be set first and a
        // stub can be inflated only once.
        rootView = viewStub.inflate()

        classSelector =
            ClassSelectPresenter(rootView.findViewById(R.id.rv_data_1), object : Adapter2Click<Boolean, ClassBean> {
                override fun onClick(isAll: Boolean, classBean: ClassBean) {
                    if (isAll) {
                        studentSelector.resetAdapter()
                    } else {
                        // Each single-class tap starts a network request, and the list it returns
                        // replaces the student picker's content for that class.
                        loadStudents(classBean)
                    }
                }

            }, this)

        studentSelector = StudentSelectController(
            rootView.findViewById(R.id.rv_data_2),
            object : Adapter3Click<Boolean, Boolean, StudentInfo> {
                override fun onClick(isAll: Boolean, selectAll: Boolean, studentBean: StudentInfo) {
                    // The flags passed with a student tap are ignored here, and every tap only
                    // asks the class picker to refresh.
                    classSelector.refreshSelection()
                }

            }, this
        )

        rootView.findViewById<EditText>(R.id.et_search).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setSearchText(s?.toString() ?: "")
                // Every edit starts a request when a class is selected. With no class selected,
                // the text is only stored until the next fetch uses it.
                reloadStudentsForSelected()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

    }

    private fun reloadStudentsForSelected() {
        val classBean = classSelector.getSelectedClass()
        if (classBean != null) {
            loadStudents(classBean)
        }
    }

    private fun loadStudents(classBean: ClassBean) {
        // The view's context must be an RxAppCompatActivity, or this cast throws. The activity
        // drives scheduler switching and the progress observer.
        val activity = rootView.context as RxAppCompatActivity
        AuthUploadHelper.instance.createCommonApi()
            .getStudentsByIds("", classBean.class_guid, searchText)
            .compose(
                Transformer.switchSchedulers(
                    activity
                )
            )
            .subscribe(object : ProgressDataObserver<List<StudentInfo>>(activity, true, false) {
                override fun onSuccess(t: List<StudentInfo>?) {
                    // A null body becomes an empty list, so the picker is still updated for this
                    // class.
                    studentSelector.updateClassStudents(classBean, t ?: listOf())
                }

                override fun onError(code: Int, msg: String) {

                }

            })
    }

    fun setClassChecked(flag: Boolean) {
        classChecked = flag
    }

    fun setStudentChecked(flag: Boolean) {
        studentChecked = flag
    }

    fun setAllStudentChecked(flag: Boolean) {
        allStudentChecked = flag
    }

    fun setAllClassChecked(flag: Boolean) {
        allClassChecked = flag
    }

    override fun isDataReady(): Boolean {
        return allStudentChecked
    }

    /**
     * This returns the stored list itself, so changes the caller makes to it are visible here.
     */
    override fun getStudents(): ArrayList<StudentInfo> {
        return studentInfos
    }

    override fun isLoading(): Boolean {
        return classChecked
    }

    override fun isEmpty(): Boolean {
        return studentChecked
    }

    override fun hasError(): Boolean {
        return allClassChecked
    }

    override fun getClasses(): ArrayList<ClassBean> {
        return classBeans
    }

    override fun getContacts(): ArrayList<ClassBean> {
        // Unlike getClasses, this returns the class picker's own list, which is filled once
        // TeacherSession delivers the teacher's classes.
        return classSelector.getClassBeans()
    }

    // True when every class in the selector is among the given classes
    override fun isSelected(): Boolean {
        // Example: if the picker holds [A, B] and getClasses holds [A], this returns false at B.
        // If the picker's list is empty, it returns true.
        classSelector.getClassBeans().forEach {
            if (!getClasses().contains(it)) {
                return false
            }
        }
        return true
    }

    fun isSearchVisible(): Boolean {
        return searchVisible
    }

    fun getRootView(): View {
        return rootView
    }

    fun getSearchText(): String {
        return searchText
    }

    fun isClassFlagSet(): Boolean {
        return classChecked
    }

    fun isStudentFlagSet(): Boolean {
        return studentChecked
    }

    fun populate(classBeans: ArrayList<ClassBean>, studentBeans: ArrayList<StudentInfo>) {
        // Both lists are stored by reference, not copied.
        this.classBeans = classBeans
        this.studentInfos = studentBeans

        val activity = rootView.context as RxAppCompatActivity
        val fm = activity.supportFragmentManager
        // The class list arrives later through the callback. Until data runs, or if error runs
        // instead, the picker keeps its previous list.
        TeacherSession.getClassList(fm, activity,  object : TeacherSession.TeacherApi.Callback<List<ClassBean>> {
            override fun data(t: List<ClassBean>) {
                classSelector.setClassList(t)
            }

            override fun error(errorCode: ApiErrorCode) {

            }

        })

        // Search visibility is applied only here, so a later setSearchVisible call has no visible
        // effect until populate runs again.
        rootView.findViewById<FrameLayout>(R.id.layout_search).visibility =
            if (searchVisible) View.VISIBLE else View.GONE
    }

    fun isAllStudentFlagSet(): Boolean {
        return allStudentChecked
    }

    fun isAllClassFlagSet(): Boolean {
        return allClassChecked
    }

    fun setSearchVisible(flag: Boolean) {
        searchVisible = flag
    }

    /**
     * This only stores the text and does not fetch anything, unlike typing in the search field.
     */
    fun setSearchText(s: String) {
        searchText = s
    }

}
