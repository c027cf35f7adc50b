/*
 * Scans for nearby Bluetooth LE glasses, lists the ones whose names match a configured name list,
 * and opens a connecting screen for the device the user taps. initView finds the views and builds
 * the scanner; its callback switches the tip text and the loading, no-device and list views on the
 * UI thread. initData prepares the SDK, loads the comma-separated name list and starts the first
 * scan, which uses mBleScanner, so initView must run before initData. The isNavigating flag is
 * shared by the item click handler, its delayed reset, onPause and onResume.
 */
package com.melvonex.antling.fragment

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.ant.glasses.sdk.AntGlassesManager
import com.ant.glasses.sdk.enums.DeviceType
import com.ant.glasses.sdk.model.ScanDevice
import com.brinomex.baseble.scanner.AbsBleScanner
import com.brinomex.baseble.scanner.BleDevice
import com.brinomex.baseble.scanner.BleScanCallback
import com.brinomex.baseble.scanner.BleScanFilter
import com.brinomex.baseble.scanner.ScannerFactory
import com.melvonex.antling.DeviceAdapter
import com.melvonex.antling.R
import com.melvonex.antling.activity.ConnectDevicesActivity
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.tools.MPaasSwitch
import com.mpaas.mas.adapter.api.MPLogger

/**
 * 搜索设备页面
 */
class ScanDevicesFragment : BaseFragment() {

    companion object {
        fun newInstance(): ScanDevicesFragment = ScanDevicesFragment()
    }

    /**
     * Every log call adds a suffix to this prefix, so all of this screen's logs can be filtered by
     * the prefix.
     */
    private val TAG = "GLASS_ScanDevicesFragment_" // 日志TAG，方便筛选
    private lateinit var mListView: ListView
    private lateinit var llNoDevices: LinearLayout
    private lateinit var btnRetryScan: Button
    private lateinit var llLoadingLayout: LinearLayout
    private lateinit var ivConnectDeviceLoading: ImageView
    private lateinit var mBleScanner: AbsBleScanner
    private val mAdapter = DeviceAdapter()

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvDevicesTip: TextView
    private lateinit var tvNoDevice: TextView

