/*
 * Helpers for age text, dates, simple JSON text, number rounding, privacy consent and rate-limited
 * runtime permission requests. Age text flows getAgeText → parseDate → formatAge → calculateAge →
 * calculateDateParts. That last step uses monthsBetween and isLastDayOfMonth to split the gap into
 * years, months and days. The privacy flag lives in the SPUtils store "keep", and per-permission
 * request times live in "PERMISSION_KEY". getLocalIpAddress reads the privacy flag before it
 * touches the network.
 */
package com.prinetra.kindergarten.common_work.util

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.prinetra.kindergarten2.R
import com.prinetra.kindergarten.common_work.interfaces.IPermissionListener
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.json.JSONObject

object CommonUtil {
    //计算出生天数
    private fun calculateAge(birthDate: Date): IntArray {
        // 先判断传进来的日期是否大于当前日期，
        // 如果大于，则返回
        val currentDate = Calendar.getInstance()
        // A birth date later than now yields [0, 0, 0] instead of negative parts.
        if (currentDate.time.before(birthDate)) {
            LogUtils.d("生日大于今天，不合法，请检查！")
            return intArrayOf(0, 0, 0)
        }
        // 生日
        val calendar = Calendar.getInstance()
        calendar.time = birthDate
        // currentDate is a fresh Calendar here, so the month shift done inside calculateDateParts
        // affects nothing else.
        return calculateDateParts(calendar, currentDate)
    }


    /**
     * 获取月数
     */
    private fun monthsBetween(calendar: Calendar, currentDate: Calendar): Int {

        val birthYear = calendar[Calendar.YEAR]
        val birthMonth = calendar[Calendar.MONTH]
        val currentYear = currentDate[Calendar.YEAR]
        val currentMonth = currentDate[Calendar.MONTH]
        // The day of month is ignored: January 2020 to March 2021 gives 12 + 2 = 14.
        val month = (currentYear - birthYear) * 12 + (currentMonth - birthMonth)
        return month
    }

