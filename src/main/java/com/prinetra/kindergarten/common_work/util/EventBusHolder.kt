/*
 * Lazily creates one EventBusHolder whose eventBus holds the c_2 returned by c_2.f().
 */
package com.prinetra.kindergarten.common_work.util

import g.c.a.c_2

class EventBusHolder private constructor() {
    val eventBus : c_2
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
        eventBus = c_2.f()
    }

}
