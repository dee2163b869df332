/*
 * Plain int codes 0 and 1 for two card types; no other values are defined here.
 */
package com.prinetra.kindergarten.component_remake_card_teacher;

public class RemakeCardType {
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;

}
