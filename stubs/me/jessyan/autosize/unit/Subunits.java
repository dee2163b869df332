/* Stand-in for AndroidAutoSize's Subunits: the extra unit (pt, in, mm) that AutoSize adapts. */
package me.jessyan.autosize.unit;

public enum Subunits {
    NONE, PT, IN, MM
}
