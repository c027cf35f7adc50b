/*
 * Runs a permission request flow for an Activity or Fragment. The caller passes a
 * PermissionConfig, and requestPermission either reports success at once or shows a
 * CommonConfirmDialog, whose confirm button launches the caller's ActivityResultLauncher. The
 * caller must then pass the launcher's results to handlePermissionResult. That method uses the
 * shared deniedPermissions set, which lives as long as the process, to tell a first denial from a
 * repeated one; a repeated denial opens the app's settings page. The get*Permissions helpers build
 * permission arrays for the running API level, and some of those arrays are empty.
 */
package com.melvonex.antling.util

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.dialog.CommonConfirmDialog

/**
 * 权限引导工具类
 * 用于处理权限申请流程，包括权限检查、引导弹窗、系统权限弹窗等
 */
object PermissionGuideUtil {

    private const val TAG = "GLASS_" + "PermissionGuideUtil_"

    // 记录哪些权限被拒绝过（逐权限记录）
    private val deniedPermissions = mutableSetOf<String>()

    /**
     * 权限配置类
     */
    data class PermissionConfig(
        /** 需要申请的权限数组 */
        val permissions: Array<String>,
        /** 引导弹窗标题 */
        val title: String = Bailingual.getText("permission_request", "权限申请"),
        /** 引导弹窗消息内容 */
        val message: String,
        /** 确认按钮文字 */
        val confirmText: String = Bailingual.getText("agree_2", "同意"),
        /** 取消按钮文字 */
        val cancelText: String = Bailingual.getText("reject", "拒绝"),
        /** 确认按钮背景色 */
        val confirmBgColor: Int? = null,
        /** 取消按钮文字颜色 */
        val cancelTextColor: Int? = null
    )

