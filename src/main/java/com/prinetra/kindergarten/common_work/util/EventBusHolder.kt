/*
 * Lazily creates one EventBusHolder whose eventBus holds the EventBus returned by EventBus.getDefault().
 */
package com.prinetra.kindergarten.common_work.util

import org.greenrobot.eventbus.EventBus

class EventBusHolder private constructor() {
    val eventBus : EventBus
    companion object {
        /**
         * The getter builds the instance on first read, so the !! in getInstance never sees null.
         */
        private var sInstance: EventBusHolder? = null
            get() {
                if(field == null) {
                    field = EventBusHolder()
                }
                return field
            }
            set(value) {
                field = value
            }

        /**
         * Synchronized so that two threads reading sInstance at once cannot create two holders.
         */
        @Synchronized
        fun getInstance(): EventBusHolder {
            return sInstance!!
        }
    }

    init {
        eventBus = EventBus.getDefault()
    }

}
