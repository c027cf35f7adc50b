/*
 * Opens system Bluetooth settings with the fragment's context; requireContext throws when the
 * fragment is detached.
 */
package com.melvonex.antling.fragment

import com.melvonex.antling.util.BluetoothSettingUtils

/**
 * 打开系统蓝牙设置
 */
internal class OpenBluetoothSettingsAction(private val fragment: HomeConnectedFragment) : () -> Unit {
    override fun invoke() {
        BluetoothSettingUtils.openBluetoothSettings(fragment.requireContext())
    }
}
