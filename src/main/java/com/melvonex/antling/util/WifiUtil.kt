package com.melvonex.antling.util

import android.content.Context
import android.net.wifi.WifiManager

object WifiUtil {

    fun isWifiEnabled(context: Context): Boolean {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        return wifiManager?.isWifiEnabled == true
    }

    /** The phone's own hotspot is on (Wi-Fi Direct to the glasses can't run beside it). */
    fun isHotspotEnabled(context: Context): Boolean {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            ?: return false
        return try {
            wifiManager.javaClass.getMethod("isWifiApEnabled").invoke(wifiManager) as Boolean
        } catch (e: Exception) {
            false
        }
    }

    /** 0 Wi-Fi is on, 1 Wi-Fi is off. */
    fun checkWifiStatus(context: Context): Int = if (isWifiEnabled(context)) 0 else 1
}
