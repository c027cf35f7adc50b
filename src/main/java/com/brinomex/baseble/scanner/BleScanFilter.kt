package com.brinomex.baseble.scanner

/** Decides which scanned devices are reported. */
interface BleScanFilter {
    fun match(device: BleDevice): Boolean
}
