/*
 * Carries one toDel flag, false unless the creator passes true.
 */
package com.prinetra.app.library_im.bean.eventbus

class GroupEvent(val toDel: Boolean = false)
