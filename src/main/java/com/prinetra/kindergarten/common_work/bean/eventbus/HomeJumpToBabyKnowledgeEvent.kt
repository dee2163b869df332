/*
 * Empty class whose instances carry no data beyond their type.
 */
package com.prinetra.kindergarten.common_work.bean.eventbus

class HomeJumpToBabyKnowledgeEvent {
}
