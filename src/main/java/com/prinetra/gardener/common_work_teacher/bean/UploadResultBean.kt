/*
 * Carries an upload result as two strings, fid and s_name.
 */
package com.prinetra.gardener.common_work_teacher.bean

data class UploadResultBean(val fid: String, val s_name: String)
