/*
 * Shows the home screen for when no glasses are connected and runs a chain of checks before any
 * device scan starts. Tapping the connect container checks that Bluetooth is on. Below Android 12
 * it then checks that location services are on. It then shows a PermissionGuideDialog, whose
 * confirm hands a permission array to permissionLauncher. When every requested permission comes
 * back granted, connectToDevice either tells a parent HomeFragment to switch to its connected view
 * or opens ConnectDevicesActivity. A second path, showPermissionRequestDialog followed by
 * onRequestPermissionsResult, is tagged with PERMISSION_REQUEST_CODE and ends in the same
 * connectToDevice call; all visible text comes from Bailingual with Chinese fallbacks.
 */
package com.melvonex.antling.fragment

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.graphics.Color
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import com.alipay.mobile.common.utils.PermissionUtils
import com.ant.glasses.sdk.AntGlassesManager
import com.melvonex.antling.R
import com.melvonex.antling.activity.ConnectDevicesActivity
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.dialog.CommonConfirmDialog
import com.melvonex.antling.dialog.PermissionGuideDialog
import com.melvonex.antling.util.PermissionType
import com.mpaas.mas.adapter.api.MPLogger

class HomeDisconnectedFragment : BaseFragment() {
    /**
     * Log tag prefix; the permission and connection logs append "data_test_" to it.
     */
    private val TAG = "GLASS_HomeDisconnectedFragment_"
    /**
     * These view fields are filled in initView and stay null if the view or an id is missing, so
     * every later use goes through ?. and quietly skips absent views.
     */
    private var titleTextView: TextView? = null
    private var pairYourATextView: TextView? = null
    private var homeTvSubtitle: TextView? = null
    private var homeTvAddGlasses: TextView? = null

    // 多权限申请的Launcher，需在Fragment创建时注册
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            val allGranted = permissions.all { it.value }
            // Kotlin's all returns true for an empty map, so an empty request result also proceeds
            // to connectToDevice; a result such as {BLUETOOTH_SCAN=true,
            // ACCESS_FINE_LOCATION=false} gives false and only shows the toast.
            if (allGranted) {
                // 全部授权，开始扫描
                connectToDevice()
            } else {
                Toast.makeText(
                    getActivity(),
                    Bailingual.getText("device_common_text_7277", "未授权权限，无法进行设备扫描"),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    companion object {
        /**
         * Matched in onRequestPermissionsResult so that only requests issued by
         * showPermissionRequestDialog are handled there.
         */
        private const val PERMISSION_REQUEST_CODE = 294  // 权限请求码
        private const val REQUEST_ENABLE_BLUETOOTH = 295 // 蓝牙打开请求码

        /**
         * Factory used to create the fragment; it takes no arguments, so the screen needs no
         * bundle state.
         */
        fun newInstance(): HomeDisconnectedFragment = HomeDisconnectedFragment()
    }

    override fun getLayoutId(): Int = R.layout.fragment_home_disconnected
    override fun initData() {}

    /**
     * Wires the clicks: only the ll_connect_device container starts the Bluetooth, location and
     * permission flow.
     */
    override fun initView(view: View?) {
        // 初始化文本视图
        titleTextView = view?.findViewById(R.id.home_title_text)
        pairYourATextView = view?.findViewById(R.id.pair_your_a)
        homeTvSubtitle = view?.findViewById(R.id.home_tv_subtitle)
        homeTvAddGlasses = view?.findViewById(R.id.home_tv_add_glasses)

        // 设置标题点击事件
        titleTextView?.setOnClickListener {
            onTitleClick()
        }

        // 设置连接设备容器点击事件
        view?.findViewById<LinearLayout>(R.id.ll_connect_device)?.setOnClickListener {
            requestPermissionsAndScan()
        }

        // 设置配对文本点击事件
        pairYourATextView?.setOnClickListener {
            onPairYourGlassesClick()
        }

        // Runs after the findViewById calls because it writes text through the fields they just
        // assigned.
        initBailingualTexts()
    }

    /**
     * 请求权限并开始扫描
     */
    private fun requestPermissionsAndScan() {
        // 检查蓝牙是否开启
        if (!isBluetoothEnabled()) {
            showEnableBluetoothDialog()
            // The flow stops here and nothing resumes it after the user enables Bluetooth; the
            // user must tap the connect container again.
            return
        }

        // 检查Android 12以下版本的位置服务
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !isLocationEnabled()) {
            // Below Android 12, a BLE scan returns no results while location services are off, so
            // this gate applies only to those versions.
            showEnableLocationDialog()
            return
        }

        getRequiredPermissions()

        // 检查哪些权限需要请求
        val needRequestPermissionTypes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12及以上只需要蓝牙扫描和位置权限
            listOf(PermissionType.BLUETOOTH_SCAN, PermissionType.LOCATION)
        } else {
            // On Android 12+ the guide dialog gets the Bluetooth-scan and location types; below
            // that only location, matching the split in getRequiredPermissions.
            listOf(PermissionType.LOCATION)
        }

        // requireActivity throws IllegalStateException if the fragment is not attached; the actual
        // permission strings come back from the dialog in onConfirm and go to permissionLauncher,
        // whose callback above decides the outcome.
        PermissionGuideDialog.Builder(requireActivity())
            .setPermissionTypes(needRequestPermissionTypes)
            .show(object : PermissionGuideDialog.OnConfirmListener {
                override fun onConfirm(needRequestPermissions: Array<String>) {
                    // 用户同意后：申请权限
                    permissionLauncher.launch(needRequestPermissions)
                }

                // Cancelling the guide shows the same toast as a denied permission, so both cases
                // look the same to the user.
                override fun onCancel() {
                    Toast.makeText(
                        getActivity(),
                        Bailingual.getText("device_common_text_7277", "未授权权限，无法进行设备扫描"),
                        Toast.LENGTH_SHORT
                    ).show()

                }
            })
    }


