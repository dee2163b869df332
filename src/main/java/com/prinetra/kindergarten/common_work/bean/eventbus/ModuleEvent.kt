/*
 * Empty class with no fields or methods, carrying only its type.
 */
package com.prinetra.kindergarten.common_work.bean.eventbus

class ModuleEvent {
}
