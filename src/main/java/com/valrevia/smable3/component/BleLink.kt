package com.valrevia.smable3.component

import android.bluetooth.BluetoothDevice
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag

/**
 * The radio side of BleConnector: carries commands to the device and its notifications back
 * through BleConnector.handleData.
 */
interface BleLink {
    /** Connects to the device; calls BleConnector.onLinkState(true) when the link is up. */
    fun open(device: BluetoothDevice)

    /** Drops the link; calls BleConnector.onLinkState(false). */
    fun close()

    /** Sends one command: its key, flag and the entity's bytes. */
    fun write(key: BleKey, flag: BleKeyFlag, payload: ByteArray): Boolean
}
