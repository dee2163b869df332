/*
 * Holds one scan result: a card string, integer type and user_guid.
 */
package com.prinetra.kindergarten.common_work.bean

data class ScanResultBean (var card:String,var type:Int,var user_guid:String)
