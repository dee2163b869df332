/*
 * Picks a camera size from a fixed set of candidates, either the smallest one covering a required
 * size or the one whose area is closest to a target.
 */
package com.renrerio.size

import com.renrerio.type.CameraSize

class SizeSelector(private val sizes: Array<CameraSize>) {

    /**
     * If no candidate covers the requested size, the sorted array's last element is returned.
     * Example: from 640x480 and 1920x1080, a request for 800x600 returns 1920x1080.
     */
    fun findSmallestContaining(size: CameraSize): CameraSize {
        // Sorting happens in place, so the caller's array is reordered. An empty array makes
        // last() throw NoSuchElementException.
        sizes.sort()
        var match = sizes.last()
        var area = Int.MAX_VALUE
        for (item in sizes) {
            if (item.width >= size.width && item.height >= size.height) {
                if (item.area() < area) {
                    area = item.area()
                    match = item
                }
            }
        }
        return match
    }

    fun findClosestArea(area: Int): CameraSize {
        sizes.sort()
        var match = sizes.last()
        for (item in sizes) {
            // The comparison is strict, so on a tie the current match is kept. Example: for area
            // 300000, 640x480 (307200) beats 1280x720 (921600).
            if (Math.abs(area - item.area()) < Math.abs(area - match.area())) {
                match = item
            }
        }
        return match
    }
}
