/*
 * One growth-file picture, holding its img string and id.
 */
package com.prinetra.kindergarten.component_growthfile_teacher.bean

import java.io.Serializable

class Pic : Serializable {

    val img: String = ""
    val id: String = ""

}
