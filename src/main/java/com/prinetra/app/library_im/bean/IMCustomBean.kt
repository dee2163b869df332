/*
 * Parsed payload of a custom message: a numeric code picks the kind, content carries its text.
 */
package com.prinetra.app.library_im.bean

class IMCustomBean(
    var code: Int = 0,
    var content: String? = null,
    var uid: String? = null,
    var id: String? = null
)
