/*
 * Serializable parent summary nested in a growth file, with empty-string defaults.
 */
package com.prinetra.kindergarten.component_growthfile_teacher.bean

import java.io.Serializable

class ParentInfo : Serializable {

    val uid: String = ""
    val title: String = ""
    val name: String = ""
    val head: String = ""

}
