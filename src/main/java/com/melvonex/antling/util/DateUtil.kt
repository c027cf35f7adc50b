/*
 * Turns dates found in file names, or a file's modification time, into display strings. Both
 * formatDateFromFileName overloads end in the string version. It takes the first eight-digit run
 * of the bare name as yyyyMMdd and passes it to parseAndFormatDate. formatDateTimeFromFilePath
 * needs a yyyyMMdd_HHmmss run instead and builds a today, yesterday or month-day label with an
 * optional duration. The date-only paths fall back to the current date on any failure, and the
 * date-time path falls back to the localized unknown-time text.
 */
package com.melvonex.antling.util

import android.annotation.SuppressLint
import com.melvonex.antling.bailing.Bailingual
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 日期处理工具类
 * 用于从文件名中提取日期并格式化为指定格式（默认yyyy.MM.dd）
 */
object DateUtil {

    /**
     * 从文件名中提取日期并格式化为指定格式
     * @param file 文件对象
     * @param outputFormat 输出格式，默认"yyyy.MM.dd"
     * @return 格式化后的日期字符串
     */
    fun formatDateFromFileName(
        file: File,
        outputFormat: String = "yyyy.MM.dd"
    ): String {
        // The catch matters only if reading the name throws, because the string overload catches
        // its own failures.
        return try {
            // Drops the directory and the last extension, e.g. "a/IMG_20240315.jpg" becomes
            // "IMG_20240315".
            val baseName = file.nameWithoutExtension
            formatDateFromFileName(baseName, outputFormat)
        } catch (e: Exception) {
            // 如果解析失败，返回当前日期
            SimpleDateFormat(outputFormat, Locale.getDefault()).format(Date())
        }
    }

    /**
     * 从文件名中提取日期并格式化为指定格式
     * @param filePath 文件名或文件路径
     * @param outputFormat 输出格式，默认"yyyy.MM.dd"
     * @return 格式化后的日期字符串
     */
    fun formatDateFromFileName(
        filePath: String,
        outputFormat: String = "yyyy.MM.dd"
    ): String {
        // e.g. "DCIM/IMG_20240315_101530.jpg" gives the base name "IMG_20240315_101530" and the
        // result "2024.03.15".
        return try {
            // 提取文件名（去掉路径和扩展名）
            val baseName = filePath
                .substringAfterLast('/')
                .substringBeforeLast('.')

            // 匹配日期模式：8位数字（YYYYMMDD）
            val datePattern = Regex("(\\d{8})")
            // find returns the first match. A longer digit run still gives its first eight digits,
            // e.g. "123456789" gives "12345678".
            val matchResult = datePattern.find(baseName)

            if (matchResult != null) {
                val dateStr = matchResult.groupValues[1]
                // Any eight digits are accepted here, and checking them is left to the parser.
                parseAndFormatDate(dateStr, "yyyyMMdd", outputFormat)
            } else {
                // 如果文件名中不包含日期，返回当前日期
                getCurrentDate(outputFormat)
            }
        } catch (e: Exception) {
            // 解析失败时返回当前日期
            getCurrentDate(outputFormat)
        }
    }

