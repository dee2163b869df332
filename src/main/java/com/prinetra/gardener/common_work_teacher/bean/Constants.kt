/*
 * Five consecutive integer ids, 0 through 4, for agreement, privacy and data-collection entries.
 */
package com.prinetra.gardener.common_work_teacher.bean

object Constants {
    const val AGREEMENT = 0
    const val PROTECTED_AGREEMENT = 1
    const val THIRD_USER_COLLECT = 2
    const val USER_PRIVACY_SUMMARY = 3
    const val USER_COLLECT = 4
}
