/*
 * Declares an empty final class with no fields or methods.
 */
package com.prinetra.kindergarten.component_teacher_personal.placeholder;

public final class PersonalPlaceholder {
}