    /**
     * 检查所有权限是否已授予
     *
     * @param activity Activity实例
     * @param permissions 需要检查的权限数组
     * @return true表示所有权限都已授予，false表示至少有一个权限未授予
     */
    fun hasPermission(activity: Activity, permissions: Array<String>): Boolean {
        // An empty array counts as granted, which matches what all() returns for no elements.
        if (permissions.isEmpty()) return true

        return permissions.all {
            // all() stops at the first permission that is not granted.
            ContextCompat.checkSelfPermission(activity, it) ==
                    PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * 检查权限是否被永久拒绝（拒绝且勾选不再询问）
     *
     * @param activity Activity实例
     * @param permissions 需要检查的权限数组
     * @return true表示权限被永久拒绝，false表示没有
     */
    fun isPermissionPermanentlyDenied(activity: Activity, permissions: Array<String>): Boolean {
        // With nothing to check, nothing can be permanently denied.
        if (permissions.isEmpty()) return false

        // 任一权限仍可显示申请说明，则不算永久拒绝
        if (permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
            // A rationale can still be shown for this permission, so the user has not chosen
            // "don't ask again" for it, and the request can be shown again.
            return false
        }
        // shouldShowRequestPermissionRationale均返回false且权限未授予，说明被永久拒绝了
        return !hasPermission(activity, permissions)
    }

    /**
     * 请求权限（主要入口）
     * 判断流程：
     * 1. 如果已有权限：直接回调成功
     * 2. 其他情况：显示权限申请引导弹窗
     *
     * @param activity Activity实例
     * @param config 权限配置
     * @param permissionLauncher 权限请求启动器
     * @param onPermissionGranted 权限授予后的回调
     * @param onPermissionDenied 权限被拒绝后的回调
     */
    fun requestPermission(
        activity: Activity,
        config: PermissionConfig,
        permissionLauncher: ActivityResultLauncher<Array<String>>,
        onPermissionGranted: () -> Unit,
        onPermissionDenied: () -> Unit = {}
    ) {
        // 空权限列表，直接成功
        if (config.permissions.isEmpty()) {
            // This covers the empty array that getStoragePermissions returns on API 29 to 32:
            // success is reported without any dialog or system prompt.
            onPermissionGranted()
            return
        }

        when {
            // 场景1：已有权限，直接回调成功
            hasPermission(activity, config.permissions) -> {
                // No dialog is shown and the launcher is not used, so handlePermissionResult is
                // never reached on this path.
                onPermissionGranted()
            }
            // 场景2：首次申请或权限被拒绝，显示引导弹窗并请求权限
            else -> {
                // The same guide dialog is shown for a first request and after an earlier denial.
                // Confirm only launches the system request; its result reaches this object only
                // through the caller's call to handlePermissionResult.
                showPermissionDialog(
                    activity,
                    config,
                    onConfirm = {
                        permissionLauncher.launch(config.permissions)
                    },
                    onCancel = {
                        Toast.makeText(
                            activity,
                            Bailingual.getText("permission_denied_1", "拒绝权限，该功能无法正常使用"),
                            Toast.LENGTH_SHORT
                        ).show()
                        onPermissionDenied()
                    }
                )
            }
        }
    }

    /**
     * 重载方法：使用Fragment版本
     */
    fun requestPermission(
        fragment: Fragment,
        config: PermissionConfig,
        permissionLauncher: ActivityResultLauncher<Array<String>>,
        onPermissionGranted: () -> Unit,
        onPermissionDenied: () -> Unit = {}
    ) {
        // requireActivity throws IllegalStateException if the fragment is not attached to an
        // activity.
        val activity = fragment.requireActivity()
        requestPermission(activity, config, permissionLauncher, onPermissionGranted, onPermissionDenied)
    }

    /**
     * 处理权限请求结果（现代方式使用ActivityResultLauncher）
     *
     * @param activity Activity实例
     * @param config 权限配置
     * @param grantResults 权限结果数组
     * @param onPermissionGranted 权限授予后的回调
     * @param onPermissionDenied 权限被拒绝后的回调
     */
    fun handlePermissionResult(
        activity: Activity,
        config: PermissionConfig,
        grantResults: IntArray,
        onPermissionGranted: () -> Unit,
        onPermissionDenied: () -> Unit = {}
    ) {
        // 空权限列表，直接成功
        if (config.permissions.isEmpty()) {
            // Mirrors requestPermission, so an empty config succeeds however grantResults looks.
            onPermissionGranted()
            return
        }

        // 检查权限授予结果
        val allGranted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED

        if (allGranted) {
            // 权限授予，清除记录
            config.permissions.forEach { deniedPermissions.remove(it) }
            // Clearing the record means a later denial of these permissions is treated as a first
            // denial again.
            onPermissionGranted()
        } else {
            // 如果之前已经被拒绝过，说明现在又被拒绝，表示用户可能勾选了"不再询问"
            if (config.permissions.any { deniedPermissions.contains(it) }) {
                // 引导去设置
                jumpToSettings(activity)
            } else {
                // 记录本次被拒绝的权限
                config.permissions.forEach { deniedPermissions.add(it) }
            }
            // Runs after both denial branches, including after the settings page has been started.
            // Example: config [CAMERA, READ_MEDIA_IMAGES] is denied, so both are recorded. On the
            // next denial CAMERA is found, so settings opens. Any other config that contains
            // CAMERA and is denied would also go straight to settings, because the set is keyed by
            // permission, not by config.
            onPermissionDenied()
        }
    }

    /**
     * 重载方法：使用Fragment版本
     */
    fun handlePermissionResult(
        fragment: Fragment,
        config: PermissionConfig,
        grantResults: IntArray,
        onPermissionGranted: () -> Unit,
        onPermissionDenied: () -> Unit = {}
    ) {
        val activity = fragment.requireActivity()
        handlePermissionResult(activity, config, grantResults, onPermissionGranted, onPermissionDenied)
    }

    /**
     * 显示权限申请引导弹窗
     */
    private fun showPermissionDialog(
        activity: Activity,
        config: PermissionConfig,
        onConfirm: () -> Unit,
        onCancel: () -> Unit
    ) {
        // Title, message and button texts come from the config. Their defaults are resolved
        // through Bailingual when the config is constructed.
        val builder = CommonConfirmDialog.Builder(activity)
            .setTitle(config.title)
            .setMessage(config.message)
            .setConfirmText(config.confirmText)
            .setCancelText(config.cancelText)

        // 可选的样式设置
        config.confirmBgColor?.let { builder.setConfirmBgColor(it) }
        // Each color is applied only when it is non-null; otherwise the dialog keeps its own
        // styling.
        config.cancelTextColor?.let { builder.setCancelTextColor(it) }

        // The anonymous listener only forwards the dialog's two buttons to the Kotlin lambdas.
        builder.show(object : CommonConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                onConfirm.invoke()
            }

            override fun onCancel() {
                onCancel.invoke()
            }
        })
    }

