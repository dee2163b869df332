/*
 * The data-binding mapper of the leave module, which binds no layouts of its own.
 */
package com.prinetra.kindergarten.component_leave_teacher;

import com.prinetra.kindergarten.common_work_teacher.NoLayoutDataBinderMapper;

public class LeaveDataBinderMapper extends NoLayoutDataBinderMapper {
}
