/*
 * Parses and formats dates with SimpleDateFormat, creating a new formatter on every call. Inputs
 * are mostly strings like yyyy-MM-dd'T'HH:mm:ss, which are turned into Chinese day, month and year
 * labels. Other helpers give the milliseconds until a date, split a duration into time fields, or
 * label a Unix-seconds time relative to today.
 */
package com.solvilix.biz.base.ktx

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun Date.convertDateString(parsePattern: String = "yyyy-MM-dd'T'HH:mm:ss", applyPattern: String = "yyyy年MM月dd日 HH:mm", dateStr: String, locale: Locale = Locale.US): String {
    val simpleDateFormat = SimpleDateFormat(parsePattern, locale)
    // One formatter parses with parsePattern and then, after applyPattern, formats with the second
    // pattern.
    val date = simpleDateFormat.parse(dateStr)
    simpleDateFormat.applyPattern(applyPattern)
    return simpleDateFormat.format(date)
}

@SuppressLint("SimpleDateFormat")
fun Date.formatDate(pattern: String = "yyyy-MM-dd"): String {
    return SimpleDateFormat(pattern).format(this)
}

@SuppressLint("SimpleDateFormat")
fun Date.formatDateOrToday(pattern: String = "yyyy-MM-dd'T'HH:mm:ss", dateStr: String): String {
    val simpleDateFormat = SimpleDateFormat(pattern, Locale.US)
    var dateMills: Long = try {
        val date = simpleDateFormat.parse(dateStr)
        date.time
    }catch (ex: Exception) {
        ex.printStackTrace()
        -1L
    }
    // A parse failure gives -1 and an empty string. Anything under 86400 seconds old, measured
    // from now rather than from midnight, reads 今天, and so does any future time.
    return if (dateMills < 0) {
        ""
    }else if((System.currentTimeMillis()-dateMills) / 1000 < (24 * 60 * 60)) {
        "今天"
    }else {
        val date = simpleDateFormat.parse(dateStr)
        simpleDateFormat.applyPattern("MM月dd日")
        simpleDateFormat.format(date)
    }

}

@SuppressLint("SimpleDateFormat")
fun millisUntil(parsePattern: String = "yyyy-MM-dd'T'HH:mm:ss", dateStr: String): Long {
    val simpleDateFormat = SimpleDateFormat(parsePattern)
    val date = simpleDateFormat.parse(dateStr)
    return date.time - System.currentTimeMillis()
}

@SuppressLint("SimpleDateFormat")
fun splitTimeFields(parsePattern: String = "HH:mm:ss", ms: Long): List<String> {
    val simpleDateFormat = SimpleDateFormat(parsePattern)
    val tz = TimeZone.getDefault()
    // Subtracting the raw offset undoes the zone shift the formatter adds, so 3723000 ms gives 01,
    // 02 and 03. Durations of 24 hours or more wrap around.
    return simpleDateFormat.format(ms - tz.rawOffset).split(":")
}

/**
 * 将Date 转化为时间字符串
 */
@SuppressLint("SimpleDateFormat")
fun Date.formatTime(pattern: String = "HH:mm:ss"): String {
    return SimpleDateFormat(pattern).format(this)
}

@SuppressLint("SimpleDateFormat")
fun formatRelativeTime(seconds: Long) : String {
    // Zero means no time and gives an empty string.
    if (seconds==0L) return ""

    val inputTime =  Calendar.getInstance()
    inputTime.timeInMillis = seconds * 1000
    val inputTimeDes = inputTime.time

    val currentTime = Calendar.getInstance()
    currentTime.set(Calendar.HOUR_OF_DAY, 0)
    currentTime.set(Calendar.MINUTE, 0)
    currentTime.set(Calendar.SECOND, 0)
    currentTime.set(Calendar.MILLISECOND, 0)

    //今天的日期范围内
    if (currentTime.before(inputTime)) {
        return SimpleDateFormat("HH:mm:ss").format(inputTimeDes)
    }

    //昨天的日期范围内
    currentTime.add(Calendar.DATE, -1)
    if (currentTime.before(inputTime)) {
        return "昨天 "+SimpleDateFormat("HH:mm:ss").format(inputTimeDes)
    }

    //今年
    currentTime.add(Calendar.DATE, 1)
    currentTime.set(Calendar.DAY_OF_MONTH, 1)
    currentTime.set(Calendar.MONTH, Calendar.JANUARY)
    if (currentTime.before(inputTime)) {
        return SimpleDateFormat("M月d日 HH:mm").format(inputTimeDes)
    }

    //以上日期范围以外
    return SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(inputTimeDes)

}
