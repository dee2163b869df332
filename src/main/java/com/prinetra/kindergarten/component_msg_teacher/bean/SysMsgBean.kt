/*
 * Holds one system message's text with separate version and code fields for two platforms.
 */
package com.prinetra.kindergarten.component_msg_teacher.bean

import java.io.Serializable

/**
 * Every field defaults to an empty string, so missing values are never null.
 */
data class SysMsgBean(val code:String="",
                      val code_ios:String="",
                      val verson:String="",
                      val verson_ios:String="",
                      val title:String="",
                      val content:String="",
                      val addtime:String=""):Serializable