    /**
     * 获取日单位
     */
    private fun calculateDateParts(calendar: Calendar, currentDate: Calendar): IntArray {
        // 生日日期的年月日
        val birthDay = calendar[Calendar.DAY_OF_MONTH]
        // Returns [years, months, days]. currentDate may be moved back one month when today's day
        // of month is earlier than the birth day.
        val currentDay = currentDate[Calendar.DAY_OF_MONTH]
        var month: Int
        var day = currentDay
        // When the birth day has been reached this month, the month count stands and days are a
        // plain difference. For example, born on the 5th and today the 20th gives 15 days.
        if (birthDay <= currentDay) {
            month = monthsBetween(calendar, currentDate)
            day = currentDay - birthDay
        } else {
            if (isLastDayOfMonth(calendar)) {
                if (isLastDayOfMonth(currentDate)) {
                    month = monthsBetween(calendar, currentDate)
                    day = 0
                } else {
                    // Handles a birth on a month's last day when today is not a month's last day.
                    // It counts up to the same day last month and adds today's day + 1. For
                    // example, born 31 Jan 2020, today 15 Mar 2021 → 13 months, 16 days → [1, 1,
                    // 16].
                    currentDate.add(Calendar.MONTH, -1)
                    month = monthsBetween(calendar, currentDate)
                    day = day + 1
                }
            } else {
                // If today is the last day of its month, a later birth day still counts as a full
                // month with 0 days.
                if (isLastDayOfMonth(currentDate)) {
                    month = monthsBetween(calendar, currentDate)
                    day = 0
                } else {
                    currentDate.add(Calendar.MONTH, -1)
                    month = monthsBetween(calendar, currentDate)
                    // Adds the days left in last month after the birth day. For example, born 20
                    // Jan 2020, today 10 Mar 2021 → back to 10 Feb, 13 months, 10 + (28 − 20) = 18
                    // days → [1, 1, 18].
                    val lastDayOfMonth = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH)
                    if (lastDayOfMonth > birthDay) {
                        day = day + (lastDayOfMonth - birthDay)
                    }
                }
            }
        }
        val year = month / 12
        month %= 12
        return intArrayOf(year, month, day)
    }

    private fun isLastDayOfMonth(calendar: Calendar): Boolean {
        return calendar[Calendar.DAY_OF_MONTH] == calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }


    fun parseDate(birthDay: String?): Date {
        val format = SimpleDateFormat("yyyy-MM-dd")
        var date = Date()
        LogUtils.d("date:$date")
        // An empty input is replaced by Date.toString(), which does not match yyyy-MM-dd, so
        // parsing fails and the current time is returned. Any other unparsable string gives the
        // same result.
        val birthDayRemake = if (TextUtils.isEmpty(birthDay)) date.toString() else birthDay!!
        try {
            date = format.parse(birthDayRemake)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date
    }

    fun toJsonString(jsonMap: Map<String, String>): String {
        val jsonFormat = StringBuffer()
        jsonFormat.append("{")
        for ((key, value) in jsonMap) {
            jsonFormat.append(JSONObject.quote(key) + ":")
            jsonFormat.append(JSONObject.quote(value) + ",")
        }
        // Every pair ends with a comma, so the last comma is cut before closing. For example,
        // {a=1} gives {"a":"1"}, and an empty map gives {}.
        if (jsonFormat.last() == ',') {
            return jsonFormat.substring(0, jsonFormat.length - 1) + "}"
        } else {
            return jsonFormat.append("}").toString()
        }
    }

    fun getAgeText(context: Context, birthday: String?): String {
        val birth = parseDate(birthday)
        // Empty input returns "" even though parseDate has already run.
        if (TextUtils.isEmpty(birthday)) {
            return ""
        }
        return formatAge(context, birth)
    }

    fun formatAge(context: Context, birthDay: Date): String {
        val data = calculateAge(birthDay)
        val ageStr: String
        // Under one year, the string resource gets months and days only; otherwise it gets years,
        // months and days.
        if (data[0] == 0) {
            ageStr = context.getString(R.string.age_no_year, data[1], data[2])
        } else {
            ageStr = context.getString(R.string.age_with_year, data[0], data[1], data[2])
        }
        return ageStr
    }

    fun getGenderIcon(gender: String): Int {
        // Only "2" selects the woman icon; any other value gives the man icon.
        return if ("2" == gender) R.drawable.common_woman else R.drawable.common_man
    }

    fun getLocalIpAddress(): String {
        // The network is queried only once privacy consent is stored as "yes"; before that, the
        // loopback address is returned.
        if (isPrivacyAgreed()) return NetworkUtils.getIPAddress(true)
        return "127.0.0.1"
    }

    /**
     * Pairs the comma-separated keys in left with the values in right as "key-value " entries,
     * with a line break after every third entry. Both sides need a ":", and a mismatch in comma
     * presence or count gives "". For example, "a:1,b:2" and "x:1,y:2" → "a:1-x:1 b:2-y:2 ".
     */
    fun joinPairs(left: String?, right: String?): String {
        if (left == null || right == null) return ""
        var result = ""
        if (left.contains(":") && right.contains(":")) {
            if (left.contains(",")) {
                if (right.contains(",")) {
                    val keys: List<String> = left.split(",")
                    val values: List<String>  = right.split(",")
                    if (keys.size == values.size) {
                        for ((n, key) in keys.withIndex()) {
                            result += "$key-${values[n]} "
                            if (n != 0 && (n + 1) % 3 == 0) {
                                result += "\n"
                            }
                        }
                    }
                }
            } else if (!right.contains(",")) {
                result = "$left-$right"
            }
        }
        return result
    }

    /**
     * Stored as "yes" or "no". A missing entry reads as "none" and therefore as false.
     */
    fun isPrivacyAgreed(): Boolean =
        TextUtils.equals(SPUtils.getInstance("keep").getString("privacy_statement", "none"), "yes")

    fun setPrivacyAgreed(agree: Boolean) {
            SPUtils.getInstance("keep").put("privacy_statement", if (agree) "yes" else "no")
        }

    fun roundDouble(value: Double, scale: Int): Double {
        // BigDecimal(Double) takes the exact binary value, so 2.675 at scale 2 rounds to 2.67.
        // formatNumber goes through the decimal string instead and gives "2.68".
        return BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    fun roundFloat(value: Float, scale: Int): Float {
        // Infinity and NaN map to 0f because BigDecimal cannot represent them.
        return if (java.lang.Float.isInfinite(value) || java.lang.Float.isNaN(value)) {
            0f
        } else BigDecimal(value.toDouble()).setScale(scale, BigDecimal.ROUND_HALF_UP).toFloat()
    }

    fun formatNumber(value: Number, scale: Int): String {
        return formatDecimal(value.toString(), scale)
    }

    fun formatDecimal(value: String, scale: Int): String {
        // A string that is not a plain decimal number makes BigDecimal throw
        // NumberFormatException.
        return BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString()
    }

    class PermissionObserver(private val listener: IPermissionListener?) : Observer<Any> {
        override fun onSubscribe(d: Disposable) {}
        /**
         * After an actual request, success receives false, while requestPermission passes true
         * when the permission was already held.
         */
        fun onPermissionResult(result: Boolean) {
            if (listener != null) {
                if(result){
                    listener.success(false)
                }else{
                    listener.failure()
                }
            }
        }

        override fun onNext(value: Any) {
            // RxPermissions emits one Boolean grant result for the single requested permission.
            // Errors and completion are ignored.
            onPermissionResult(value as Boolean)
        }

        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    }

    fun requestPermission(activity: FragmentActivity, permission: String, listener: IPermissionListener?) {
        // When the permission is already held, this calls success(true) and makes no request and
        // no timestamp update.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            listener?.success(true)
        } else {
            val key = "PERMISSION_KEY"
            val cache = SPUtils.getInstance(key)
            val lastTime = cache.getLong(permission)
            val nowTime = System.currentTimeMillis()
            // 48 × 60 × 60 × 1000 = 172,800,000 ms, so each permission is asked for at most once
            // per 48 hours. Within that window the listener gets lackAndNoCheck and no prompt is
            // shown.
            if (nowTime - lastTime > 48 * 60 * 60 * 1000) {
                // The time is saved before asking, so it counts even if the user denies the
                // request.
                cache.put(permission, nowTime)
                RxPermissions(activity).request(permission).subscribe(PermissionObserver(listener))
            } else {
                listener?.lackAndNoCheck()
            }
        }
    }
}
