/*
 * Mutable search criteria whose five fields all start as empty strings until assigned.
 */
package com.prinetra.gardener.component_remark_teacher.bean

class SearchRearkForm(
    var currentYbid :String="",
    var currentBdate :String="",
    var currentEdate:String="",
    var currentTimetype :String="",
    var currentHidstr :String=""
)
