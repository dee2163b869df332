/*
 * Event object carrying one selected class paired with one selected student.
 */
package app.selection

import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo

/**
 * As a data class, two events are equal when their pairs are equal; pair is var, so it can be
 * replaced after creation.
 */
data class SelectClassAndStuEvent(var pair: Pair<ClassBean, StudentInfo>)
