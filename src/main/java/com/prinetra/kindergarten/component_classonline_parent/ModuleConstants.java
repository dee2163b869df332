/*
 * Holds two int view-type codes: 0 for the default type and 1 for the alternate.
 */
package com.prinetra.kindergarten.component_classonline_parent;

public class ModuleConstants {
    public static final int VIEW_TYPE_DEFAULT = 0;
    public static final int VIEW_TYPE_ALT = 1;
}
