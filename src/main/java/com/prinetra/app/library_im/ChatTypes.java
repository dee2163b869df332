/*
 * Two int codes, 0 and 1, that callers compare chat kinds against.
 */
package com.prinetra.app.library_im;

public class ChatTypes {

    public static final int TYPE_FIRST = 0;

    public static final int TYPE_SECOND = 1;

}
