package com.prinetra.gardener.common_work_teacher.bean

/**
 * Mutable holder for a picture url and fid, both null until they are assigned.
 */
class PicBean {
    var url: String? = null
    var fid: String? = null
}
