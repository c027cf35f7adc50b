package com.ant.glasses.sdk

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.os.Handler
import android.os.Looper
import com.valrevia.smable3.component.GlassesStandIn
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiP2pManager
import java.net.InetAddress

/**
 * The phone's Wi-Fi Direct: while the glasses' IPC Wi-Fi is open they are a peer named after it,
 * and connecting forms a group with the glasses as its owner, on loopback.
 */
@Implements(WifiP2pManager::class)
class ShadowGlassesP2p : ShadowWifiP2pManager() {
    private val main = Handler(Looper.getMainLooper())

    @Implementation
    protected fun discoverPeers(channel: WifiP2pManager.Channel?, listener: WifiP2pManager.ActionListener?) {
        main.post {
            listener?.onSuccess()
            GlassesFixture.app.sendBroadcast(Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION))
        }
    }

    @Implementation
    protected fun requestPeers(channel: WifiP2pManager.Channel?, listener: WifiP2pManager.PeerListListener?) {
        // The glasses appear as a peer only while GlassesStandIn.current has its IPC Wi-Fi open;
        // otherwise listOfNotNull gives an empty peer list.
        val glasses = GlassesStandIn.current?.ipcWifi?.let {
            WifiP2pDevice().apply { deviceName = it.mWifiName; deviceAddress = "a6:c1:38:5a:17:02" }
        }
        main.post { listener?.onPeersAvailable(WifiP2pDeviceList(ArrayList(listOfNotNull(glasses)))) }
    }

    @Implementation
    override fun connect(channel: WifiP2pManager.Channel?, config: WifiP2pConfig?, listener: WifiP2pManager.ActionListener?) {
        main.post {
            listener?.onSuccess()
            // The group is formed with the loopback address as owner, so connections to the group
            // owner stay on this machine.
            val group = WifiP2pInfo().apply { groupFormed = true; groupOwnerAddress = InetAddress.getLoopbackAddress() }
            // The connection-changed broadcast carries both a CONNECTED P2P network state and the
            // group info.
            val network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI_P2P, 0, true, NetworkInfo.State.CONNECTED)
            GlassesFixture.app.sendBroadcast(Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, network)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, group))
        }
    }
}