    /**
     * Legacy callback for requests sent with PERMISSION_REQUEST_CODE; grantResults is not read,
     * and the current state is re-queried instead.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Re-checks the full required set, e.g. on Android 12+ all of BLUETOOTH_SCAN,
            // BLUETOOTH_CONNECT and ACCESS_FINE_LOCATION must be held, so one missing permission
            // leads to the error branch.
            if (checkPermissions(getRequiredPermissions())) {
                MPLogger.info(TAG+"data_test_","权限已全部授予，开始扫描")
                connectToDevice()
            } else {
                MPLogger.error(TAG+"data_test_","部分权限被拒绝，无法进行蓝牙扫描")

                Toast.makeText(getActivity(),Bailingual.getText("device_common_text_7277", "未授权权限，无法进行设备扫描"),
                    Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * 检查权限是否全部授予
     */
    private fun checkPermissions(permissions: Array<String>): Boolean {
        // The spread operator passes the array as the vararg list of permissions to check.
        return PermissionUtils.hasSelfPermissions(getActivity(), *permissions)
    }

    /**
     * 检查蓝牙是否已经开启
     */
    private fun isBluetoothEnabled(): Boolean {
        // The safe cast and safe call give null when the fragment is detached, which ends as false
        // below.
        val bluetoothManager =
            getActivity()?.getSystemService(android.content.Context.BLUETOOTH_SERVICE) as? BluetoothManager
        val bluetoothAdapter = bluetoothManager?.adapter
        // A missing adapter, as on hardware without Bluetooth, counts as disabled, so such devices
        // also get the enable-Bluetooth dialog.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled
    }

    /**
     * 检查位置服务是否开启（Android 12以下需要）
     */
    private fun isLocationEnabled(): Boolean {
        val locationManager =
            getActivity()?.getSystemService(android.content.Context.LOCATION_SERVICE) as? LocationManager
        // Either the GPS or the network provider is enough; a null manager makes both comparisons
        // false.
        return locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true ||
                locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true
    }

    /**
     * 显示打开蓝牙的提示对话框
     */
    private fun showEnableBluetoothDialog() {
        // No dialog is shown while the fragment is detached.
        getActivity()?.let { activity ->
            CommonConfirmDialog.Builder(activity)
                .setTitle(Bailingual.getText("ble_not_turned", "蓝牙未开启"))
                .setMessage(
                    Bailingual.getText(
                        "device_common_search_1",
                        "需要开启蓝牙才能搜索设备"
                    )
                )
                .setConfirmText(Bailingual.getText("go_to_settings", "去设置"))
                .setCancelText(Bailingual.getText("cancel", "取消"))
                .setConfirmBgColor(Color.parseColor("#007AFF"))
                .show(object : CommonConfirmDialog.OnConfirmListener {
                    override fun onConfirm() {
                        // Opens the settings page instead of enabling Bluetooth directly; the
                        // result is not tracked.
                        openBluetoothSettings()
                    }

                    override fun onCancel() {
                        // 用户取消，不做处理
                    }
                })
        }
    }

