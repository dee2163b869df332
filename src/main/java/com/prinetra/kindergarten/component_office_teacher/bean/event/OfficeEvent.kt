/*
 * Tells listeners which notice action happened, optionally with an id; every flag defaults to
 * false.
 */
package com.prinetra.kindergarten.component_office_teacher.bean.event

class OfficeEvent(val toAudit: Boolean = false, val toDelete: Boolean = false, val toAdd: Boolean = false, val id: String? = null)
