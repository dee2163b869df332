/*
 * One fee item; Gson reads fee from the JSON key money.
 */
package com.prinetra.kindergarten.component_teacher_pay.bean

import com.google.gson.annotations.SerializedName

data class PayMoney(
    @SerializedName(value = "money")
    val fee: String,
    val name: String
)
