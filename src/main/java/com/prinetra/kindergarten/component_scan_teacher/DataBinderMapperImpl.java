/*
 * The data-binding mapper of the scan module, which binds no layouts of its own.
 */
package com.prinetra.kindergarten.component_scan_teacher;

import com.prinetra.kindergarten.common_work_teacher.NoLayoutDataBinderMapper;

public class DataBinderMapperImpl extends NoLayoutDataBinderMapper {
}
