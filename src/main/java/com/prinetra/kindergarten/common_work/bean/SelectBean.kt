/*
 * Wraps an optional item of any type with a mutable selection flag, unselected and null by
 * default.
 */
package com.prinetra.kindergarten.common_work.bean

class SelectBean<T>(var isSelected:Boolean=false,var bean:T?=null)
