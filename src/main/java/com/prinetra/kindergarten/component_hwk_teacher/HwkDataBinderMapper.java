/*
 * The data-binding mapper of the homework module, which binds no layouts of its own.
 */
package com.prinetra.kindergarten.component_hwk_teacher;

import com.prinetra.kindergarten.common_work_teacher.NoLayoutDataBinderMapper;

public class HwkDataBinderMapper extends NoLayoutDataBinderMapper {
}
