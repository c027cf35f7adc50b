/*
 * Finds one peer over Wi-Fi Direct and connects to it, either as a TCP server (group owner) or a
 * TCP client, then hands the socket to a listener. The main-thread broadcast receiver drives the
 * sequence: P2P enabled, then discoverPeers, then requestPeerList, then connectToDevice, then
 * handleConnectionChange, then a socket thread. Delayed retries and rediscovery run on a
 * background HandlerThread, while channel callbacks arrive on the main looper. Shared boolean
 * flags gate every stage so that duplicate broadcasts and timers do not restart work. Call
 * initialize() once and teardown() once; after teardown the instance stays destroyed, so
 * reconnecting needs a new connector.
 */
package com.ant.glasses.sdk.util

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.net.wifi.WpsInfo
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

import com.mpaas.mas.adapter.api.MPLogger

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URI

/**
 * Bound to one target, which is matched by MAC address or by device name. All progress and
 * failures reach the caller only through ConnectionListener, and only while the connector has not
 * been torn down.
 */
@Suppress("DEPRECATION")
class WifiDirectConnector(
    private val context: Context,
    private val targetMacAddress: String,
    private val targetDeviceName: String,
    private val listener: ConnectionListener
) {
    /**
     * Callbacks may arrive on the main thread, the background handler thread or a socket thread.
     * Implementations must not assume any one of them.
     */
    interface ConnectionListener {
        fun onStatusUpdate(status: String)
        fun onError(message: String)
        /**
         * Fires once the TCP link exists, which comes after the P2P group forms. isGroupOwner is
         * true when the socket came from accept() on this side, and false when this side dialled
         * the owner.
         */
        fun onConnected(isGroupOwner: Boolean, socket: Socket)
    }

    companion object {
        private const val TAG = "WifiDirectConnector"
        private const val MAX_RETRY_COUNT = 3
        private const val CONNECTION_TIMEOUT_MS = 5000
        private const val SOCKET_PORT = 8080

        /**
         * These companion fields are shared by every instance in the process. They record
         * targetMacAddress at connection time, not the address of the matched peer, and
         * initialize() reads them only to choose a status message.
         */
        private var lastConnectedDeviceAddress: String? = null
        private var wasConnected = false

        /**
         * The Wi-Fi-off grace period is measured from the disable broadcast. The total budget is
         * measured from initialize(), not from each retry.
         */
        private const val WIFI_DISABLED_TIMEOUT_MS = 60000L
        private const val CONNECTION_TOTAL_TIMEOUT_MS = 120000L
        /**
         * This is the base of the quadratic retry backoff in handleConnectionFailure: the delay
         * for attempt n is 2000·n² ms.
         */
        private const val RETRY_DELAY_BASE_MS = 2000L
        private const val DISCOVERY_RETRY_DELAY_MS = 3000L

        /**
         * The glasses' side of the group: the base URL that IPCDownLoadUtil and IPCOtaUtil call,
         * whose port is also the one a client socket dials. A run away from the glasses' Wi-Fi
         * Direct network points it at whatever stands in for them.
         */
        @JvmStatic
        var ipcDeviceUrl = "http://192.168.49.1:8080"
    }

    /**
     * Created on first use from the application context, so the manager does not hold an Activity.
     */
    private val manager: WifiP2pManager by lazy {
        context.applicationContext.getSystemService(Context.WIFI_P2P_SERVICE) as WifiP2pManager
    }

    /**
     * The channel is null until initialize() succeeds and again after teardown(). P2P calls made
     * with a null channel fail inside the framework and land in their catch blocks.
     */
    private var channel: WifiP2pManager.Channel? = null
    private var receiver: BroadcastReceiver? = null
    private var isTargetFound = false
    private var isDiscovering = false
    private var isConnected = false
    private var isConnecting = false
    /**
     * Lets the "request sent" status appear at most once per connect attempt, even if onSuccess is
     * delivered again.
     */
    private var isConnectionRequestSent = false
    private var retryCount = 0
    private var serverSocket: ServerSocket? = null
    private var clientSocket: Socket? = null
    private var connectedDeviceAddress: String? = null
    private var isInitialized = false
    private var isDestroyed = false
    /**
     * Zero means the radio is not known to be off. checkWifiDisabledTimeout ignores a zero value.
     */
    private var wifiDisabledStartTime: Long = 0
    private var connectionStartTime: Long = 0
    /**
     * Cleared when P2P comes back on. This makes an already-posted timeout check return without
     * reporting.
     */
    private var wifiDisabledTimeoutPending = false

    /**
     * A single worker thread runs every delayed discovery, retry and timeout check. The thread
     * starts on first access, which may happen inside teardown(), where it is then quit.
     */
    private val backgroundHandler: Handler by lazy {
        val thread = HandlerThread("WifiP2P-Background").apply { start() }
        Handler(thread.looper)
    }

    /**
     * When true, each socket thread runs the handshake in handleDataTransfer right after
     * onConnected. When false, the caller owns all I/O on the socket.
     */
    private var autoHandleDataTransfer = true

    /**
     * After teardown sets isDestroyed, every listener call is dropped. An exception thrown by the
     * listener is logged and swallowed, so it cannot break a receiver or a socket thread.
     */
    private fun safeListenerCall(action: () -> Unit) {
        if (!isDestroyed) {
            try {
                action()
            } catch (e: Exception) {
                MPLogger.error(TAG, "Error in listener callback", e)
            }
        } else {
            MPLogger.warn(TAG, "Connector destroyed, skipping listener callback")
        }
    }

    private fun logDebug(message: String) = MPLogger.debug(TAG, message)

    private fun logError(message: String) = MPLogger.error(TAG, message)

    private fun logError(message: String, throwable: Throwable) =
        MPLogger.error(TAG, message, throwable)

    private fun logWarn(message: String) = MPLogger.warn(TAG, message)

    /**
     * Creates the channel and registers the receiver and network callback, so P2P permissions
     * must be granted before the call.
     */
    fun initialize() {
        // isDestroyed is never reset, so a torn-down connector refuses to start again.
        if (isDestroyed) {
            logWarn("Already destroyed, skipping initialization")
            return
        }

        // Calling initialize() again while linked only reports status. It does not create a second
        // channel.
        if (isInitialized && isConnected) {
            logDebug("Already initialized and connected, skipping initialization")
            safeListenerCall { listener.onStatusUpdate("已连接，无需重复初始化") }
            return
        }

        if (wasConnected && lastConnectedDeviceAddress == targetMacAddress) {
            logDebug("Reconnecting to previously connected device: $targetMacAddress")
            safeListenerCall { listener.onStatusUpdate("重新连接之前已连接的设备...") }
        }

        // This starts the 120-second budget. For example, a failure reported 130 s after this
        // point ends retries with a timeout error.
        connectionStartTime = System.currentTimeMillis()

        try {
            val appContext = context.applicationContext
            // Passing the main looper means ActionListener and PeerListListener callbacks run on
            // the main thread.
            channel = manager.initialize(appContext, Looper.getMainLooper(), null)
            // A null channel ends setup before the receiver or the network callback is registered.
            if (channel == null) {
                safeListenerCall { listener.onError("Failed to initialize Wi-Fi P2P Channel") }
                return
            }

            // WIFI_P2P_STATE_CHANGED is a sticky broadcast. Registering delivers the current state
            // at once, and that is what triggers the first discovery.
            registerReceiver()

            registerWifiStateCallback()

            // Set even if receiver or callback registration failed, because both of those helpers
            // catch their own errors.
            isInitialized = true
            safeListenerCall { listener.onStatusUpdate("P2P Initialized. Waiting for Wi-Fi enabled...") }
        } catch (e: SecurityException) {
            safeListenerCall { listener.onError("Permission denied for Wi-Fi P2P: ${e.message}") }
        } catch (e: Exception) {
            safeListenerCall { listener.onError("Failed to initialize Wi-Fi P2P: ${e.message}") }
        }
    }

    /**
     * Read when a socket connects. Change it before the link forms for it to take effect.
     */
    fun setAutoHandleDataTransfer(auto: Boolean) {
        autoHandleDataTransfer = auto
        logDebug("设置自动数据传输: $auto")
    }

    private fun registerReceiver() {
        val intentFilter = IntentFilter().apply {
            addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
            addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
            addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
            addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)
        }

        // Runs on the main thread, because no handler is given at registration.
        // THIS_DEVICE_CHANGED is registered but has no branch here.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    when (intent.action) {
                        WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION -> {
                            val state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1)
                            // Any other value, including -1 when the extra is missing, takes the
                            // disabled branch below.
                            if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                                if (!isConnected) {
                                    wifiDisabledStartTime = 0
                                    wifiDisabledTimeoutPending = false
                                    safeListenerCall {
                                        listener.onStatusUpdate("Wi-Fi P2P Enabled. Starting discovery...")
                                    }
                                    logDebug("WIFI_P2P_STATE_ENABLED, 开始设备发现")
                                    // The 800 ms pause gives the P2P stack time to become ready
                                    // before the first scan. The check inside the posted block
                                    // skips it if a link formed or teardown ran in the meantime.
                                    backgroundHandler.postDelayed({
                                        if (!isConnected && !isDestroyed) {
                                            logDebug("延迟后发现设备（确保 WiFi P2P 已准备好）")
                                            discoverPeers()
                                        }
                                    }, 800)
                                } else {
                                    logDebug("WIFI_P2P_STATE_ENABLED, 但已连接，跳过设备发现")
                                }
                            } else {
                                // Clearing isTargetFound and isDiscovering lets the next ENABLED
                                // broadcast start a fresh scan.
                                safeListenerCall { listener.onStatusUpdate("Wi-Fi P2P Disabled.") }
                                isTargetFound = false
                                isDiscovering = false

                                wifiDisabledStartTime = System.currentTimeMillis()
                                wifiDisabledTimeoutPending = true
                                logDebug("WiFi 关闭，记录开始时间：$wifiDisabledStartTime")

                                // Posted for exactly the grace period. Re-enabling P2P before it
                                // fires clears wifiDisabledTimeoutPending, so the check then does
                                // nothing.
                                backgroundHandler.postDelayed({
                                    checkWifiDisabledTimeout()
                                }, WIFI_DISABLED_TIMEOUT_MS)
                            }
                        }

                        // Peer-list refreshes also come from the timer in discoverPeers. The two
                        // paths may overlap, and connectToDevice's isConnecting guard absorbs the
                        // duplicate.
                        WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION -> {
                            logDebug("收到 WIFI_P2P_PEERS_CHANGED_ACTION 广播")
                            if (!isConnected) {
                                requestPeerList()
                            } else {
                                logDebug("已连接，忽略 PEERS_CHANGED")
                            }
                        }

                        // Once isConnected is set, later connection broadcasts are ignored here,
                        // including those that report loss of the group.
                        WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION -> {
                            logDebug("收到 WIFI_P2P_CONNECTION_CHANGED_ACTION 广播")
                            if (!isConnected) {
                                handleConnectionChange(intent)
                            } else {
                                logDebug("已连接，忽略 CONNECTION_CHANGED")
                            }
                        }
                    }
                } catch (e: SecurityException) {
                    safeListenerCall { listener.onError("Permission denied: ${e.message}") }
                } catch (e: Exception) {
                    safeListenerCall { listener.onError("Error handling broadcast: ${e.message}") }
                }
            }
        }

        try {
            val appContext = context.applicationContext
            // The RECEIVER_EXPORTED flag constant exists only from API 33. Older levels use the
            // two-argument overload.
            if (Build.VERSION.SDK_INT >= 33) {
                appContext.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED)
            } else {
                appContext.registerReceiver(receiver, intentFilter)
            }
            logDebug("使用 ApplicationContext 注册广播接收器")
            logDebug("注册了以下广播：WIFI_P2P_STATE_CHANGED, PEERS_CHANGED, CONNECTION_CHANGED, THIS_DEVICE_CHANGED")
        } catch (e: SecurityException) {
            safeListenerCall { listener.onError("Permission denied for registering receiver: ${e.message}") }
        } catch (e: Exception) {
            safeListenerCall { listener.onError("Error registering receiver: ${e.message}") }
        }
    }

    /**
     * Starts one scan at a time, guarded by isDiscovering. That flag is cleared on failure, on a
     * match, or on P2P disable.
     */
    @SuppressLint("MissingPermission")
    private fun discoverPeers() {
        if (isConnected) {
            logDebug("Already connected, skipping discoverPeers")
            return
        }
        if (isDiscovering) {
            logDebug("Already discovering, skipping discoverPeers")
            return
        }
        logDebug("discoverPeers 开始执行")
        isDiscovering = true
        try {
            // onSuccess only means the scan started. Results come through PEERS_CHANGED and the
            // timed requestPeerList below.
            manager.discoverPeers(channel, object : WifiP2pManager.ActionListener {
                override fun onSuccess() {
                    logDebug("Peer discovery started successfully")
                    
                    // 安排 1.5 秒后主动请求设备列表，不依赖广播
                    logDebug("安排 1.5 秒后主动请求设备列表")
                    // Polling after 1.5 s finds the target even if no PEERS_CHANGED broadcast
                    // arrives.
                    backgroundHandler.postDelayed({
                        if (!isConnected && isDiscovering) {
                            logDebug("主动请求设备列表（不依赖广播）")
                            requestPeerList()
                        } else {
                            logDebug("跳过请求设备列表，isConnected=$isConnected, isDiscovering=$isDiscovering")
                        }
                    }, 1500)
                }

                override fun onFailure(reason: Int) {
                    isDiscovering = false
                    logError("Discovery failed: $reason")
                    // A generic ERROR is treated as "not ready yet" and retried every 500 ms, with
                    // no count limit, until a link forms or teardown runs.
                    if (reason == WifiP2pManager.ERROR) {
                        logDebug("WiFi P2P 可能还未准备好，延迟 500ms 后重试")
                        backgroundHandler.postDelayed({
                            if (!isConnected && !isDestroyed) {
                                logDebug("重试 discoverPeers")
                                discoverPeers()
                            }
                        }, 500)
                    } else {
                        // Other reasons, such as BUSY or P2P_UNSUPPORTED, go through the counted
                        // retry and timeout path.
                        handleConnectionFailure("Discovery failed: $reason")
                    }
                }
            })
        } catch (e: SecurityException) {
            isDiscovering = false
            safeListenerCall { listener.onError("Permission denied for discovering peers: ${e.message}") }
        } catch (e: Exception) {
            isDiscovering = false
            safeListenerCall { listener.onError("Error discovering peers: ${e.message}") }
        }
    }

    /**
     * The peer list is delivered to the listener on the main looper. Each delivery either connects
     * to the first match or schedules another discovery round.
     */
    private fun requestPeerList() {
        if (isConnected) {
            logDebug("Already connected, skipping requestPeerList")
            return
        }
        logDebug("requestPeerList 开始执行")
        try {
            manager.requestPeers(channel, object : WifiP2pManager.PeerListListener {
                override fun onPeersAvailable(peers: WifiP2pDeviceList) {
                    val deviceList = peers.deviceList
                    logDebug("收到设备列表，数量：${deviceList.size}")
                    for (device in deviceList) {
                        // A match on either MAC address (ignoring case) or device name is enough.
                        // The first match in iteration order wins, and the loop returns at once.
                        if (device.deviceAddress.equals(targetMacAddress, ignoreCase = true) ||
                            device.deviceName.equals(targetDeviceName, ignoreCase = true)
                        ) {
                            isTargetFound = true
                            isDiscovering = false
                            logDebug("目标设备找到：${device.deviceName} (${device.deviceAddress})")
                            connectToDevice(device)
                            return
                        }
                    }

                    // If there is no match and no connect is in flight, another discovery round is
                    // scheduled after 3 s. The posted block checks again so that a connect started
                    // meanwhile is not disturbed.
                    if (!isTargetFound && !isConnecting) {
                        logDebug("未找到目标设备，继续扫描...")
                        backgroundHandler.postDelayed({
                            if (!isConnected && !isConnecting) {
                                logDebug("开始下一轮设备发现")
                                discoverPeers()
                            } else {
                                logDebug("跳过下一轮设备发现，isConnected=${isConnected}, isConnecting=${isConnecting}")
                            }
                        }, DISCOVERY_RETRY_DELAY_MS)
                    } else if (isConnecting) {
                        logDebug("正在连接中，跳过进一步扫描")
                    }
                }
            })
        } catch (e: SecurityException) {
            safeListenerCall { listener.onError("Permission denied for requesting peers: ${e.message}") }
        } catch (e: Exception) {
            safeListenerCall { listener.onError("Error requesting peers: ${e.message}") }
        }
    }

    /**
     * Sets isConnecting before the framework call, so concurrent peer lists cannot issue a second
     * connect. Every failure path clears it again.
     */
    @SuppressLint("MissingPermission")
    private fun connectToDevice(device: WifiP2pDevice) {
        if (isConnected) {
            logDebug("Already connected, skipping connection to ${device.deviceName}")
            return
        }
        if (isConnecting) {
            logDebug("Already connecting to ${device.deviceName}, skipping duplicate connection request")
            return
        }

        logDebug("Initiating connection to ${device.deviceName} (${device.deviceAddress})")
        
        isConnecting = true
        isConnectionRequestSent = false
        
        safeListenerCall { listener.onStatusUpdate("Connecting to ${device.deviceName}...") }

        try {
            val config = WifiP2pConfig().apply {
                deviceAddress = device.deviceAddress
                // Push-button WPS means the peer may show a confirmation dialog, which the status
                // text mentions.
                wps.setup = WpsInfo.PBC
            }

            // onSuccess does not mean the link is up. The group forms later and is reported by
            // CONNECTION_CHANGED through handleConnectionChange.
            manager.connect(channel, config, object : WifiP2pManager.ActionListener {
                override fun onSuccess() {
                    logDebug("Connection request sent successfully")
                    
                    if (!isConnectionRequestSent) {
                        isConnectionRequestSent = true
                        safeListenerCall { listener.onStatusUpdate("Request sent. Please confirm on system dialog if appears.") }
                    }
                }

                // On failure, the flags are cleared before retrying, because the retry calls
                // discoverPeers and relies on connectToDevice's guards being open.
                override fun onFailure(reason: Int) {
                    logError("Connection request failed: $reason")
                    isConnecting = false
                    isConnectionRequestSent = false
                    handleConnectionFailure("Connection failed: $reason")
                }
            })
        } catch (e: SecurityException) {
            logError("Permission denied for connecting to device", e)
            isConnecting = false
            isConnectionRequestSent = false
            safeListenerCall { listener.onError("Permission denied for connecting to device: ${e.message}") }
        } catch (e: Exception) {
            logError("Error connecting to device", e)
            isConnecting = false
            isConnectionRequestSent = false
            safeListenerCall { listener.onError("Error connecting to device: ${e.message}") }
        }
    }

    /**
     * Promotes the state to connected as soon as NetworkInfo says so, before any socket exists. It
     * then picks the server or client role from the WifiP2pInfo extra.
     */
    @SuppressLint("MissingPermission")
    private fun handleConnectionChange(intent: Intent) {
        if (isConnected) {
            logDebug("Already connected, ignoring connection change event")
            return
        }

        try {
            // Both extras use the deprecated untyped getParcelableExtra, which is why the class
            // suppresses deprecation.
            val networkInfo: NetworkInfo? = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO)
            val wifiP2pInfo: WifiP2pInfo? = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO)

            // All in-progress flags and the retry counter are reset here. This makes the later
            // guards in discovery, retry and failure handling stop further work.
            if (networkInfo?.isConnected == true) {
                isConnected = true
                isConnecting = false
                isConnectionRequestSent = false
                isDiscovering = false
                retryCount = 0
                
                lastConnectedDeviceAddress = targetMacAddress
                connectedDeviceAddress = targetMacAddress
                wasConnected = true
                
                logDebug("P2P connection established. isGroupOwner: ${wifiP2pInfo?.isGroupOwner}")
                
                // The group owner listens and the other side dials the owner's address. If the
                // extra or the owner address is null, no socket is started.
                if (wifiP2pInfo != null) {
                    if (wifiP2pInfo.isGroupOwner) {
                        safeListenerCall { listener.onStatusUpdate("Connected as Group Owner. Listening for data...") }
                        startServerSocket()
                    } else {
                        wifiP2pInfo.groupOwnerAddress?.let { groupOwnerAddress ->
                            safeListenerCall { listener.onStatusUpdate("Connected as Client. Connecting to ${groupOwnerAddress.hostAddress}...") }
                            connectToServerSocket(groupOwnerAddress)
                        }
                    }
                }
            } else {
                if (isConnected) {
                    safeListenerCall { listener.onStatusUpdate("Disconnected from P2P network") }
                    isConnected = false
                    connectedDeviceAddress = null
                    cleanupSockets()
                } else if (isConnecting) {
                    // A disconnected report that arrives while a connect is pending counts as a
                    // failed attempt and feeds the retry logic.
                    isConnecting = false
                    isConnectionRequestSent = false
                    handleConnectionFailure("Connection failed: group not formed")
                }
            }
        } catch (e: Exception) {
            logError("Error handling connection change", e)
            safeListenerCall { listener.onError("Error handling connection change: ${e.message}") }
        }
    }

    /**
     * Dials the group owner on a fresh thread, because connect() blocks for up to
     * CONNECTION_TIMEOUT_MS. Every failure closes the socket and enters the retry logic.
     */
    private fun connectToServerSocket(groupOwnerAddress: InetAddress) {
        Thread {
            try {
                // The port comes from the URL. If the URL has no explicit port, URI.port is -1,
                // InetSocketAddress rejects it, and the generic catch handles the error.
                val port = URI(ipcDeviceUrl).port
                logDebug("Attempting to connect to ${groupOwnerAddress.hostAddress}:$port")
                // Stored before binding and connecting so a failed attempt is closed by cleanupSockets()
                val newSocket = Socket()
                clientSocket = newSocket
                newSocket.bind(null)
                clientSocket?.connect(InetSocketAddress(groupOwnerAddress.hostAddress, port), CONNECTION_TIMEOUT_MS)
                clientSocket?.let { socket ->
                    logDebug("Socket connected successfully: $socket")
                    
                    // The listener gets the socket before the optional handshake runs. With auto
                    // handling on, both may use its streams.
                    safeListenerCall { listener.onConnected(false, socket) }
                    if (autoHandleDataTransfer) {
                        handleDataTransfer(socket)
                    } else {
                        logDebug("autoHandleDataTransfer=false，跳过自动数据传输")
                    }
                }
            } catch (e: IOException) {
                // onError is sent only because isConnected is already true at this point.
                // handleConnectionFailure then returns early for the same reason.
                logError("Socket connection failed: ${e.message}", e)
                if (isConnected) {
                    safeListenerCall { listener.onError("Socket connection failed: ${e.message}") }
                }
                handleConnectionFailure("Socket connection failed: ${e.message}")
                // Closing clears clientSocket. A later attempt builds a new Socket rather than
                // reusing this one.
                cleanupSockets()
            } catch (e: SecurityException) {
                logError("Permission denied for socket connection", e)
                handleConnectionFailure("Permission denied for socket connection: ${e.message}")
                cleanupSockets()
            } catch (e: Exception) {
                logError("Unexpected error during socket connection: ${e.message}", e)
                handleConnectionFailure("Unexpected error during socket connection: ${e.message}")
                cleanupSockets()
            }
        }.start()
    }

    /**
     * Serves one connection only. accept() blocks this thread until a client arrives or
     * cleanupSockets closes the server socket; the close makes accept throw a SocketException into
     * the IOException branch.
     */
    private fun startServerSocket() {
        Thread {
            try {
                // Binds the fixed SOCKET_PORT, not the port parsed from ipcDeviceUrl.
                serverSocket = ServerSocket(SOCKET_PORT)
                val socket = serverSocket?.accept()
                socket?.let {
                    safeListenerCall { listener.onConnected(true, it) }
                    if (autoHandleDataTransfer) {
                        handleDataTransfer(it)
                    } else {
                        logDebug("autoHandleDataTransfer=false，跳过自动数据传输")
                    }
                }
            } catch (e: IOException) {
                // Like the client path, this reports onError because the P2P link is already
                // marked connected, and the later failure call then returns early.
                logError("ServerSocket error", e)
                if (isConnected) {
                    safeListenerCall { listener.onError("ServerSocket error: ${e.message}") }
                }
                handleConnectionFailure("ServerSocket error: ${e.message}")
            } catch (e: SecurityException) {
                logError("Permission denied for server socket", e)
                handleConnectionFailure("Permission denied for server socket: ${e.message}")
            } catch (e: Exception) {
                logError("Unexpected error during server socket operation", e)
                handleConnectionFailure("Unexpected error during server socket operation: ${e.message}")
            }
        }.start()
    }

    /**
     * Runs on the socket thread. It writes a fixed greeting, then does one bounded read and logs
     * the result. The socket is left open afterwards.
     */
    private fun handleDataTransfer(socket: Socket) {
        try {
            logDebug("Starting data transfer with socket: $socket")
            val inputStream: InputStream = socket.getInputStream()
            val outputStream: OutputStream = socket.getOutputStream()

            // toByteArray() and String(bytes, ...) both use Kotlin's default UTF-8 charset.
            val message = "Hello Smart Device from Android!"
            outputStream.write(message.toByteArray())
            outputStream.flush()
            logDebug("Handshake message sent")

            val buffer = ByteArray(1024)
            var bytes: Int
            // A 5-second read timeout throws SocketTimeoutException, which is an IOException, so a
            // silent peer produces onError instead of blocking the thread forever.
            socket.soTimeout = 5000
            // Reads at most 1024 bytes in a single call. A longer reply is cut off here, and -1
            // means the peer closed the stream.
            bytes = inputStream.read(buffer)

            if (bytes > 0) {
                val response = String(buffer, 0, bytes)
                logDebug("Received response: $response")
            } else {
                logDebug("No data received (read returned $bytes)")
            }
        } catch (e: IOException) {
            logError("Data transfer error", e)
            safeListenerCall { listener.onError("Data transfer error: ${e.message}") }
        } catch (e: Exception) {
            logError("Unexpected error during data transfer", e)
            safeListenerCall { listener.onError("Unexpected error during data transfer: ${e.message}") }
        }
    }

    /**
     * Turns true when the P2P group forms, which can be before any socket connects.
     */
    fun isConnected(): Boolean = isConnected

    fun isTargetDeviceFound(): Boolean = isTargetFound

    fun isDiscovering(): Boolean = isDiscovering

    /**
     * Mirrors isConnected exactly, so it does not confirm that a socket exists.
     */
    fun canTransferFiles(): Boolean = isConnected

    /**
     * Tracks ordinary Wi-Fi networks, separately from the P2P link. Losing them tears the whole
     * connector down.
     */
    private var wifiNetworkCallback: ConnectivityManager.NetworkCallback? = null
    private var isWifiConnected = false

    /**
     * Matches only networks with the Wi-Fi transport. Registration errors are logged and do not
     * stop initialize().
     */
    private fun registerWifiStateCallback() {
        try {
            val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            
            wifiNetworkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    isWifiConnected = true
                    logDebug("普通 WiFi 已连接")
                }

                // Status is sent before teardown(), because teardown sets isDestroyed and every
                // later listener call is dropped.
                override fun onLost(network: Network) {
                    isWifiConnected = false
                    logDebug("普通 WiFi 已断开")
                    
                    // Teardown from here is final. The connector does not resume when Wi-Fi
                    // returns.
                    if (isConnected) {
                        logWarn("普通 WiFi 断开，主动断开 WiFi Direct 连接")
                        safeListenerCall {
                            listener.onStatusUpdate("普通 WiFi 已断开，WiFi Direct 连接将被断开")
                        }
                        teardown()
                    }
                }

                // Acts only on the first report of lost Wi-Fi transport, while isWifiConnected is
                // still true, so repeated capability updates do not tear down twice.
                override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                    val hasWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    if (!hasWifi && isWifiConnected) {
                        isWifiConnected = false
                        logDebug("WiFi 传输能力丢失")
                        
                        if (isConnected) {
                            logWarn("WiFi 传输能力丢失，主动断开 WiFi Direct 连接")
                            safeListenerCall {
                                listener.onStatusUpdate("WiFi 已断开，WiFi Direct 连接将被断开")
                            }
                            teardown()
                        }
                    }
                }
            }

            val networkRequest = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build()

            // The callback is kept in a field so the same instance can be unregistered, which
            // ConnectivityManager requires.
            connectivityManager.registerNetworkCallback(networkRequest, wifiNetworkCallback!!)
            logDebug("已注册普通 WiFi 状态监听")
        } catch (e: Exception) {
            logError("注册 WiFi 状态监听失败：${e.message}", e)
        }
    }

    /**
     * Safe to call when nothing is registered. The field is cleared either way, unless
     * unregistering throws.
     */
    private fun unregisterWifiStateCallback() {
        try {
            wifiNetworkCallback?.let { callback ->
                val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                connectivityManager.unregisterNetworkCallback(callback)
                logDebug("已注销普通 WiFi 状态监听")
            }
            wifiNetworkCallback = null
        } catch (e: Exception) {
            logError("注销 WiFi 状态监听失败：${e.message}", e)
        }
    }

    /**
     * Reports once that P2P stayed off for the whole grace period. It does not stop discovery or
     * tear anything down.
     */
    private fun checkWifiDisabledTimeout() {
        // A start time of zero or a cleared flag means P2P came back on, or teardown ran, after
        // the check was posted.
        if (!wifiDisabledTimeoutPending || wifiDisabledStartTime <= 0) {
            return
        }

        // The check is posted exactly WIFI_DISABLED_TIMEOUT_MS after the start time, so this
        // normally reads 60 s or a little more and reports.
        val disabledDuration = System.currentTimeMillis() - wifiDisabledStartTime
        if (disabledDuration >= WIFI_DISABLED_TIMEOUT_MS) {
            logWarn("WiFi 关闭超时 (${disabledDuration / 1000}秒)，停止连接")
            safeListenerCall {
                listener.onError("WiFi 已关闭超过 ${WIFI_DISABLED_TIMEOUT_MS / 1000} 秒，请打开 WiFi 后重试")
            }
            wifiDisabledTimeoutPending = false
        } else {
            logDebug("WiFi 关闭时间未达阈值 (${disabledDuration / 1000}秒/${WIFI_DISABLED_TIMEOUT_MS / 1000}秒)")
        }
    }

    /**
     * Returns true, after sending an error, once 120 s have passed since initialize(). It returns
     * false when connected or when no start time is set.
     */
    private fun checkConnectionTimeout(): Boolean {
        if (connectionStartTime <= 0 || isConnected) {
            return false
        }

        // The budget is not reset by retries. A failure at 125 s reports a timeout even if it was
        // the first failure.
        val elapsed = System.currentTimeMillis() - connectionStartTime
        if (elapsed >= CONNECTION_TOTAL_TIMEOUT_MS) {
            logWarn("总连接超时 (${elapsed / 1000}秒)，停止连接")
            safeListenerCall {
                listener.onError("连接超时，已尝试 ${elapsed / 1000} 秒。请确保目标设备在附近且 WiFi 已打开")
            }
            return true
        }
        return false
    }

    /**
     * Central failure sink for discovery, connect and socket errors. It retries through fresh
     * discovery with growing delays, or reports a final error.
     */
    private fun handleConnectionFailure(error: String) {
        if (isConnected) {
            logDebug("Already connected, ignoring connection failure")
            return
        }

        // Running out of total time ends retrying with the timeout error only, not the max-retry
        // error.
        if (checkConnectionTimeout()) {
            retryCount = 0
            return
        }

        // Example: the first failure gives count 1 and a 2 s delay, the second gives count 2 and
        // an 8 s delay. The third reaches 3 and gives up.
        retryCount++
        if (retryCount < MAX_RETRY_COUNT) {
            // Uses quadratic, not exponential, growth: 2000 × n × n ms.
            val delayMillis = (RETRY_DELAY_BASE_MS * retryCount * retryCount)
            logDebug("Connection failed (attempt $retryCount/$MAX_RETRY_COUNT). Retrying in ${delayMillis / 1000}s")
            safeListenerCall { listener.onStatusUpdate("Connection failed. Retrying in ${delayMillis / 1000}s... (Attempt $retryCount/$MAX_RETRY_COUNT)") }
            backgroundHandler.postDelayed({
                if (!isConnected) {
                    isTargetFound = false
                    isConnecting = false
                    isConnectionRequestSent = false
                    discoverPeers()
                } else {
                    logDebug("Already connected, skipping retry")
                }
            }, delayMillis)
        } else {
            // Resetting the count means a later failure, for example from a new peer-list round,
            // starts a fresh run of retries.
            logError("Max retry count reached. Last error: $error")
            safeListenerCall { listener.onError("$error. Max retry count reached.") }
            retryCount = 0
        }
    }

    /**
     * One-way shutdown: clears state, unregisters callbacks, quits the worker thread, closes
     * sockets and removes the P2P group. Also called from the Wi-Fi network callback.
     */
    fun teardown() {
        // Set first, so any thread still running gets its listener calls suppressed from this
        // point on.
        isDestroyed = true
        logDebug("Starting teardown, marking as destroyed")
        
        isTargetFound = false
        isDiscovering = false
        isConnected = false
        isConnecting = false
        isConnectionRequestSent = false
        retryCount = 0
        connectedDeviceAddress = null
        
        wifiDisabledStartTime = 0
        connectionStartTime = 0
        wifiDisabledTimeoutPending = false
        
        // Unregistered before the handler thread quits, so no new Wi-Fi callback can start another
        // teardown midway.
        unregisterWifiStateCallback()
        
        try {
            // Accessing the lazy handler here creates its thread if it never ran, and that thread
            // is then quit at once.
            val handlerThread = backgroundHandler.looper.thread
            if (handlerThread is HandlerThread) {
                // quitSafely drops delayed retries and timeout checks that are not yet due, so
                // none of them fire after teardown.
                handlerThread.quitSafely()
                logDebug("后台 Handler 线程已关闭")
            }
        } catch (e: Exception) {
            logError("关闭后台 Handler 线程失败", e)
        }

        try {
            // Must use the same application context the receiver was registered with. An
            // IllegalArgumentException means it was never registered.
            receiver?.let {
                try {
                    val appContext = context.applicationContext
                    appContext.unregisterReceiver(it)
                    logDebug("使用 ApplicationContext 注销广播接收器")
                } catch (e: IllegalArgumentException) {
                    logDebug("Receiver 未注册，无需注销")
                }
                receiver = null
            }
            // Closing the sockets unblocks any pending accept() or connect() on the socket
            // threads, which then end in their catch blocks.
            cleanupSockets()
            channel?.let {
                try {
                    // Asynchronous. The result is only logged, and the channel reference is
                    // dropped right after the call.
                    manager.removeGroup(it, object : WifiP2pManager.ActionListener {
                        override fun onSuccess() {
                            logDebug("P2P group removed successfully")
                        }
                        override fun onFailure(reason: Int) {
                            logError("Failed to remove P2P group: $reason")
                        }
                    })
                } catch (e: Exception) {
                    logError("Error removing P2P group", e)
                }
                channel = null
            }
            isInitialized = false
        } catch (e: Exception) {
            logError("Error during teardown", e)
        }

        logDebug("Teardown completed")
    }

    /**
     * Each close has its own try block, so a failing client close does not skip the server close.
     * A field stays set only if its close throws.
     */
    private fun cleanupSockets() {
        try {
            clientSocket?.close()
            clientSocket = null
        } catch (e: IOException) {
            // Ignore
        }
        try {
            serverSocket?.close()
            serverSocket = null
        } catch (e: IOException) {
            // Ignore
        }
    }
}
