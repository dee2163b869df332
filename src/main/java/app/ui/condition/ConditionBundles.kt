/*
 * Builds the argument bundles for the condition activities routed by ConditionRouteHandler. Each
 * nested class is an ExtraData tied to the teacher component and one action, and its init block
 * writes its constructor arguments into the inherited bundle under WorkConstants keys. Boolean
 * flags such as SHOW_TIME and SHOW_STUDENT tell the receiving screen whether the related data keys
 * are present, so data keys are written only together with a true flag. TimeType, Mixed and
 * Student bundles all target SHOW_CONDITION_TIME_TYPE_STUDENT, and they differ only in which sections
 * they fill.
 */
package app.ui.condition

import app.config.AppConstants
import com.prinetra.app.common_util.helper.ExtraData
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.Info
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.view.bean.DateRangeConfig

class ConditionBundles {

    /**
     * Any combination of the time, type and class/student sections can be enabled by passing their
     * data; everything defaults to off.
     */
    class TimeTypeConditionBundle constructor(
        dateRange: DateRangeConfig? = null,
        showWeek: Boolean = false,
        showTimeTitle: Boolean = true,
        typeData: ArrayList<Array<Any>>? = null,
        classData: ArrayList<ClassBean>? = null,
        studentData: ArrayList<StudentInfo>? = null,
        showClassAll: Boolean = true,
        showStudentAll: Boolean = true,
        isSingleChooseStudent: Boolean = false,
        isSingleChooseClass: Boolean = false,
        showStudentTitle: Boolean = true,
        showStudentSearch: Boolean = false
    ) : ExtraData(
        AppConstants.WORK_TEACHER_COMPONENT, AppConstants.SHOW_CONDITION_TIME_TYPE_STUDENT
    ) {
        init {
            // A non-null dateRange turns the time section on. showWeek and showTimeTitle are
            // written only in that case.
            if (dateRange != null) {
                bundle.putBoolean(WorkConstants.SHOW_TIME, true)
                bundle.putBoolean(WorkConstants.SHOW_WEEK, showWeek)
                bundle.putBoolean(WorkConstants.SHOW_TIME_TITLE, showTimeTitle)
                bundle.putSerializable(WorkConstants.SHOW_TIME_DATA, dateRange)
            } else bundle.putBoolean(WorkConstants.SHOW_TIME, false)
            // When typeData is null the key is left out entirely, whereas MixedConditionBundle
            // always writes a list.
            if (typeData != null) {
                bundle.putSerializable(WorkConstants.SHOW_TYPE_DATA, typeData)
            }
            // The student section needs both lists. If either one is null, only SHOW_STUDENT=false
            // is written, and every class or student flag argument is ignored.
            if (classData != null && studentData != null) {
                bundle.putBoolean(WorkConstants.SHOW_STUDENT, true)
                bundle.putBoolean(WorkConstants.SHOW_STUDENT_TITLE, showStudentTitle)
                bundle.putSerializable(WorkConstants.SHOW_CLASS_DATA, classData)
                bundle.putSerializable(WorkConstants.SHOW_STUDENT_DATA, studentData)
                bundle.putBoolean(WorkConstants.SHOW_CLASS_SHOWALL, showClassAll)
                bundle.putBoolean(WorkConstants.SHOW_STUDENT_SHOWALL, showStudentAll)
                bundle.putBoolean(WorkConstants.SHOW_STUDENT_ISSINGLECHOOSE, isSingleChooseStudent)
                bundle.putBoolean(WorkConstants.SHOW_CLASS_ISSINGLECHOOSE, isSingleChooseClass)
                bundle.putBoolean(WorkConstants.SHOW_STUDENT_SEARCH, showStudentSearch)
            } else bundle.putBoolean(WorkConstants.SHOW_STUDENT, false)
        }
    }

    /**
     * Same as TimeTypeConditionBundle except that the type section is one group built from
     * typeItems, and class selection defaults to single-choice.
     */
    class MixedConditionBundle constructor(
        dateRange: DateRangeConfig? = null,
        showWeek: Boolean = false,
        showTimeTitle: Boolean = true,
        typeItems: Array<Any>? = null,
        typeTitle: String? = "",
        classData: ArrayList<ClassBean>? = null,
        studentData: ArrayList<StudentInfo>? = null,
        showClassAll: Boolean = true,
        showStudentAll: Boolean = true,
        isSingleChooseStudent: Boolean = false,
        isSingleChooseClass: Boolean = true,
        showStudentTitle: Boolean = true,
        showStudentSearch: Boolean = false
    ) : ExtraData(
        AppConstants.WORK_TEACHER_COMPONENT, AppConstants.SHOW_CONDITION_TIME_TYPE_STUDENT
    ) {
        init {
            if (dateRange != null) {
                bundle.putBoolean(WorkConstants.SHOW_TIME, true)
                bundle.putBoolean(WorkConstants.SHOW_WEEK, showWeek)
                bundle.putBoolean(WorkConstants.SHOW_TIME_TITLE, showTimeTitle)
                bundle.putSerializable(WorkConstants.SHOW_TIME_DATA, dateRange)
            } else bundle.putBoolean(WorkConstants.SHOW_TIME, false)
            // Builds at most one group, with the title first when it is non-null. For example,
            // title T with items a and b gives [[T, a, b]], a null title gives [[a, b]], and null
            // items give an empty list.
            val typeData = ArrayList<Array<Any>>()
            if (typeItems != null) {
                val lst = ArrayList<Any>()
                if (typeTitle != null) {
                    lst.add(typeTitle)
                    lst.addAll(typeItems)
                } else {
                    lst.addAll(typeItems)
                }
                typeData.add(lst.toTypedArray())
            }
            // Always written, even when empty, unlike in TimeTypeConditionBundle.
            bundle.putSerializable(WorkConstants.SHOW_TYPE_DATA, typeData)
            if (classData != null && studentData != null) {
                bundle.putBoolean(WorkConstants.SHOW_STUDENT, true)
                bundle.putBoolean(WorkConstants.SHOW_STUDENT_TITLE, showStudentTitle)
                bundle.putSerializable(WorkConstants.SHOW_CLASS_DATA, classData)
                bundle.putSerializable(WorkConstants.SHOW_STUDENT_DATA, studentData)
                bundle.putBoolean(WorkConstants.SHOW_CLASS_SHOWALL, showClassAll)
                bundle.putBoolean(WorkConstants.SHOW_STUDENT_SHOWALL, showStudentAll)
                bundle.putBoolean(WorkConstants.SHOW_STUDENT_ISSINGLECHOOSE, isSingleChooseStudent)
                bundle.putBoolean(WorkConstants.SHOW_CLASS_ISSINGLECHOOSE, isSingleChooseClass)
                bundle.putBoolean(WorkConstants.SHOW_STUDENT_SEARCH, showStudentSearch)
            } else bundle.putBoolean(WorkConstants.SHOW_STUDENT, false)
        }
    }