    /**
     * Stays null until initData runs; while it is null or blank, isMatchFilterName rejects every
     * device.
     */
    private var galBluetoothNames: String? = null
    // 防抖标记
    private var isNavigating = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_glasses
    }

    override fun initView(view: View?) {
        // The first call unwraps a nullable view, and the later calls use the smart-cast view;
        // each !! throws if the layout lacks that id.
        mListView = view?.findViewById<ListView>(R.id.list_view)!!
        llNoDevices = view.findViewById<LinearLayout>(R.id.ll_no_device_tip)!!
        btnRetryScan = view.findViewById<Button>(R.id.btn_retry_scan)!!
        tvDevicesTip = view.findViewById<TextView>(R.id.add_devices_tv_tips)!!
        llLoadingLayout = view.findViewById<LinearLayout>(R.id.ll_loading)!!
        ivConnectDeviceLoading = view.findViewById<ImageView>(R.id.connect_device_loading)!!
        ivBack = view.findViewById<ImageView>(R.id.iv_back)!!
        tvTitle = view.findViewById<TextView>(R.id.tv_test_title)!!
        tvNoDevice = view.findViewById<TextView>(R.id.tv_no_device)!!

        // Must come after the lookups above because it writes to tvTitle, tvDevicesTip, tvNoDevice
        // and btnRetryScan.
        initBailingualTexts()

        // 启动加载动画
        val rotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_loading)
        // The animation keeps running until onDestroy clears it; whether it is seen depends on
        // llLoadingLayout's visibility.
        ivConnectDeviceLoading.startAnimation(rotateAnim)
        ivBack.setOnClickListener {
            (activity as? ConnectDevicesActivity)?.onBackPressed()
        }
        // 重新扫描按钮
        btnRetryScan.setOnClickListener {
            val manager = AntGlassesManager.getInstance()
            // 已连接，直接关闭本页面
            if (manager.isDeviceConnected()) {
                Toast.makeText(activity, Bailingual.getText("device_common_text_3352", "设备已自动连接，进入首页"),
                    Toast.LENGTH_SHORT).show()
                activity?.finish()
                return@setOnClickListener
            }
            // startScan toggles the scanner, so pressing retry while a scan is still running stops
            // that scan rather than restarting it.
            startScan()
        }
        // 蓝牙扫描控制器
        mBleScanner = ScannerFactory.newInstance().setScanDuration(10).setScanFilter(object : BleScanFilter {
            override fun match(device: BleDevice): Boolean = device.mRssi > -88
        }).setBleScanCallback(object : BleScanCallback {
            override fun onScan(isScanning: Boolean) {
                if (isScanning) {
                    // Clearing at each scan start keeps devices from an earlier pass out of the
                    // new list.
                    mAdapter.clear() // 开始扫描时清空列表

                    activity?.runOnUiThread {
                        tvDevicesTip?.text = Bailingual.getText("scanning", "正在扫描中...")
                        llLoadingLayout.visibility = View.VISIBLE // 显示加载中状态
                    }
                    MPLogger.debug(TAG + "data_test_", "onScan，正在扫描中...")
                } else {
                    MPLogger.debug(TAG + "data_test_", "onScan，扫描结束")

                    // With zero devices at scan end, the no-device panel and retry button appear
                    // and the list is hidden. INVISIBLE keeps the loading area's space in the
                    // layout. Otherwise the list stays and the loading indicator stays visible.
                    activity?.runOnUiThread {
                        val deviceCount = mAdapter.getDeviceCount()
                        if (deviceCount < 1) {
                            tvDevicesTip.text = Bailingual.getText("device_not_found", "未找到设备")
                            llNoDevices.visibility = View.VISIBLE
                            btnRetryScan.visibility = View.VISIBLE
                            mListView.visibility = View.GONE
                            llLoadingLayout.visibility = View.INVISIBLE // 隐藏加载中状态
                        } else {
                            tvDevicesTip.text =
                                Bailingual.getText("device_glasses_11", "正在搜索，请将眼镜贴近手机...")
                            llNoDevices.visibility = View.GONE
                            btnRetryScan.visibility = View.VISIBLE
                            mListView.visibility = View.VISIBLE
                            llLoadingLayout.visibility = View.VISIBLE // 加载中状态
                        }
                    }
                }
            }

            override fun onDeviceFound(device: BleDevice) {
                // Only devices whose name contains a configured entry are shown, but the log below
                // records every device the scanner reports, rejected ones included.
                if (isMatchFilterName(device.mName)) {
                    activity?.runOnUiThread{
                            tvDevicesTip?.text =
                                Bailingual.getText("device_common_text_1057", "点击设备进行连接")
                            llNoDevices.visibility = View.GONE
                            btnRetryScan.visibility = View.GONE
                            mListView.visibility = View.VISIBLE
                    }

                    mAdapter.add(device)
                }
                MPLogger.debug(TAG + "onDeviceFound_device", "onDeviceFound，device : $device")
            }

            // Only the tip text changes here; the loading and list views keep their current state.
            override fun onBluetoothDisabled() {
                tvDevicesTip.text = Bailingual.getText("ble_not_turned", "蓝牙未开启")
            }
        })
        mListView.adapter = mAdapter
        // ====================== ListView 点击：防连点 ======================
        mListView.setOnItemClickListener { _, _, position, _ ->
            // 防抖：快速重复点击直接忽略
            if (isNavigating) {
                MPLogger.warn(TAG + "time_test_", "正在跳转中，忽略重复点击")
                return@setOnItemClickListener
            }
            // The lock is set before any work, so a second tap during the transition is ignored;
            // every early return below clears it again.
            isNavigating = true
            // The four timestamps logged in this handler measure how long each step takes from tap
            // to navigation.
            var currentTime = System.currentTimeMillis()
            MPLogger.debug(TAG + "time_test_11", "点击时间 1：$currentTime")
            // The cast yields null when the item at that position is not a BleDevice, and that
            // case is logged and abandoned.
            val originalDevice = mAdapter.getItem(position) as? BleDevice
            if (originalDevice == null) {
                MPLogger.error(TAG + "time_test_", "点击设备时获取设备信息为空，position: $position")
                isNavigating = false
                return@setOnItemClickListener
            }
            currentTime = System.currentTimeMillis()
            MPLogger.debug(TAG + "time_test_11", "点击时间 2：$currentTime")
            // A missing address becomes an empty string, and the raw BleDevice is passed along for
            // the connecting screen.
            val scanDevice = ScanDevice(
                name = originalDevice.mName,
                address = originalDevice.mAddress ?: "",
                rssi = originalDevice.mRssi,
                deviceType = DeviceType.CODING_BRAND,
                device = originalDevice
            )
            scanDevice.deviceType = DeviceType.CODING_BRAND
            // 创建跳转的连接页面
            val targetFragment = ConnectingDeviceFragment.newInstance(scanDevice)
            currentTime = System.currentTimeMillis()
            MPLogger.debug(TAG + "time_test_11", "点击时间 3：$currentTime")
            // If the fragment has no activity, this block is skipped and the lock stays set until
            // onPause or onResume clears it.
            activity?.apply {
                if (this is ConnectDevicesActivity && !isFinishing) {
                    showFragment(targetFragment)
                    // The scan is stopped once the connecting screen is shown, so no more results
                    // arrive while a connection is set up.
                    mBleScanner.scan(false)
                    // ====================== 延迟重置状态 ======================
                    mListView.postDelayed({
                        MPLogger.debug(TAG + "time_test_", "延迟重置 isNavigating")
                        isNavigating = false
                    }, 500L)
                    // ========================================================================
                } else {
                    // 跳转失败，立即释放点击锁
                    isNavigating = false
                }
            }
            currentTime = System.currentTimeMillis()
            MPLogger.debug(TAG + "time_test_11", "点击时间 4：$currentTime")
        }
    }

    /**
     * 预加载SDK初始化过程，避免后续跳转卡顿
     */
    override fun initData() {
        // 预加载SDK初始化过程，避免后续跳转卡顿
        try {
            MPLogger.debug(TAG + "time_test_", "开始提前初始化 SDK...")
            val preLoadStartTime = System.currentTimeMillis()

            // Getting the instance and querying its connection state makes the SDK do its setup
            // work now rather than on the connecting screen.
            val manager = AntGlassesManager.getInstance()// 提前创建实例，触发SDK初始化
            manager.isDeviceConnected()

            val preLoadCost = System.currentTimeMillis() - preLoadStartTime
            MPLogger.debug(TAG + "time_test_", "提前初始化 SDK 完成，耗时：${preLoadCost}ms")
        } catch (e: Exception) {
            // Any failure here is only logged, so loading the name list and the first scan still
            // go ahead.
            MPLogger.warn(TAG + "time_test_", "提前初始化 SDK 异常：${e.message}")
            // 预加载异常不影响原有流程
        }
        // 逗号分隔的眼镜蓝牙名称列表
        galBluetoothNames = MPaasSwitch.getGlassBleName()
        MPLogger.warn(TAG + "galBluetoothNames_", "galBluetoothNames：$galBluetoothNames")

        // The name list is set just above, so matching has its filter before any scan result
        // arrives.
        startScan()
    }

    /**
     * 检查设备是否在允许的蓝牙列表中。
     * @param deviceName 设备名称
     * @return 设备名称包含过滤列表中的任意一个字符串时返回 true
     */
    private fun isMatchFilterName(deviceName: String): Boolean {
        // 1. 基础检查：过滤列表不可为空
        val namesToCheck = galBluetoothNames ?: return false
        // Example: "Ant, ,Glass" becomes ["Ant", "Glass"], and a device named "myANT-01" matches
        // because the check ignores case. A list of only commas leaves no entries, so every device
        // is rejected.
        if (namesToCheck.isBlank()) return false

        // 2. 解析过滤列表（去除空白项）
        val filterParts = namesToCheck.split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }

        // 3. 匹配：设备名称包含过滤列表中的任意一个
        return filterParts.any { filterName -> deviceName.contains(filterName, ignoreCase = true) }
    }

    //开始扫描
    fun startScan() {
        MPLogger.debug(TAG + "data_test_", "有权限，开始蓝牙扫描")
        // scan takes the opposite of the current state: a running scan is stopped and an idle one
        // is started. The loading area is made visible in both cases.
        mBleScanner.scan(!mBleScanner.isScanning)
        llLoadingLayout.visibility = View.VISIBLE // 加载中状态
    }

    override fun onResume() {
        // A lock left over from a navigation is cleared when the screen shows again, so the list
        // reacts to taps.
        super.onResume()
        // 页面重新显示时，重置点击防抖（双保险）
        if (isNavigating) {
            MPLogger.debug(TAG + "time_test_", "onResume，重置 isNavigating")
            isNavigating = false
        }
    }

    override fun onPause() {
        // The lock is also cleared when the screen pauses, in case the delayed reset never runs.
        super.onPause()
        // 页面暂停时，重置点击防抖
        if (isNavigating) {
            MPLogger.debug(TAG + "time_test_", "onPause，重置 isNavigating")
            isNavigating = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The animation started in initView is cleared, and the scanner is shut down with exit.
        ivConnectDeviceLoading.clearAnimation() //清除加载动画
        // 停止扫描，释放资源
        mBleScanner.exit()
    }

    /**
     * 绑定多语言文本到界面
     */
    private fun initBailingualTexts() {
        tvTitle.text = Bailingual.getText("add_glasses_title", "添加眼镜")
        tvDevicesTip.text = Bailingual.getText("device_glasses_11", "正在搜索，请将眼镜贴近手机...")
        tvNoDevice.text = Bailingual.getText("add_glasses_no_device", "暂未扫描到可用设备")
        btnRetryScan.text = Bailingual.getText("add_glasses_rescan", "重新扫描")
    }

}
