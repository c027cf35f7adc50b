package com.melvonex.antling.util

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.alipay.mobile.common.utils.PermissionUtils
import com.melvonex.antling.dialog.PermissionGuideDialog

object BluetoothSettingUtils {

    private const val TAG = "GLASS_BluetoothSettingUtils_"

    /**
     * 打开蓝牙设置页面
     *
     * 逐项尝试以下方式，直到成功：
     * 1. ACTION 打开系统蓝牙列表页
     * 2. 各主流 ROM 厂商私有的蓝牙设置页面（按顺序逐一尝试）
     * 3. 最终兜底：系统主设置页 SETTINGS
     *
     * @param context 上下文
     */
    fun openBluetoothSettings(context: Context) {
        // 第一步：尝试系统蓝牙列表页
        if (tryOpenAction(context, Settings.ACTION_BLUETOOTH_SETTINGS)) {
            return
        }

        // 第二步：逐厂商私有 Activity 尝试
        if (tryOpenVendorSpecificSettings(context)) {
            return
        }

        // 第三步：最终兜底 ── 系统主设置页
        openMainSettings(context)
    }

    /**
     * 尝试通过系统 Settings Action 打开页面
     *
     * @param context 上下文
     * @param action  Settings.ACTION_xxx 常量
     * @return true 表示跳转成功，false 表示失败
     */
    private fun tryOpenAction(context: Context, action: String): Boolean {
        // Any exception from startActivity, such as no matching activity, yields false so the
        // caller tries the next option.
        return runCatching {
            val intent = Intent(action).apply {
                // NEW_TASK lets this start from a non-Activity context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            true
        }.getOrElse {
            false
        }
    }

    /**
     * 逐厂商尝试拉起私有蓝牙设置页面
     *
     * 尝试顺序：
     * 1. AOSP / Android 标准
     * 2. ColorOS (OPPO/Realme)
     * 3. vivo
     * 4. 魅族
     *
     * @param context 上下文
     * @return true 表示有一款私有页面成功打开，false 表示全部失败
     */
    private fun tryOpenVendorSpecificSettings(context: Context): Boolean {
        // 按顺序尝试的 (packageName, className) 对
        val vendorSettings: List<Pair<String, String>> = listOf(
            // ① AOSP 标准
            "com.android.settings" to "com.android.settings.bluetooth.BluetoothSettings",
            // ② ColorOS (OPPO/Realme)
            "com.coloros.bluetooth" to "com.coloros.bluetooth.ui.BluetoothSettingsActivity",
            // ③ vivo
            "com.vivo.bluetooth" to "com.vivo.bluetooth.ui.BluetoothSettingsActivity",
            // ④ 魅族
            "com.meizu.settings" to "com.meizu.settings.bluetooth.BluetoothSettingsActivity",
        )

        // Order matters: the first entry that starts wins, and the remaining entries are never
        // tried.
        for ((packageName, className) in vendorSettings) {
            val success = runCatching {
                val intent = Intent().apply {
                    setClassName(packageName, className)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                true
            }.getOrElse {
                false
            }
            if (success) return true
        }
        return false
    }

    /**
     * 最终兜底：打开系统主设置页（失败时静默忽略）
     *
     * @param context 上下文
     */
    private fun openMainSettings(context: Context) {
        // Failure is ignored because there is nothing left to fall back to.
        runCatching {
            val intent = Intent(Settings.ACTION_SETTINGS).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * 判断当前设备蓝牙是否已开启
     *
     * @param context 上下文
     * @return true 蓝牙已开启；false 未开启或不支持
     */
    fun isBluetoothEnabled(context: Context): Boolean {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        // A missing manager or adapter, as on hardware without Bluetooth, counts as disabled.
        return bluetoothManager?.adapter?.isEnabled == true
    }

    /**
     * 检查是否已获得必要的蓝牙权限
     *
     * @param context 上下文
     * @return true 已授予；false 未授予
     */
    fun checkBluetoothPermissions(context: Context): Boolean {
        val permissions = getRequiredPermissions()
        // Below API 31 the array is empty.
        return PermissionUtils.hasSelfPermissions(context, *permissions)
    }

    /**
     * 请求必要的蓝牙权限
     *
     * @param fragment 发起请求的 Fragment
     * @param launcher 权限结果回调
     */
    fun requestBluetoothPermissions(
        fragment: Fragment,
        launcher: ActivityResultLauncher<Array<String>>
    ) {
        val permissions = getRequiredPermissions()
        // The guide dialog is shown first. The launcher receives whatever array the dialog passes
        // back, and cancelling launches nothing, so no result is delivered.
        PermissionGuideDialog.Builder(fragment.requireContext())
            .setPermissions(permissions)
            .show(object : PermissionGuideDialog.OnConfirmListener {
                override fun onConfirm(needRequestPermissions: Array<String>) {
                    launcher.launch(needRequestPermissions)
                }
                override fun onCancel() {}
            })
    }

    /**
     * 获取蓝牙操作所需的权限列表
     *
     * Android 12 (API 31) 及以上：需要 BLUETOOTH_SCAN + BLUETOOTH_CONNECT
     * 低版本：返回空数组
     */
    private fun getRequiredPermissions(): Array<String> {
        return when {
            // Both runtime permissions exist only from API 31 (S).
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> arrayOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
            )
            else -> emptyArray()
        }
    }
}
