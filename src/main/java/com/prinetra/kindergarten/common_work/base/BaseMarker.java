/*
 * Empty interface with no members, usable only as a type marker.
 */
package com.prinetra.kindergarten.common_work.base;

public interface BaseMarker {
}
