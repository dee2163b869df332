/*
 * Two integer mode values, 0 and 1, shared as constants.
 */
package com.prinetra.kindergarten.component_album_teacher;

public class AlbumConstants {

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALT = 1;
}
