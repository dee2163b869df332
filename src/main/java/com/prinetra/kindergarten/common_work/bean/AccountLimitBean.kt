/*
 * Account entry that is read from fields. inRange ignores the map keys and reports whether the
 * phone equals the account of any bean in any list.
 */
package com.prinetra.kindergarten.common_work.bean

class AccountLimitBean {
    var id: String? = null
    var app: String? = null
    var account: String? = null
    var version: String? = null

    companion object {
        fun inRange(phone: String?, accountLimitBeanMap: Map<String, List<AccountLimitBean>>): Boolean {
            for ((_, value) in accountLimitBeanMap) {
                for (accountLimitBean in value)
                    // Kotlin == calls equals and allows nulls, so a null phone matches a bean
                    // whose account is null.
                    if (phone == accountLimitBean.account)
                        return true
            }
            return false
        }
    }
}
