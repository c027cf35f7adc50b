/*
 * Receives location callbacks and handles them on the thread of the given Handler. A non-null
 * update is turned into a float longitude, a float latitude and a whole-number altitude, logged,
 * and sent to the device through AntGlassesManager's syncLocationToDevice. A null update or any
 * exception during this work is only logged, and a failed lookup just logs its error code.
 */
package com.melvonex.antling.fragment

import android.os.Handler
import com.alipay.mobile.common.lbs.LBSLocation
import com.alipay.mobile.common.lbs.LBSLocationListener
import com.ant.glasses.sdk.AntGlassesManager
import com.ant.glasses.sdk.model.SyncLocationInfo
import com.mpaas.mas.adapter.api.MPLogger

/**
 * 同步手机位置信息到设备
 */
class SyncLocationListener(
  private val mainHandler: Handler,
  private val fragment: HomeConnectedFragment
) : LBSLocationListener {
  override fun onLocationUpdate(lbsLocation: LBSLocation?) {
    // 在主线程处理位置信息
    mainHandler.post {
      try {
        // 从定位结果中获取经纬度和海拔
        if (lbsLocation != null) {
          val longitude = lbsLocation.longitude.toFloat()
          val latitude = lbsLocation.latitude.toFloat()
          // toInt truncates toward zero, so an altitude of 12.9 becomes 12 and -3.7 becomes -3.
          val altitude = lbsLocation.altitude.toInt()
          MPLogger.debug(fragment.TAG, "获取到位置信息：经度=$longitude, 纬度=$latitude, 海拔=$altitude")
          // 构建 SyncLocationInfo 对象
          val syncLocationInfo = SyncLocationInfo(longitude, latitude, altitude)
          // 调用设备 SDK 同步位置信息
          AntGlassesManager.getInstance().syncLocationToDevice(syncLocationInfo)
        } else {
          MPLogger.warn(fragment.TAG, "位置信息为 null，无法同步")
        }
      } catch (e: Exception) {
        MPLogger.error(fragment.TAG,"处理位置信息时发生错误：" + e.message)
      }
    }
  }

  override fun onLocationFailed(errorCode: Int) {
    // 在主线程处理定位失败
    mainHandler.post {
      MPLogger.error(fragment.TAG,"同步失败，定位失败，错误码：$errorCode")
    }
  }
}
