/*
 * Reads the running app's own package info from PackageManager to build version strings and the
 * numeric version code. Each method queries on its own and catches any exception. On failure it
 * prints the stack trace and returns a fixed default, so callers always get a value. A real 1.0.0
 * build and a failed lookup produce the same result.
 */
package com.melvonex.antling.util

import android.content.Context
import android.os.Build

/**
 * 版本号工具类
 * 统一管理应用版本号获取
 */
object VersionUtil {

    /**
     * 获取应用版本名称（格式：V1.0.0）
     * @param context 上下文
     * @return 版本名称
     */
    fun getVersionName(context: Context): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // versionName can be null; the template then yields "Vnull", whereas
            // getVersionNameOnly substitutes "1.0.0".
            val versionName = packageInfo.versionName
            "V$versionName"
        } catch (e: Exception) {
            e.printStackTrace()
            "V1.0.0" // 默认版本号
        }
    }

    /**
     * 获取应用版本名称（不带V前缀）
     * @param context 上下文
     * @return 版本名称（如：1.0.0）
     */
    fun getVersionNameOnly(context: Context): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionName ?: "1.0.0"
        } catch (e: Exception) {
            e.printStackTrace()
            "1.0.0"
        }
    }

    /**
     * 获取应用版本号（versionCode）
     * @param context 上下文
     * @return 版本号
     */
    fun getVersionCode(context: Context): Long {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // longVersionCode exists from API 28 on and combines versionCodeMajor in the high 32
            // bits with versionCode in the low bits.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                // Older devices only have the int versionCode, which is widened so both branches
                // return Long.
                @Suppress("DEPRECATION")
                packageInfo.versionCode.toLong()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            1L // 默认版本号
        }
    }

    /**
     * 获取完整版本信息（格式：V1.0.0 (1)）
     * @param context 上下文
     * @return 完整版本信息
     */
    fun getFullVersionInfo(context: Context): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val versionName = packageInfo.versionName
            // Same branch as getVersionCode; for example, versionName "2.3.1" with code 45 gives
            // "V2.3.1 (45)".
            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode.toLong()
            }
            "V$versionName ($versionCode)"
        } catch (e: Exception) {
            e.printStackTrace()
            "V1.0.0 (1)" // 默认版本信息
        }
    }
}
