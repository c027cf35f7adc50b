/*
 * LeScanner turns Android ScanResults into BleDevice objects and feeds them to
 * AbsBleScanner.onDeviceSeen, which filters and deduplicates them.
 */
package com.brinomex.baseble.scanner

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult

object ScannerFactory {
    /**
     * Each call returns a new scanner with its own found set and stop timer.
     */
    fun newInstance(): AbsBleScanner = LeScanner()
}

/** Scans with Android's BluetoothLeScanner. */
@SuppressLint("MissingPermission")
private class LeScanner : AbsBleScanner() {
    private val callback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val device = result.device
            // The name comes from the advertised record, else the device's cached name, else an
            // empty string, because BleDevice needs a non-null name.
            onDeviceSeen(
                BleDevice(
                    device = device,
                    rssi = result.rssi,
                    scanResult = result,
                    name = result.scanRecord?.deviceName ?: device.name ?: "",
                    timestampNanos = result.timestampNanos,
                    macAddress = device.address
                )
            )
        }
    }

    override fun startScan(): Boolean {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // A missing adapter, Bluetooth switched off or a missing LE scanner each return false,
        // which AbsBleScanner reports as onBluetoothDisabled.
        val scanner = adapter?.takeIf { it.isEnabled }?.bluetoothLeScanner ?: return false
        scanner.startScan(callback)
        return true
    }

    override fun stopScan() {
        // Stopping must pass the same callback object that started the scan.
        BluetoothAdapter.getDefaultAdapter()?.bluetoothLeScanner?.stopScan(callback)
    }
}
