/*
 * The data-binding mapper of the campus module, which binds no layouts of its own.
 */
package com.prinetra.kindergarten.component_campus_teacher;

import com.prinetra.kindergarten.common_work_teacher.NoLayoutDataBinderMapper;

public class CampusTeacherDataBinderMapper extends NoLayoutDataBinderMapper {
}
