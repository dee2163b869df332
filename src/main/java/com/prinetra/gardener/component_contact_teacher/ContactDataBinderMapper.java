/*
 * The data-binding mapper of the contacts module, which binds no layouts of its own.
 */
package com.prinetra.gardener.component_contact_teacher;

import com.prinetra.kindergarten.common_work_teacher.NoLayoutDataBinderMapper;

public class ContactDataBinderMapper extends NoLayoutDataBinderMapper {
}
