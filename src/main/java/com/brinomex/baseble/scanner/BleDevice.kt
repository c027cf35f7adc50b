package com.brinomex.baseble.scanner

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult

/**
 * One device seen by a scan. Equal when the address is: a rescan with another rssi or name is the
 * same device.
 */
class BleDevice(
    device: BluetoothDevice?,
    rssi: Int,
    scanResult: ScanResult?,
    name: String,
    timestampNanos: Long,
    macAddress: String?
) {
    val mBluetoothDevice: BluetoothDevice? = device
    val mRssi: Int = rssi
    val mScanResult: ScanResult? = scanResult
    val mName: String = name
    val mTimestampNanos: Long = timestampNanos
    val mAddress: String? = macAddress ?: device?.address

    override fun equals(other: Any?) = other is BleDevice && other.mAddress == mAddress

    override fun hashCode() = mAddress.hashCode()

    override fun toString() = "BleDevice(mName=$mName, mAddress=$mAddress, mRssi=$mRssi)"
}
