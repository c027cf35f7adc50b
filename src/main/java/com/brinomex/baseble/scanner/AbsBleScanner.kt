package com.brinomex.baseble.scanner

import android.os.Handler
import android.os.Looper

/**
 * A BLE scan that runs for a set number of seconds, filters what it sees and reports each device
 * once. Subclasses start and stop the radio's scan.
 */
abstract class AbsBleScanner {
    protected var mScanDuration = 10
    protected var mScanFilter: BleScanFilter? = null
    protected var mBleScanCallback: BleScanCallback? = null
    private val mHandler = Handler(Looper.getMainLooper())
    private val mFound = LinkedHashSet<BleDevice>()
    private val mStopRunnable = Runnable { scan(false) }

    var isScanning = false
        private set

    fun setScanDuration(seconds: Int) = apply { mScanDuration = seconds }

    fun setScanFilter(filter: BleScanFilter?) = apply { mScanFilter = filter }

    fun setBleScanCallback(callback: BleScanCallback?) = apply { mBleScanCallback = callback }

    /** Starts (true) or stops (false) the scan; a started scan stops by itself after its duration. */
    fun scan(scan: Boolean) {
        if (scan == isScanning) return
        if (scan) {
            if (!startScan()) {
                mBleScanCallback?.onBluetoothDisabled()
                return
            }
            mFound.clear()
            isScanning = true
            mHandler.postDelayed(mStopRunnable, mScanDuration * 1000L)
        } else {
            mHandler.removeCallbacks(mStopRunnable)
            stopScan()
            isScanning = false
        }
        mBleScanCallback?.onScan(scan)
    }

    /** Stops the scan and drops the callback. */
    fun exit() {
        scan(false)
        mBleScanCallback = null
    }

    /** Called by subclasses for each result the radio reports. */
    protected fun onDeviceSeen(device: BleDevice) {
        if (!isScanning || mScanFilter?.match(device) == false) return
        if (mFound.add(device)) {
            mBleScanCallback?.onDeviceFound(device)
        }
    }

    /** Returns false when Bluetooth is off. */
    protected abstract fun startScan(): Boolean

    protected abstract fun stopScan()
}
