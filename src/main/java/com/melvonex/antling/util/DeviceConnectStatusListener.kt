/*
 * Callback interface whose six methods all have empty default bodies, so an implementer overrides
 * only the changes it needs; DeviceConnectStatusManager invokes them.
 */
package com.melvonex.antling.util

import com.ant.glasses.sdk.enums.IPCState
import com.ant.glasses.sdk.model.IPCStoresInfo
import com.ant.glasses.sdk.model.KeywordAwake

interface DeviceConnectStatusListener {

    fun onConnectionStateChanged(isConnected: Boolean) {}

    fun onBatteryLevelChanged(level: Int) {}

    fun onStoresInfoChanged(info: IPCStoresInfo?) {}

    fun onIPCStateChanged(state: IPCState) {}
    
    fun onPairedStateChanged(isPaired: Boolean) {}
    
    fun onKeywordAwakeChanged(keyword: KeywordAwake?) {}
}
