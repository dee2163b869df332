/*
 * Serializable pair of file name and url. Both fields are nullable and start as null.
 */
package com.prinetra.kindergarten.common_work.bean

import java.io.Serializable

class FileBean : Serializable {

    /**
    file_name	文件名
    url	文件地址
     */
    var file_name: String? = null
    var url: String? = null
}
