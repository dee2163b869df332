/*
 * Stateless class, so only its type tells instances apart from other events.
 */
package com.prinetra.kindergarten.common_work.bean.eventbus

class HomeJumpToClassEvent {
}
