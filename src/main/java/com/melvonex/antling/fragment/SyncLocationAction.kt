package com.melvonex.antling.fragment

/**
 * 同步手机位置信息到设备
 */
internal class SyncLocationAction(private val fragment: HomeConnectedFragment) : () -> Unit {
    /**
     * Every call starts a new sync; nothing here limits repeats.
     */
    override fun invoke() {
        fragment.syncLocationToDevice()
    }
}