    /**
     * 解析日期字符串并格式化为指定格式
     */
    fun parseAndFormatDate(
        dateStr: String,
        inputFormat: String,
        outputFormat: String
    ): String {
        return try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over: "20241301"
            // parses as 1 January 2025 instead of failing.
            val inputSdf = SimpleDateFormat(inputFormat, Locale.getDefault())
            val outputSdf = SimpleDateFormat(outputFormat, Locale.getDefault())
            // A string that cannot be parsed throws ParseException. The catch below turns that
            // into the current date.
            val date = inputSdf.parse(dateStr)
            date?.let { outputSdf.format(it) } ?: getCurrentDate(outputFormat)
        } catch (e: Exception) {
            getCurrentDate(outputFormat)
        }
    }

    /**
     * 获取当前日期
     */
    fun getCurrentDate(format: String = "yyyy.MM.dd"): String {
        return SimpleDateFormat(format, Locale.getDefault()).format(Date())
    }

    /**
     * 获取文件最后修改日期
     * @param file 文件对象
     * @param format 日期格式
     * @return 格式化后的日期字符串
     */
    fun formatDateFromFileLastModified(
        file: File,
        format: String = "yyyy.MM.dd"
    ): String {
        // A missing file shows today's date rather than the epoch, because lastModified reports 0
        // for a missing file.
        val lastModified = if (file.exists()) {
            file.lastModified()
        } else {
            System.currentTimeMillis()
        }
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        return sdf.format(Date(lastModified))
    }

    /**
     * 从文件路径提取日期时间并格式化为相对时间显示
     *
     * 支持格式（文件名含 yyyyMMdd_HHmmss）：
     * - 今天 -> 今天 HH:mm丨mm:ss
     * - 昨天 -> 昨天 HH:mm丨mm:ss
     * - 更早 -> M月d日 HH:mm
     *
     * @param filePath 文件路径或文件名
     * @param durationSeconds 时长（秒），可选
     * @return 格式化后的显示字符串
     */
    fun formatDateTimeFromFilePath(
        filePath: String,
        durationSeconds: Int = 0
    ): String {
        return try {
            // 提取文件名（去掉路径和扩展名）
            val baseName = filePath
                .substringAfterLast('/')
                .substringBeforeLast('.')

            // 匹配日期时间模式：YYYYMMDD_HHMMSS
            val datePattern = Regex("(\\d{8}_\\d{6})")
            // Needs eight digits, an underscore and six digits, e.g. "REC_20240315_101530"
            // matches, while "REC_20240315" alone gives the unknown-time text.
            val matchResult = datePattern.find(baseName)

            if (matchResult != null) {
                val dateTimeStr = matchResult.groupValues[1]
                // Parsing and formatting both use the default time zone, so the wall-clock time in
                // the name is shown unchanged.
                val inputSdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                val date = inputSdf.parse(dateTimeStr)

                if (date != null) {
                    formatDisplayDateTime(date, durationSeconds)
                } else {
                    Bailingual.getText("unknown_time", "未知时间")
                }
            } else {
                Bailingual.getText("unknown_time", "未知时间")
            }
        } catch (e: Exception) {
            Bailingual.getText("unknown_time", "未知时间")
        }
    }

    /**
     * 格式化日期时间为显示格式
     *
     * @param date 日期对象
     * @param durationSeconds 时长（秒）
     * @return 格式化后的字符串
     */
    @SuppressLint("DefaultLocale")
    private fun formatDisplayDateTime(date: Date, durationSeconds: Int = 0): String {
        // calendar starts as now and is later moved back one day. inputCalendar holds the parsed
        // date.
        val calendar = Calendar.getInstance()
        val inputCalendar = Calendar.getInstance()
        inputCalendar.time = date

        val isToday = calendar[Calendar.YEAR] == inputCalendar[Calendar.YEAR] &&
                calendar[Calendar.DAY_OF_YEAR] == inputCalendar[Calendar.DAY_OF_YEAR]

        // add rolls across year boundaries, so on 1 January the previous 31 December still counts
        // as yesterday.
        calendar.add(Calendar.DAY_OF_YEAR, -1)
        val isYesterday = calendar[Calendar.YEAR] == inputCalendar[Calendar.YEAR] &&
                calendar[Calendar.DAY_OF_YEAR] == inputCalendar[Calendar.DAY_OF_YEAR]

        // Future dates and dates older than yesterday use the month-day form, e.g. 15 March gives
        // "3月15日" with the default text.
        val dateText = when {
            isToday -> Bailingual.getText("today_1", "今天")
            isYesterday -> Bailingual.getText("yesterday", "昨天")
            else -> {
                val month = inputCalendar[Calendar.MONTH] + 1
                val day = inputCalendar[Calendar.DAY_OF_MONTH]
                String.format(Bailingual.getText("month_day", "%d月%d日"), month, day)
            }
        }

        // The time of day is always HH:mm, so the seconds in the name are dropped.
        val timeText = SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
        // A zero or negative duration leaves out the separator and the duration.
        val durationText = if (durationSeconds > 0) formatDuration(durationSeconds) else ""

        return if (durationText.isNotEmpty()) {
            "$dateText $timeText 丨$durationText"
        } else {
            "$dateText $timeText"
        }
    }

    /**
     * 格式化时长为分:秒格式
     *
     * @param seconds 总秒数
     * @return 格式化后的时长字符串，如 "01:30"
     */
    private fun formatDuration(seconds: Int): String {
        // Minutes are not capped at 59: 90 gives "01:30" and 3700 gives "61:40".
        val minutes = seconds / 60
        val secs = seconds % 60
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, secs)
    }
}
