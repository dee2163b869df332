/*
 * Event pairing an action string with an optional payload of any type, null by default.
 */
package com.prinetra.kindergarten.common_work.bean.eventbus

data class BaseEvent(val action:String,val obj:Any?=null)
