/*
 * Describes one GATT characteristic by its characteristic and service UUIDs plus a kind number,
 * with mutable label, length, display name and alias. It is Serializable so lists of it can be
 * stored.
 */
package com.prinetra.kindergarten.morningcheck.bluetooth

import java.io.Serializable
import java.util.UUID

class DetailItem(var kind: Int, var characteristicUuid: UUID, var serviceUuid: UUID) : Serializable {

    companion object {
        private const val KIND_ZERO = 0
        private var kindOne = 1

        init {
            kindOne = 1
        }

        fun getKindZero(): Int{
            return KIND_ZERO
        }

        /**
         * DeviceRecordStore tags every characteristic it discovers with this kind.
         */
        fun getKindOne(): Int{
            return kindOne
        }
    }

    var label = ""
    var length = 32 // default
    var displayName: String? = null
    var alias: String? = null
}
