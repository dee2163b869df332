/*
 * Holds two string constants shared as keys, for passed data and select-all IDs.
 */
package com.prinetra.app.common_util.constant

class CommonConstants {

    companion object {

        //数据的key
        const val DATA_KEY = "KEY_DATA"

        //选择全部时的id
        const val ALL_ID_KEY = "CC_ALL_ID"

    }

}
