/*
 * Serializable class with no fields, so an instance carries only its type.
 */
package com.prinetra.kindergarten.common_work.bean.eventbus

import java.io.Serializable

class EventTimeEnd : Serializable{
}
