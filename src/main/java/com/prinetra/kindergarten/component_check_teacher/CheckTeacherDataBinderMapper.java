/*
 * The data-binding mapper of the attendance module, which binds no layouts of its own.
 */
package com.prinetra.kindergarten.component_check_teacher;

import com.prinetra.kindergarten.common_work_teacher.NoLayoutDataBinderMapper;

public class CheckTeacherDataBinderMapper extends NoLayoutDataBinderMapper {
}
