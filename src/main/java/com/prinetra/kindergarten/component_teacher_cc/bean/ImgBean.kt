/*
 * Data class whose equality, hash and copy all cover id, img and kc_id.
 */
package com.prinetra.kindergarten.component_teacher_cc.bean

data class ImgBean(var id: String, var img: String, var kc_id: String)
