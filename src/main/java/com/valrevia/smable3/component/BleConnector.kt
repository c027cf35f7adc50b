/*
 * Keeps a single glasses connection's state in one object: the link, the target device, the two
 * Builder flags and the availability flags, while the bound device itself lives in BleCache.
 * Builder.build has to run first, since connect and every send do nothing while no link exists,
 * and setBleDevice has to come before connect(true). The link reports back through onLinkState,
 * which either starts the bind or, when BleCache already holds a device, goes straight to login.
 * Incoming frames pass through handleData, which decodes them by key and fans them out to the
 * handlers in registration order.
 */
package com.valrevia.smable3.component

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import com.brinomex.baseble.data.BleReadable
import com.brinomex.baseble.data.BleWritable
import com.brinomex.baseble.scanner.BleDevice
import com.brinomex.baseble.util.BleLog
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.entity.BleAICommand
import com.valrevia.smable3.entity.BleDeviceInfo
import com.valrevia.smable3.entity.BleIPCException
import com.valrevia.smable3.entity.BleIPCOTAState
import com.valrevia.smable3.entity.BleIPCState
import com.valrevia.smable3.entity.BleIPCStoresInfo
import com.valrevia.smable3.entity.BleIPCWifiInfo
import com.valrevia.smable3.entity.BleReceiveFilePacket
import com.valrevia.smable3.entity.BleRecordControl
import com.valrevia.smable3.entity.BleRecordPacket
import com.valrevia.smable3.entity.BleSGCameraSet
import com.valrevia.smable3.entity.BleSGKeySet
import com.valrevia.smable3.entity.BleSGKeywordAwake
import com.valrevia.smable3.entity.BleSGSet
import com.valrevia.smable3.entity.BleSGTest
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The one connection to the glasses. Commands go out as a key, a flag and the entity's bytes
 * through the [BleLink]; what the device sends back comes in through [handleData] and reaches
 * every registered [BleHandleCallback].
 *
 * Connecting binds first (IDENTITY CREATE, answered with the device's [BleDeviceInfo]) and then
 * logs in with the device's id (IDENTITY READ); the session is up when the device accepts it.
 */
@SuppressLint("MissingPermission")
object BleConnector {
    /**
     * A copy-on-write list, so a handler can register or unregister itself while notifyHandlers is
     * iterating; that iteration keeps seeing the list as it was when it began.
     */
    private val mHandleCallbacks = CopyOnWriteArrayList<BleHandleCallback>()
    /**
     * Created by the first build and kept afterwards; null until then.
     */
    private var mLink: BleLink? = null
    private var mBleDevice: BleDevice? = null
    private var mSupportLauncher = false
    /**
     * Read by handleData: when true, empty payloads are dropped before any key is looked at.
     */
    private var mSupportFilterEmpty = false

    /** The link to the device is up: commands can be sent. */
    @Volatile
    var isAvailable = false
        /**
         * Only onLinkState changes this, and sendBytes refuses to write while it is false.
         */
        private set

    /**
     * True from connect(true) until the link reports either state, which stops a second open while
     * one is pending.
     */
    @Volatile
    var isConnecting = false
        private set

    /**
     * Follows BleCache, so unbind and the device's identity delete or update make this false.
     */
    val isBound: Boolean
        get() = BleCache.mDeviceInfo != null

    class Builder(private val context: Context) {
        private var supportLauncher = false
        private var supportFilterEmpty = false

        /** Kept for the device's launcher features; nothing here depends on it. */
        fun supportLauncher(support: Boolean) = apply { supportLauncher = support }

        /** When true, notifications with no payload are dropped. */
        fun supportFilterEmpty(support: Boolean) = apply { supportFilterEmpty = support }

        /**
         * Every build overwrites both flags, but the link is created only once and receives the
         * application context rather than the context given to the Builder; each call returns the
         * same single object.
         */
        fun build(): BleConnector {
            mSupportLauncher = supportLauncher
            mSupportFilterEmpty = supportFilterEmpty
            if (mLink == null) mLink = GlassesStandIn(context.applicationContext)
            return BleConnector
        }
    }

    fun addHandleCallback(callback: BleHandleCallback) {
        // A handler already present, by equality, is not added again, so it is not called twice
        // per event.
        if (!mHandleCallbacks.contains(callback)) mHandleCallbacks.add(callback)
    }

    fun removeHandleCallback(callback: BleHandleCallback) {
        mHandleCallbacks.remove(callback)
    }

    /**
     * Only records the device; nothing connects until connect(true), and the return value allows
     * chaining the two.
     */
    fun setBleDevice(device: BleDevice): BleConnector {
        mBleDevice = device
        return this
    }

    /** Connects to the device set by [setBleDevice] (true) or drops the link (false). */
    fun connect(connect: Boolean) {
        // Without a link, neither connecting nor disconnecting does anything.
        val link = mLink ?: return
        if (!connect) {
            // isAvailable stays as it is until the link reports down through onLinkState.
            link.close()
            return
        }
        // With no device set, the call returns without telling any handler.
        val device = mBleDevice?.mBluetoothDevice ?: return
        // A repeated connect(true) while connecting or connected neither reopens the link nor
        // fires onDeviceConnecting again.
        if (isConnecting || isAvailable) return
        // The flag is set before handlers run and before open, so a connect made from inside a
        // handler returns early.
        isConnecting = true
        notifyHandlers { it.onDeviceConnecting(true) }
        link.open(device)
    }

    /** Called by the link when it comes up or goes down. */
    fun onLinkState(up: Boolean) {
        isConnecting = false
        isAvailable = up
        val device = mBleDevice?.mBluetoothDevice
        if (up && device != null) {
            notifyHandlers { it.onDeviceConnected(device) }
            // A device not bound yet gets the bind request (IDENTITY CREATE with an empty
            // payload); a bound one goes straight to LoginCall().
            if (BleCache.mDeviceInfo == null) sendData(BleKey.IDENTITY, BleKeyFlag.CREATE) else LoginCall()
        } else {
            notifyHandlers { it.onDeviceConnecting(false) }
            notifyHandlers { it.onSessionStateChange(false) }
        }
    }

    fun login(id: Int) {
        // The id goes out as four big-endian bytes, ByteBuffer's default order: id 258 is sent as
        // 00 00 01 02.
        sendBytes(BleKey.IDENTITY, BleKeyFlag.READ, ByteBuffer.allocate(4).putInt(id).array())
    }

    /** Forgets the bound device and drops the link. */
    fun unbind() {
        // The cache is cleared before closing, so isBound is already false when the link reports
        // down, and the next connection starts with a bind.
        BleCache.mDeviceInfo = null
        mLink?.close()
    }

    fun sendData(key: BleKey, flag: BleKeyFlag): Boolean = sendBytes(key, flag, ByteArray(0))

    /**
     * Only the low 8 bits are sent: 300 goes out as 44 (0x2C) and -1 as 0xFF.
     */
    fun sendInt8(key: BleKey, flag: BleKeyFlag, value: Int): Boolean =
        sendBytes(key, flag, byteArrayOf(value.toByte()))

    /**
     * A null entity sends the key and flag with an empty payload.
     */
    fun sendObject(key: BleKey, flag: BleKeyFlag, obj: BleWritable?): Boolean =
        sendBytes(key, flag, obj?.toByteArray() ?: ByteArray(0))

    /**
     * Logs and returns false when there is no link or the link is not up; otherwise returns the
     * link's own write result.
     */
    internal fun sendBytes(key: BleKey, flag: BleKeyFlag, payload: ByteArray): Boolean {
        val link = mLink
        if (link == null || !isAvailable) {
            BleLog.d("BleConnector send $key $flag dropped: not connected")
            return false
        }
        return link.write(key, flag, payload)
    }

    /** Bonds the glasses' classic Bluetooth (calls and media) when not bonded yet. */
    fun connectClassic(address: String? = null) {
        // An explicit address wins over the BLE device's address; with neither, nothing happens.
        val mac = address ?: mBleDevice?.mAddress ?: return
        // getDefaultAdapter is null on a phone without Bluetooth, and getRemoteDevice throws
        // IllegalArgumentException for a malformed address.
        val device = BluetoothAdapter.getDefaultAdapter()?.getRemoteDevice(mac) ?: return
        // Bonding starts only from BOND_NONE; a bond in progress or already made is left alone.
        if (device.bondState == BluetoothDevice.BOND_NONE) device.createBond()
    }

    fun isBoundClassic(): Boolean {
        val mac = mBleDevice?.mAddress ?: return false
        // A bond still in progress (BOND_BONDING) counts as not bonded.
        return BluetoothAdapter.getDefaultAdapter()?.getRemoteDevice(mac)?.bondState == BluetoothDevice.BOND_BONDED
    }

    /**
     * Fills the entity it is given and returns that same instance, so each call site passes a new
     * object.
     */
    private fun <T : BleReadable> decode(entity: T, payload: ByteArray): T {
        entity.mBytes = payload
        entity.decode()
        return entity
    }

    private fun notifyHandlers(action: (BleHandleCallback) -> Unit) {
        // Runs the action on the calling thread, for each handler in registration order.
        mHandleCallbacks.forEach(action)
    }

    /** Everything the device sends arrives here. */
    fun handleData(key: BleKey, flag: BleKeyFlag, payload: ByteArray) {
        if (mSupportFilterEmpty && payload.isEmpty()) return
        BleLog.d("BleConnector received $key $flag ${payload.size} bytes")
        // True when the first byte is non-zero; an empty payload counts as false.
        val status = payload.isNotEmpty() && payload[0].toInt() != 0
        // The first byte read unsigned, so 0x9C gives 156 rather than -100; an empty payload gives
        // 0, the same as a real 0.
        val byte = if (payload.isEmpty()) 0 else payload[0].toInt() and 0xFF
        when (key) {
            BleKey.IDENTITY -> when (flag) {
                // An empty bind reply goes only to IdentityCreateDefaultCall and caches nothing;
                // with a payload the device info is cached, handlers are told, and login follows
                // at once. With mSupportFilterEmpty set, the empty branch is never reached.
                BleKeyFlag.CREATE -> if (payload.isEmpty()) {
                    notifyHandlers(IdentityCreateDefaultCall)
                } else {
                    BleCache.mDeviceInfo = decode(BleDeviceInfo(), payload)
                    notifyHandlers(IdentityCreateCall)
                    LoginCall()
                }
                // A failed login reply (first byte 0, or no payload) reaches no handler.
                BleKeyFlag.READ -> if (status) notifyHandlers(SessionStateTrueCall)
                BleKeyFlag.DELETE -> {
                    // The cache is cleared only when the device confirms, but handlers hear the
                    // status either way.
                    if (status) BleCache.mDeviceInfo = null
                    notifyHandlers(IdentityDeleteCall(status))
                }
                BleKeyFlag.UPDATE -> {
                    // The device dropping the bind clears the cache whatever the payload holds.
                    BleCache.mDeviceInfo = null
                    notifyHandlers(IdentityDeleteByDeviceCall(true))
                }
            }
            BleKey.POWER -> notifyHandlers { it.onReadPower(byte) }
            // The whole payload decoded as UTF-8 text by Kotlin's String(ByteArray).
            BleKey.FIRMWARE_VERSION -> notifyHandlers { it.onReadFirmwareVersion(String(payload)) }
            BleKey.IPC_VERSION -> notifyHandlers { it.onReadIPCVersion(String(payload)) }
            BleKey.IPC_STORES_INFO -> decode(BleIPCStoresInfo(), payload).let {
                // A READ reply and any other flag go to different wrappers, so read answers and
                // device pushes can be told apart.
                notifyHandlers(if (flag == BleKeyFlag.READ) IpcStoresInfoReadCall(it) else IpcStoresInfoUpdateCall(it))
            }
            BleKey.IPC_STATE -> decode(BleIPCState(), payload).let {
                notifyHandlers(if (flag == BleKeyFlag.READ) IPCStateReadCallback(it) else IPCStateUpdateCallback(it))
            }
            BleKey.IPC_WIFI_INFO -> notifyHandlers(IPCWifiInfoCallback(decode(BleIPCWifiInfo(), payload)))
            BleKey.IPC_EXCEPTION -> decode(BleIPCException(), payload).let { e -> notifyHandlers { it.onIPCExceptionUpdate(e) } }
            BleKey.IPC_OTA_STATE -> notifyHandlers(IPCOTAStateUpdateCallback(decode(BleIPCOTAState(), payload)))
            BleKey.SG_SET -> notifyHandlers(SGSetCallback(decode(BleSGSet(), payload)))
            BleKey.SG_KEY_SET -> notifyHandlers(SGKeySetCallback(decode(BleSGKeySet(), payload)))
            BleKey.SG_CAMERA_SET -> notifyHandlers(SGCameraSetCallback(decode(BleSGCameraSet(), payload)))
            BleKey.SG_KEYWORD_AWAKE -> decode(BleSGKeywordAwake(), payload).let { k -> notifyHandlers { it.onReadSGKeywordAwake(k) } }
            BleKey.SG_TEST -> decode(BleSGTest(), payload).let { t -> notifyHandlers { it.onSGTestUpdate(t) } }
            BleKey.RECORD_CONTROL -> decode(BleRecordControl(), payload).let { c ->
                notifyHandlers { if (flag == BleKeyFlag.READ) it.onReadRecordControl(c) else it.onRecordControlUpdate(c) }
            }
            BleKey.RECORD_PACKET -> decode(BleRecordPacket(), payload).let { p -> notifyHandlers { it.onReceiveRecordPacket(p) } }
            BleKey.FILE_PACKET -> notifyHandlers(ReceiveFilePacketCallback(decode(BleReceiveFilePacket(), payload)))
            BleKey.AI_COMMAND -> notifyHandlers(AICommandCallback(decode(BleAICommand(), payload)))
            // Device operation and wear way both carry only the unsigned first byte.
            BleKey.DEVICE_OP -> notifyHandlers(DeviceOpUpdateCallback(byte))
            BleKey.WEAR_WAY -> notifyHandlers { it.onWearWayUpdate(byte) }
            else -> notifyHandlers(CommandReplyStatusCallback(key, flag, status))
        }
    }
}