    /**
     * 显示跳转设置引导弹窗
     */
    private fun showSettingsDialog(
        activity: Activity,
        config: PermissionConfig,
        onConfirm: () -> Unit,
        onCancel: () -> Unit
    ) {
        // Same as the guide dialog except for the message, which is a fixed Bailingual text
        // telling the user to grant the permission in settings.
        val builder = CommonConfirmDialog.Builder(activity)
            .setTitle(config.title)
            .setMessage(
                Bailingual.getText(
                    "settings_6",
                    "您已拒绝该权限，如需授权，请点击授权按钮，跳转至设置页面进行授权"
                )
            )
            .setConfirmText(config.confirmText)
            .setCancelText(config.cancelText)

        // 可选的样式设置
        config.confirmBgColor?.let { builder.setConfirmBgColor(it) }
        config.cancelTextColor?.let { builder.setCancelTextColor(it) }

        builder.show(object : CommonConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                onConfirm.invoke()
            }

            override fun onCancel() {
                onCancel.invoke()
            }
        })
    }

    /**
     * 跳转到应用设置页面
     */
    fun jumpToSettings(activity: Activity) {
        // Tries this app's details page first; the package URI is built from the activity's own
        // packageName.
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", activity.packageName, null)
                // NEW_TASK lets the settings screen open as its own task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            activity.startActivity(intent)
        } catch (e: Exception) {
            // 如果无法跳转到应用设置页面，则跳转到系统设置页面
            val intent = Intent(Settings.ACTION_SETTINGS).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Fallback to the general system settings screen when opening the app details page
            // throws.
            activity.startActivity(intent)
        }
    }

    /**
     * 获取相机权限列表（适配不同版本）
     */
    fun getCameraPermissions(): Array<String> {
        return when {
            // API 33 and above: camera plus READ_MEDIA_IMAGES.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES
                )
            }
            // API 29 to 32: camera only.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                arrayOf(Manifest.permission.CAMERA)
            }
            else -> {
                // Below API 29: camera plus WRITE_EXTERNAL_STORAGE.
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }
    }

    /**
     * 获取存储权限列表（适配不同版本）
     */
    fun getStoragePermissions(): Array<String> {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                // API 33 and above uses the media-specific image permission.
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                // An empty array, so requestPermission calls onPermissionGranted immediately on
                // API 29 to 32.
                arrayOf()
            }
            else -> {
                // Below API 29 the broad external storage read permission is requested.
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }
    }

    /**
     * 获取蓝牙权限列表（适配不同版本）
     */
    fun getBluetoothPermissions(): Array<String> {
        // API 31 and above uses the runtime BLUETOOTH_SCAN and BLUETOOTH_CONNECT permissions;
        // older levels get BLUETOOTH and BLUETOOTH_ADMIN.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            )
        } else {
            arrayOf(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN
            )
        }
    }

    /**
     * 获取麦克风权限列表
     */
    fun getMicrophonePermissions(): Array<String> {
        // A single entry with no check on the API level.
        return arrayOf(Manifest.permission.RECORD_AUDIO)
    }
}
