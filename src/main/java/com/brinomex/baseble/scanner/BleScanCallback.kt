package com.brinomex.baseble.scanner

interface BleScanCallback {
    /** A scan started (true) or ended (false). */
    fun onScan(scan: Boolean)

    /** A device that passed the filter, once per device and scan. */
    fun onDeviceFound(device: BleDevice)

    fun onBluetoothDisabled() {}
}
