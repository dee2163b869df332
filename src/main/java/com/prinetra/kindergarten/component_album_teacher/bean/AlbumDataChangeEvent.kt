/*
 * Pairs an album with a mutable Int code telling listeners what changed.
 */
package com.prinetra.kindergarten.component_album_teacher.bean

class AlbumDataChangeEvent(var bean: AlbumInfoBean, var type: Int) {

    companion object {
        /**
         * Distinct codes one to six, stored in type.
         */
        val TYPE_DELETE_ALBUM = 1
        val TYPE_DELETE_COMMENT = 2
        val TYPE_ADD_COMMENT = 3
        val TYPE_ADD_COMMENT_TWO = 4
        val TYPE_PRAISE = 5
        val TYPE_CANCEL_PRAISE = 6

    }
}