    /**
     * 打开蓝牙设置页面
     */
    private fun openBluetoothSettings() {
        // startActivity throws ActivityNotFoundException if no app handles the intent, which this
        // catch turns into a log line and a toast.
        try {
            val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
            startActivity(intent)
        } catch (e: Exception) {
            MPLogger.error(TAG, "打开蓝牙设置失败：${e.message}")
            Toast.makeText(
                getActivity(),
                Bailingual.getText("unable_open_bluetooth", "无法打开蓝牙设置"), Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * 显示打开位置服务的提示对话框（Android 12以下需要）
     */
    private fun showEnableLocationDialog() {
        getActivity()?.let { activity ->
            AlertDialog.Builder(activity)
                .setTitle(
                    Bailingual.getText(
                        "location_service_not_turned",
                        "位置服务未开启"
                    )
                )
                .setMessage(
                    Bailingual.getText(
                        "below_version_need_open_ble_scan",
                        "Android 11 及以下版本需要开启位置服务才能扫描蓝牙设备，是否前往开启？"
                    )
                )
                .setPositiveButton(
                    Bailingual.getText(
                        "go_to_open",
                        "去开启"
                    )
                ) { _, _ ->
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    // Opens the system location settings; scanning does not resume when the user
                    // returns.
                    startActivity(intent)
                }
                .setNegativeButton(
                    Bailingual.getText(
                        "cancel",
                        "取消"
                    )
                ) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * 显示权限申请对话框
     */
    private fun showPermissionRequestDialog(permissions: Array<String>) {
        // Android 12 and 13+ share the dialog_glasses_1 key, whose text covers Bluetooth and
        // location; below 12, dialog_glasses covers location only, matching the permission arrays.
        getActivity()?.let { activity ->
            val messageStringId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13及以上版本弹窗文案
                "dialog_glasses_1"
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12及以上版本弹窗文案
                "dialog_glasses_1"
            } else {
                // Android 12以下版本弹窗文案
                "dialog_glasses"
            }
            // The when supplies the Chinese fallback that matches the chosen key.
            val message: String = Bailingual.getText(
                messageStringId,
                when (messageStringId) {
                    "dialog_glasses_1" -> "开启蓝牙权限，用于在添加眼镜等功能中连接眼镜设备\n开启精确定位，用于在添加眼镜、Willit AI等功能中查找附近设备、提供天气查询、周边服务推荐等内容"
                    "dialog_glasses" -> "开启精确定位，用于在添加眼镜、Willit AI等功能中查找附近设备、提供天气查询、周边服务推荐等内容"
                    else -> "开启精确定位，用于在添加眼镜、Willit AI等功能中查找附近设备、提供天气查询、周边服务推荐等内容"
                }
            )
            // setCancelable(false) means the dialog can only be closed through the confirm or
            // cancel button.
            AlertDialog.Builder(activity)
                .setTitle(
                    Bailingual.getText(
                        "permission_request",
                        "权限申请"
                    )
                )
                .setMessage(message)
                .setPositiveButton(
                    Bailingual.getText(
                        "confirm",
                        "确定"
                    )
                ) { _, _ ->
                    PermissionUtils.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE)
                }
                .setNegativeButton(
                    Bailingual.getText(
                        "cancel",
                        "取消"
                    )
                ) { dialog, _ ->
                    dialog.dismiss()
                    // Declining here gives the same unauthorised-scan toast as the other denial
                    // paths.
                    Toast.makeText(
                        activity,
                        Bailingual.getText("device_common_text_7277", "未授权权限，无法进行设备扫描"),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                .setCancelable(false)
                .show()
        }
    }

    /**
     * 获取所需的所有权限数组
     */
    private fun getRequiredPermissions(): Array<String> {
        // This array is the source of truth for onRequestPermissionsResult; Android 12+ needs the
        // three runtime permissions below, while older versions need only fine location.
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                // Android 12及以上版本
                arrayOf(
                    Manifest.permission.BLUETOOTH_SCAN,      // 蓝牙扫描权限
                    Manifest.permission.BLUETOOTH_CONNECT,   // 蓝牙连接权限
                    Manifest.permission.ACCESS_FINE_LOCATION // 精确位置权限
                )
            }

            else -> {
                // Android 12以下版本
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,    // 精确位置权限
                )
            }
        }
    }

    /**
     * 初始化多语言文本
     */
    private fun initBailingualTexts() {
        // 设置标题文本（支持多语言）
        titleTextView?.text = Bailingual.getText("device_glasses_28", "欢迎使用Willit AI")
        // 设置其他文本（支持多语言）
        homeTvSubtitle?.text = Bailingual.getText("device_glasses_33", "让我们开启AI眼镜体验的旅程吧")
        homeTvAddGlasses?.text = Bailingual.getText("add_glasses_title", "添加眼镜")
        // The pairing hint text is set last, alongside the other localized labels.
        pairYourATextView?.text = Bailingual.getText(
            "home_glasses",
            "将您的 App 与眼镜配对，即可同步记忆并使用 AI 功能。"
        )
    }

    /**
     * Reached only after permissions are granted. If glasses are already connected, the screen
     * swaps through the parent fragment; otherwise the connection page opens.
     */
    private fun connectToDevice() {
        // 检查设备是否已连接
        if (AntGlassesManager.getInstance().isDeviceConnected()) {
            MPLogger.debug(TAG+"data_test_","设备已连接，直接跳转到 HomeConnectedFragment")
            // 设备已连接成功，更新Fragment显示
            val parentFragment = parentFragment
            // The is check smart-casts parentFragment; if the parent is not a HomeFragment,
            // nothing changes even though a device is connected.
            if (parentFragment != null && parentFragment is HomeFragment) {
                parentFragment.updateFragmentBasedOnConnectionStatus(true)
            }
        } else {
            // 设备未连接，打开连接设备页面
            activity?.let {
                // The activity?.let guard skips navigation while the fragment is detached.
                val intent = Intent(activity, ConnectDevicesActivity::class.java)
                it.startActivity(intent)
            }
        }
    }

    private fun onPairYourGlassesClick() {
    }

    private fun onTitleClick() {
    }
}
