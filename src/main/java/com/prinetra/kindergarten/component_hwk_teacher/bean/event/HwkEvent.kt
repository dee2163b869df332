/*
 * Event payload flags for deleting, auditing or adding an item, with its id.
 */
package com.prinetra.kindergarten.component_hwk_teacher.bean.event

class HwkEvent(val toDelete: Boolean = false, val toAudit: Pair<Boolean, Boolean> = Pair(false, false), val toAdd: Boolean = false, val id: String? = null)
