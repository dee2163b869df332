/*
 * The direction a camera lens faces.
 */
package com.renrerio.type

enum class LensFacing {
    BACK,
    FRONT
}
