package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleDeviceInfo

/** What is known of the bound device. */
object BleCache {
    /** Set when the device accepts the bind; null while nothing is bound. */
    var mDeviceInfo: BleDeviceInfo? = null

    /** Where the device can fetch its AGPS file. */
    var mAGpsFileUrl: String = ""
}
