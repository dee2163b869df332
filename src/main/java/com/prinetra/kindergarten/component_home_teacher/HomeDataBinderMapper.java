/*
 * The data-binding mapper of the home module, which binds no layouts of its own.
 */
package com.prinetra.kindergarten.component_home_teacher;

import com.prinetra.kindergarten.common_work_teacher.NoLayoutDataBinderMapper;

public class HomeDataBinderMapper extends NoLayoutDataBinderMapper {
}