    /**
     * Fills only the student section. No SHOW_TIME or type key is written, nor the class show-all,
     * class single-choice or search flags.
     */
    class StudentConditionBundle constructor(
        classData: ArrayList<ClassBean>? = null,
        studentData: ArrayList<StudentInfo>? = null,
        showStudentAll: Boolean,
        isSingleChooseStudent: Boolean,
        showStudentTitle: Boolean
    ) : ExtraData(
        AppConstants.WORK_TEACHER_COMPONENT, AppConstants.SHOW_CONDITION_TIME_TYPE_STUDENT
    ) {
        init {
            if (classData != null && studentData != null) {
                bundle.putBoolean(WorkConstants.SHOW_STUDENT, true)
                bundle.putBoolean(WorkConstants.SHOW_STUDENT_TITLE, showStudentTitle)
                bundle.putBoolean(WorkConstants.SHOW_STUDENT_SHOWALL, showStudentAll)
                bundle.putBoolean(WorkConstants.SHOW_STUDENT_ISSINGLECHOOSE, isSingleChooseStudent)
                bundle.putSerializable(WorkConstants.SHOW_CLASS_DATA, classData)
                bundle.putSerializable(WorkConstants.SHOW_STUDENT_DATA, studentData)
            } else bundle.putBoolean(WorkConstants.SHOW_STUDENT, false)
        }
    }

    /**
     * All arguments are non-null and written unconditionally, with no SHOW_STUDENT flag.
     * classListData goes under its own key, separate from classData. The target is
     * SHOW_CONDITION_CLASS_STUDENT.
     */
    class ClassConditionBundle constructor(
        classListData: ArrayList<ClassBean>,
        classData: ArrayList<ClassBean>,
        studentData: ArrayList<StudentInfo>,
        showClassAll: Boolean,
        showStudentAll: Boolean,
        isSingleChooseStudent: Boolean,
        isSingleChooseClass: Boolean,
        conditionFromClass: Boolean,
        showStudentSearch: Boolean
    ) : ExtraData(
        AppConstants.WORK_TEACHER_COMPONENT,
        AppConstants.SHOW_CONDITION_CLASS_STUDENT
    ) {
        init {
            bundle.putSerializable(WorkConstants.SHOW_CLASS_LIST_DATA, classListData)
            bundle.putSerializable(WorkConstants.SHOW_CLASS_DATA, classData)
            bundle.putSerializable(WorkConstants.SHOW_STUDENT_DATA, studentData)
            bundle.putBoolean(WorkConstants.SHOW_CLASS_SHOWALL, showClassAll)
            bundle.putBoolean(WorkConstants.SHOW_STUDENT_SHOWALL, showStudentAll)
            bundle.putBoolean(WorkConstants.SHOW_STUDENT_ISSINGLECHOOSE, isSingleChooseStudent)
            bundle.putBoolean(WorkConstants.SHOW_CLASS_ISSINGLECHOOSE, isSingleChooseClass)
            bundle.putBoolean(WorkConstants.CONDITION_FROM_CLASS, conditionFromClass)
            bundle.putBoolean(WorkConstants.SHOW_STUDENT_SEARCH, showStudentSearch)
        }
    }

    class TeacherConditionBundle constructor(
        infos: ArrayList<Info>
    ) : ExtraData(
        AppConstants.WORK_TEACHER_COMPONENT, AppConstants.SHOW_CONDITION_TEACHER
    ) {
        /**
         * Besides the teacher list, IS_OFFICE is always set to true under a literal key rather
         * than a WorkConstants one.
         */
        init {
            bundle.putSerializable(WorkConstants.CONDITION_TEACHER, infos)
            bundle.putBoolean("IS_OFFICE", true)
        }
    }

    class StudentTeacherConditionBundle constructor(
        students: ArrayList<StudentInfo>,
        teachers: ArrayList<Info>,
        ids: ArrayList<String>
    ) : ExtraData(
        AppConstants.WORK_TEACHER_COMPONENT, AppConstants.SHOW_CONDITION_STUDENT_TEACHER
    ) {
        /**
         * The students, teachers and ids lists are each written under their own CONDITION key for
         * the SHOW_CONDITION_STUDENT_TEACHER action.
         */
        init {
            bundle.putSerializable(WorkConstants.CONDITION_STUDENT, students)
            bundle.putSerializable(WorkConstants.CONDITION_TEACHER, teachers)
            bundle.putSerializable(WorkConstants.CONDITION_IDS, ids)
        }
    }
}
