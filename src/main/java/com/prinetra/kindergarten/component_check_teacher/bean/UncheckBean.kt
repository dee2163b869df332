/*
 * Declares an empty class with no properties, members or constructor parameters.
 */
package com.prinetra.kindergarten.component_check_teacher.bean

class UncheckBean
