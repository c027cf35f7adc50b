/*
 * Wraps one BleReceiveFilePacket and forwards it to onReceiveFilePacket when invoked with a
 * listener.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleReceiveFilePacket

internal class ReceiveFilePacketCallback(private val packet: BleReceiveFilePacket) :
    (BleHandleCallback) -> Unit {
    override fun invoke(callback: BleHandleCallback) {
        callback.onReceiveFilePacket(packet)
    }
}
