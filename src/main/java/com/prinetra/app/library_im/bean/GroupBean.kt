/*
 * Immutable group entry: number, name, string flags for top and show, and its manager.
 */
package com.prinetra.app.library_im.bean

data class GroupBean(
    val group_num: Int,
    val group_name: String,
    val is_top: String,
    val is_show: String,
    val manage_name: String,
    val manage_guid: String
)
