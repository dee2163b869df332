/*
 * The data-binding mapper of the bus module, which binds no layouts of its own.
 */
package com.prinetra.kindergarten.component_bus_teacher;

import com.prinetra.kindergarten.common_work_teacher.NoLayoutDataBinderMapper;

public class BusDataBinderMapper extends NoLayoutDataBinderMapper {
}
