package com.melvonex.antling.glasses

import android.net.wifi.WifiManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWifiManager

/** The phone's own Wi-Fi hotspot, which Robolectric's Wi-Fi manager does not model. */
@Implements(WifiManager::class)
class ShadowHotspot : ShadowWifiManager() {
    @Implementation
    protected fun isWifiApEnabled(): Boolean = on

    companion object {
        var on = false
    }
}
