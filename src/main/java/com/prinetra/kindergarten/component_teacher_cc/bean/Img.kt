/*
 * Holds an image's fid and full URL, both empty strings by default.
 */
package com.prinetra.kindergarten.component_teacher_cc.bean

class Img {
    val fid: String=""
    val full_url: String=""
}
