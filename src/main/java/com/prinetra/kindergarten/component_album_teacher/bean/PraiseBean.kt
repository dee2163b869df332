/*
 * Holds a praising user's name and id.
 */
package com.prinetra.kindergarten.component_album_teacher.bean

import android.text.SpannableStringBuilder

data class PraiseBean(var praiseUserName: String?, var praiseUserId: String?) {
    /**
     * Declared in the class body, so equals, hashCode and copy ignore it.
     */
    var formatString: SpannableStringBuilder? = null
}
