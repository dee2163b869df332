/*
 * Serializable value and label pair whose htjyMsg returns desc; it keeps identity equality.
 */
package com.prinetra.kindergarten.common_work.interfaces

class ISimpleTypeSelector(val value: String, val desc: String) : IShowMsg {
    override val htjyMsg: String
        get() = desc
}
