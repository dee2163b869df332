/*
 * Carries a flag saying whether the album red dot should show.
 */
package com.prinetra.kindergarten.component_album_teacher.bean

/**
 * showRedPoint is a var, so holders can change it after creation.
 */
class AlbumRedDotEvent(var showRedPoint: Boolean)
