/*
 * Pairs two BabyCourseBean lists, one for courses and one for knowledge items.
 */
package com.prinetra.kindergarten.common_work.bean

data class HomePageBabyBean(
    val course_list: List<BabyCourseBean>,
    val knowledge_list: List<BabyCourseBean>
)
