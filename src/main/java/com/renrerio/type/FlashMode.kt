/*
 * The flash modes a camera with a flash unit offers.
 */
package com.renrerio.type

enum class FlashMode {
    OFF,
    ON,
    AUTO,
    TORCH
}
