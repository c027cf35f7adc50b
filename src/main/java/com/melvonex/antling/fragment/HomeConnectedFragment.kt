/*
 * Drives the connected home screen for the glasses. initView binds the layout's views, measures
 * the header offsets after layout and starts the scroll listener. initData wires the clicks,
 * restores up to three recent capture paths for the current user, registers the import-status and
 * device listeners, and checks whether Bluetooth is on and permitted. Connection, battery and
 * import events reach statusListener, which reshapes the import card, the function buttons and
 * both status headers. A connection also starts a recurring location push to the device and
 * delayed storage and pairing checks. The recent-path list is shared under a lock between the
 * view-model observer and updateLastPhoto, and it is persisted per user.
 */
package com.melvonex.antling.fragment

import android.animation.ObjectAnimator
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.mobile.common.lbs.LBSLocation
import com.alipay.mobile.common.lbs.LBSLocationListener
import com.alipay.mobile.common.lbs.LBSLocationManagerProxy
import com.ant.glasses.sdk.AntGlassesManager
import com.ant.glasses.sdk.enums.ImportMode
import com.ant.glasses.sdk.listener.DeviceListener
import com.ant.glasses.sdk.model.IPCStoresInfo
import com.ant.glasses.sdk.util.MPKVStorageUtil
import com.blankj.utilcode.util.ToastUtils
import com.melvonex.antling.R
import com.melvonex.antling.activity.AudioTransActivity
import com.melvonex.antling.activity.ImagePreviewActivity
import com.melvonex.antling.activity.MainActivity
import com.melvonex.antling.activity.SystemWebActivity
import com.melvonex.antling.adapter.RecentCaptureAdapter
import com.melvonex.antling.analytics.AnalyticsManager
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.dialog.OpenBluetoothSetDialog
import com.melvonex.antling.dialog.PermissionGuideDialog
import com.melvonex.antling.dialog.SingleConfirmDialog
import com.melvonex.antling.model.ImageItem
import com.melvonex.antling.model.MediaFile
import com.melvonex.antling.recording.ui.DialogueTranslationActivity
import com.melvonex.antling.recording.ui.OneWayTranslationActivity
import com.melvonex.antling.service.AzureConfigManager
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.MediaScannerUtil
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.util.BluetoothSettingUtils
import com.melvonex.antling.util.DateUtil
import com.melvonex.antling.util.DeviceManager
import com.melvonex.antling.util.DimensUtils
import com.melvonex.antling.util.ImportStatus
import com.melvonex.antling.util.ImportStatusListener
import com.melvonex.antling.util.ImportStatusManager
import com.melvonex.antling.util.ImportStatusManager.ImportType
import com.melvonex.antling.util.PermissionType
import com.melvonex.antling.util.WifiUtil
import com.melvonex.antling.util.debounceActionByKey
import com.melvonex.antling.view.lottieview.CustomLottieView
import com.melvonex.antling.viewmodel.MediaDataShareViewModel
import com.mpaas.mas.adapter.api.MPLogger
import com.mpaas.nebula.adapter.api.MPNebula
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.entity.BleIPCOTAState
import java.io.File
import kotlin.math.abs
import org.json.JSONObject
import unnamed.BluetoothPairingManager

/**
 * Almost every view field is nullable, is filled in initView and is used through ?., so a call
 * that runs before initView binds a view simply does nothing for that view.
 */
class HomeConnectedFragment : BaseFragment() {
    /**
     * Pairing logs use this tag with the suffix "startMonitorBTState_" appended, which keeps them
     * apart from the rest of the fragment's logs.
     */
    private val TAG = "GLASS_HomeConnectedFragment_"
    private var audioTranslationView: LinearLayout? = null
    private var singleTranslationView: FrameLayout? = null
    private var dialogueTranslationView: FrameLayout? = null
    private var importStatusIv: ImageView? = null

    // 首页标题容器
    private var llHomeTitleWelcome: LinearLayout? = null
    private var llHomeTile: LinearLayout? = null
    private var glassesAnimView: CustomLottieView? = null
    private var homeGlassesImage: ImageView? = null  // home_glasses_image
    /**
     * Offset in screen pixels from the big home_glasses_image center to the animated glasses
     * view's center. It is meaningful only once hasCalculatedPosition is true.
     */
    private var initialPositionDiffX: Float = 0f
    private var initialPositionDiffY: Float = 0f
    /**
     * Offset in screen pixels from the center of ll_home_tile to the center of the welcome title
     * container. It is read only after hasCalculatedTitlePosition becomes true.
     */
    private var titlePositionDiffX: Float = 0f
    private var titlePositionDiffY: Float = 0f
    private var hasCalculatedTitlePosition: Boolean = false
    /**
     * Set when the Lottie glasses animation has played after the first scroll away from the top.
     * It is cleared when the list returns to the top and in onDestroyView, so the animation plays
     * once per downward scroll.
     */
    private var hasPlayedGlassesAnim = false
    private var hasCalculatedPosition: Boolean = false
    /**
     * Mirrors whether homeHeadContainer was last switched to INVISIBLE by
     * updateContainersVisibility, so the hide and show branches each run only on a change.
     */
    private var isHomeHeadContainerHidden = false

    // 翻译布局操作
    private var homeTranslationLayout: LinearLayout? = null
    private var scrollView: ScrollView? = null
    /**
     * Distance in pixels from the ScrollView's top to the translation layout's top, measured on
     * screen. A value of 0 means it is not yet measured, and onResume retries the measurement in
     * that case.
     */
    private var translationLayoutTop = 0
    private var hasCalculatedLayoutTop = false

    // 添加未导入时的布局依赖
    private var llImportFileLayout: LinearLayout? = null
    private var llImportProgress: LinearLayout? = null
    private var tvImportProgressText: TextView? = null
    private var importProgressBar: ProgressBar? = null
    private var rlRecentCaptureTitle: RelativeLayout? = null
    private var tvImportFileTip: TextView? = null
    private var homeTvImportFileSubTip: TextView? = null
    private var importButton: TextView? = null

    // 添加总容器引用和内部容器引用
    private var homeHeadContainer: LinearLayout? = null
    private var homeCeilingContainer: RelativeLayout? = null
    private var homeTitleTextView: TextView? = null  // 主标题文字

    // 国际化后，保存的用户ID、sp
    private var userId = ""
    private var spKey = ""

    private var deviceCeilingView: View? = null
    private var deviceOpenView: View? = null
    private var ivDeviceOpenIcon: ImageView? = null
    private var ivDeviceCeilingIcon: ImageView? = null
    private var ivHomeOpenBatteryIcon: ImageView? = null
    private var ivHomeCeilingBatteryIcon: ImageView? = null

    // 图片显示相关
    private var recentCaptureRecyclerView: RecyclerView? = null
    private var rotationAnimator: ObjectAnimator? = null
    private var recentCaptureAdapter: RecentCaptureAdapter? = null

    // 转场专用的置顶背景
    private var topBackgroundView: ImageView? = null
    private var homeTitleWelcome: TextView? = null
    private var homeBodyLayout: LinearLayout? = null  // 置顶转场的主体皮肤布局

    // 蓝牙状态连接
    private var llConnectBT30: LinearLayout? = null
    private var ivBtStatus: ImageView? = null
    private var tvConnectBtTitle: TextView? = null
    private var tvConnectBtDes: TextView? = null
    private var tvToConnectBT: TextView? = null
    private var isConnectingBluetooth = false

    // 经典蓝牙配对状态监听
    private var pairingManager: BluetoothPairingManager? = null

    // 添加 ViewModel 引用
    private var shareViewModel: MediaDataShareViewModel? = null

    // 最近3张图片路径列表
    private val latestImagePaths = mutableListOf<String>()

    // 设备状态与电量
    private var homeDeviceState: TextView? = null
    private var homeTvDeviceState2: TextView? = null
    private var homePowerLevel: TextView? = null
    private var homePowerLevelText2: TextView? = null

    // 录音转写的图标
    private var homeIconAudioTranscription: ImageView? = null
    private var homeTvAudioTranscriptionEn: TextView? = null

    // 背景和单翻译的图标
    private var homeBgSingleTranslation: ImageView? = null
    private var homeIconSingleTranslation: ImageView? = null

    // 背景和对话翻译的图标
    private var homeBgDialogueTranslation: ImageView? = null
    private var homeIconDialogueTranslation: ImageView? = null

    // 国际化--添加一堆国际化文本
    private var homeTvAudioTranscription: TextView? = null
    private var homeTvSingleTranslation: TextView? = null
    private var homeTvDialogueTranslation: TextView? = null

    // 打开对话页面的入口
    private var llOpenClaw: LinearLayout? = null

    // 国际化--使用指引相关
    private var homeTvUsageGuideTitle: TextView? = null
    private var guideViewAllText: TextView? = null
    private var llGuideBasicLayout: LinearLayout? = null
    private var llGuideAudioLayout: LinearLayout? = null
    private var llGuideAiLayout: LinearLayout? = null

    // 国际化--下面最近捕获相关
    private var captureViewAllText: TextView? = null
    private var homeTvRecentCaptureTitle: TextView? = null

    /**
     * Written only by statusListener.onDeviceConnectedStatusChanged. It gates the location resend
     * loop and the storage refresh in onResume.
     */
    private var mIsConnected = false // 蓝牙是否已连接
    /**
     * Last status passed to upDateImportUI. Progress events are shown only while it is
     * IS_IMPORTING, and a disconnect resets it to IMPORT_NULL.
     */
    private var mImportStatus = ImportStatus.IMPORT_NULL // 初次使用，没有导入
    /**
     * Kept so that the battery-low and busy states can still show a file count when their own
     * event carries none.
     */
    private var lastNotImportedFileNum = 0 // 上次记录的未导入文件数量

    // 设备连接后是否已获取过存储信息
    private var hasFetchedStorageInfo = false

    private var stickyOffset = 0  // 成员变量

    companion object {
        /** 蓝牙权限请求码 */
        private const val REQUEST_BLUETOOTH_CONNECT_PERMISSION = 1002

        /**
         * Plain factory: it takes no arguments and sets no bundle.
         */
        fun newInstance(): HomeConnectedFragment {
            return HomeConnectedFragment()
        }
    }

    /**
     * Opens this app's system details page so the user can grant a denied permission by hand. Any
     * exception from starting the activity is logged and swallowed.
     */
    private fun openAppSettings() {
        try {
            val intent =
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", requireContext().packageName, null)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            startActivity(intent)
        } catch (e: Exception) {
            Log.e(TAG, "打开应用设置失败：${e.message}")
        }
    }

    /**
     * Launchers are created as property initializers, so they are registered while the fragment is
     * constructed, as the Activity Result API requires. A denial is any false value in the result
     * map, so an empty map counts as granted and shows no toast.
     */
    private val storagePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions
            ->
            val granted = permissions.values.all { it }
            if (!granted) {
                // 权限未授予
                Toast.makeText(
                    activity,
                    Bailingual.getText("permission_denied_1", "拒绝权限，该功能无法正常使用"),
                    Toast.LENGTH_SHORT,
                )
                    .show()
            }
        }

    /**
     * If any requested Bluetooth permission is refused, the toast is shown and the app settings
     * page is then opened, because the system dialog may not be offered again.
     */
    private val bluetoothPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions
            ->
            val granted = permissions.values.all { it }
            if (!granted) {
                Toast.makeText(
                    activity,
                    Bailingual.getText("device_common_text_7277", "未授权权限，无法进行设备扫描"),
                    Toast.LENGTH_SHORT,
                )
                    .show()
                openAppSettings()
            }
        }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_connected
    }

    /**
     * Binding comes first, then the layout measurements, the Lottie preload, the position-diff
     * listeners, the scroll listener and the texts. calculateTranslationLayoutTop runs early but
     * only needs scrollView and homeTranslationLayout, which are already bound at that point.
     */
    override fun initView(view: View?) {
        MPLogger.debug(TAG, "HomeConnectedFragment-initView")
        userId = SPManager.getString(Constant.USER_PHONE)
        spKey = "" + userId
        val activity = requireActivity()
        shareViewModel = ViewModelProvider(activity)[MediaDataShareViewModel::class.java]

        // 获取滚动容器引用
        scrollView = view?.findViewById(R.id.home_scroll_view)

        // 添加导入数据对应的控件
        llImportFileLayout = view?.findViewById(R.id.ll_import_file_layout)
        llImportProgress = view?.findViewById(R.id.ll_import_progress)
        tvImportProgressText = view?.findViewById(R.id.tv_import_progress_text)
        importProgressBar = view?.findViewById(R.id.import_progress_bar)
        rlRecentCaptureTitle = view?.findViewById(R.id.rl_recent_capture_title)
        tvImportFileTip = view?.findViewById(R.id.home_tv_import_file_tip)
        homeTvImportFileSubTip = view?.findViewById(R.id.home_tv_import_file_sub_tip)

        // 添加总容器引用和内部容器引用，为的是主体部分切换动画控制
        homeHeadContainer = view?.findViewById(R.id.home_head_container)
        homeTranslationLayout = view?.findViewById(R.id.home_translation_layout)
        homeCeilingContainer = view?.findViewById(R.id.home_ceiling_container)
        homeTitleTextView = view?.findViewById(R.id.home_title_text)  // 主标题文字
        homeGlassesImage = view?.findViewById(R.id.home_glasses_image)

        homeBodyLayout = view?.findViewById(R.id.home_body_layout)
        homeTitleWelcome = view?.findViewById(R.id.home_title_welcome)

        // 蓝牙状态连接
        llConnectBT30 = view?.findViewById(R.id.ll_connect_bt_layout)
        ivBtStatus = view?.findViewById(R.id.home_bt_status_iv)
        tvConnectBtTitle = view?.findViewById(R.id.tv_connect_bt_title)
        tvConnectBtDes = view?.findViewById(R.id.tv_connect_bt_des)
        tvToConnectBT = view?.findViewById(R.id.connect_bt30) // 去连接相关文本


        // 添加完成监听器，在布局完成后计算位置
        calculateTranslationLayoutTop()

        // 添加图标引用控制
        importButton = view?.findViewById(R.id.import_button)
        importStatusIv = view?.findViewById(R.id.home_download_status_iv)
        audioTranslationView = view?.findViewById(R.id.home_audio_trans)
        singleTranslationView = view?.findViewById(R.id.home_single_translation)
        dialogueTranslationView = view?.findViewById(R.id.home_dialogue_translation)

        // 功能按钮的文字、背景和图标
        homeTvAudioTranscription = view?.findViewById(R.id.home_tv_audio_transcription)
        homeTvSingleTranslation = view?.findViewById(R.id.home_tv_single_translation)
        homeTvDialogueTranslation = view?.findViewById(R.id.home_tv_dialogue_translation)
        homeIconAudioTranscription = view?.findViewById(R.id.home_icon_audio_transcription)
        homeTvAudioTranscriptionEn = view?.findViewById(R.id.home_tv_audio_transcription_en)
        homeBgSingleTranslation = view?.findViewById(R.id.home_bg_single_translation)
        homeIconSingleTranslation = view?.findViewById(R.id.home_icon_single_translation)
        homeBgDialogueTranslation = view?.findViewById(R.id.home_bg_dialogue_translation)
        homeIconDialogueTranslation = view?.findViewById(R.id.home_icon_dialogue_translation)

        // 使用引导相关
        homeTvUsageGuideTitle = view?.findViewById(R.id.home_tv_usage_guide_title)
        guideViewAllText = view?.findViewById(R.id.guide_view_all)
        llOpenClaw = view?.findViewById(R.id.llOpenClaw)
        llGuideBasicLayout = view?.findViewById(R.id.ll_guide_basic_layout)
        llGuideAudioLayout = view?.findViewById(R.id.ll_guide_audio_layout)
        llGuideAiLayout = view?.findViewById(R.id.ll_guide_ai_layout)

        // 最近捕获相关
        captureViewAllText = view?.findViewById(R.id.capture_view_all)
        recentCaptureRecyclerView = view?.findViewById(R.id.recent_capture_recycler_view)
        homeTvRecentCaptureTitle = view?.findViewById(R.id.home_tv_recent_capture_title)

        // 初始化电量状态
        homeDeviceState = view?.findViewById(R.id.home_tv_device_state)
        homeTvDeviceState2 = view?.findViewById(R.id.home_tv_device_state2)
        homePowerLevel = view?.findViewById(R.id.home_power_level_text)
        homePowerLevelText2 = view?.findViewById(R.id.home_power_level_text2)
        deviceCeilingView = view?.findViewById(R.id.view_home_device_ceiling_line)
        deviceOpenView = view?.findViewById(R.id.view_home_device_open_line)
        ivDeviceOpenIcon = view?.findViewById(R.id.iv_home_device_open_icon)
        ivDeviceCeilingIcon = view?.findViewById(R.id.view_home_device_ceiling_icon)
        ivHomeOpenBatteryIcon = view?.findViewById(R.id.iv_home_open_battery_icon)
        ivHomeCeilingBatteryIcon = view?.findViewById(R.id.iv_home_ceiling_battery_icon)

        // 动效页面的顶部背景图片
        topBackgroundView = view?.findViewById(R.id.top_background_view)

        // 眼镜动画视图
        glassesAnimView = view?.findViewById(R.id.glasses_anim_view)
        // 预加载动画资源，暂不播放
        glassesAnimView?.setAnimationFromAssetsNoPlayAsync("lottie/home_glass_animation.json")

        // 动画添加一个ll的布局
        llHomeTitleWelcome = view?.findViewById(R.id.ll_home_title_welcome)

        // 获取翻译图标的view，为得是获取当前位置和大小
        llHomeTile = view?.findViewById(R.id.ll_home_tile)

        // 计算位置差异
        calculateInitialPositionDiff()
        calculateTitlePositionDiff()

        setupScrollListener()

        initBailingualTexts()
    }

    // 进入时国际化
    private fun initBailingualTexts() {
        // 视图切换
        homeTitleWelcome?.text = Bailingual.getText("welcome", "欢迎使用")
        homeTitleTextView?.text = Bailingual.getText("device_glasses_28", "欢迎使用Willit AI")
        homeTvDeviceState2?.text = Bailingual.getText("device_not_connected", "未连接")
        homeDeviceState?.text = Bailingual.getText("device_not_connected", "未连接")
        tvImportFileTip?.text = Bailingual.getText("device_ui_text_8586", "设备内有新素材")
        homeTvImportFileSubTip?.text = Bailingual.getText("import_1", "推荐在 Wi-Fi 网络情况下进行导入")
        importButton?.text = Bailingual.getText("import", "导入")
        tvConnectBtTitle?.text = Bailingual.getText("ble_not_connected", "蓝牙未连接")
        tvConnectBtDes?.text =
            Bailingual.getText(
                "can_user_after_connected",
                "连接后才可以使用音频和通话功能",
            )
        tvToConnectBT?.text = Bailingual.getText("connect", "连接")

        // 功能按钮文字
        homeTvAudioTranscription?.text =
            Bailingual.getText("translation_audio_transcription", "录音转写")
        homeTvSingleTranslation?.text = Bailingual.getText("translation_one_way_translation", "同声传译")
        homeTvDialogueTranslation?.text =
            Bailingual.getText(
                "translation_dialogue_translation",
                "对话翻译",
            )

        // 使用引导相关
        homeTvUsageGuideTitle?.text = Bailingual.getText("usage_guide_1", "使用指引")
        guideViewAllText?.text = Bailingual.getText("all", "查看全部")
        // The guide titles and descriptions are looked up inside their own containers, so if a
        // container is missing, both of its texts are skipped.
        llGuideBasicLayout
            ?.findViewById<TextView>(R.id.home_tv_guide_basic_title)
            ?.text = Bailingual.getText("guide_basic_operation", "基本操作")
        llGuideBasicLayout
            ?.findViewById<TextView>(R.id.home_tv_guide_basic_desc)
            ?.text = Bailingual.getText("guide_understand_touch_controls", "了解触控与按键的位置与操作")
        llGuideAudioLayout
            ?.findViewById<TextView>(R.id.home_tv_guide_audio_title)
            ?.text = Bailingual.getText("photo_and_video", "拍照和录像")
        llGuideAudioLayout
            ?.findViewById<TextView>(R.id.home_tv_guide_audio_desc)
            ?.text =
            Bailingual.getText(
                "complete",
                "通过按键快速完成拍照与录像",
            )
        llGuideAiLayout
            ?.findViewById<TextView>(R.id.home_tv_guide_ai_title)
            ?.text = Bailingual.getText("guide_ai_voice_assistant", "AI 语音助手")
        llGuideAiLayout
            ?.findViewById<TextView>(R.id.home_tv_guide_ai_desc)
            ?.text = Bailingual.getText("ai_xiaoyi", "说\"hi，小蚁同学\"唤起语音助理")

        // 下面最近捕获相关
        captureViewAllText?.text = Bailingual.getText("all", "查看全部")
        homeTvRecentCaptureTitle?.text = Bailingual.getText("recently_captured", "最近捕获")
    }

    /**
     * The paths are loaded before the adapter exists, so the adapter call inside
     * loadLatestImagePathsFromLocal does nothing here. setupRecentCaptureRecyclerView then pushes
     * the loaded list into the new adapter.
     */
    override fun initData() {
        MPLogger.debug(TAG, "HomeConnectedFragment-initData")
        setupClickListeners()
        // 加载最近的图片数据-从本地缓存中拿数据
        loadLatestImagePathsFromLocal(spKey)
        setupRecentCaptureRecyclerView()
        // 注册导入状态监听，监听导入进度
        ImportStatusManager.registerStatusListener(statusListener)

        // 主动查询一次设备连接状态
        val isDeviceConnectedSnapshot = AntGlassesManager.getInstance().isDeviceConnected()
        MPLogger.debug(TAG, "initData 主动查询设备连接状态: $isDeviceConnectedSnapshot")
        initAZUREInfo()

        // 订阅 ViewModel 的数据变化
        observeMediaDataChanges()

        // 检查蓝牙开关
        view?.post {
            if (!BluetoothSettingUtils.isBluetoothEnabled(requireContext())) {
                OpenBluetoothSetDialog.newInstance(
                    { BluetoothSettingUtils.openBluetoothSettings(requireContext()) },
                    {},
                )
                    .show(childFragmentManager, "OpenBluetoothSetDialog")
            }
            // 检查蓝牙权限
            checkBluetoothPermission()
        }

        // 注册设备监听器
        AntGlassesManager.getInstance().addListener(listener)
    }

    // 检查蓝牙权限
    private fun checkBluetoothPermission() {
        // Requests permissions through bluetoothPermissionLauncher only when the check fails. When
        // all are held, it only logs.
        if (BluetoothSettingUtils.checkBluetoothPermissions(requireContext())) {
            MPLogger.debug(TAG, "有蓝牙权限..")
        } else {
            BluetoothSettingUtils.requestBluetoothPermissions(this, bluetoothPermissionLauncher)
        }
    }

    // ============================================================
    // Azure 配置初始化
    // ============================================================

    /**
     * 拉取 Azure 翻译服务配置，失败时弹 Toast 提示
     */
    private fun initAZUREInfo() {
        // Only the length of the service key is logged, never the key itself. A failure shows a
        // short toast and leaves the translation entry buttons usable.
        AzureConfigManager.fetchAzureConfig(
            object : AzureConfigManager.AzureConfigCallback {
                override fun onSuccess(serviceKey: String, serviceRegion: String) {
                    MPLogger.info(TAG, "initAZUREInfo 成功，serviceKey=${serviceKey.length}位, serviceRegion=$serviceRegion")
                }

                override fun onFailure(errorMsg: String) {
                    MPLogger.error(TAG, "initAZUREInfo 失败：$errorMsg")
                    ToastUtils.showShort("翻译服务初始化失败，部分功能可能无法使用")
                }
            },
            3,
        )
    }
    // 添加观察者方法
    private fun observeMediaDataChanges() {
        // The observer uses the fragment as its lifecycle owner. Each emission replaces the recent
        // list with the three newest images, persists them and refreshes the adapter.
        shareViewModel?.latestMediaFiles?.observe(this) { files ->
            MPLogger.debug(TAG, "observeMediaDataChanges 收到回调，files 数量：${files?.size}")
            // The order comes from the timestamp parsed out of each file name, not from the file's
            // date. For example, images stamped t1, t5, t3 and t4 plus one video give [t5, t4,
            // t3].
            val images = files!!
                .filter { it.type == MediaFile.TYPE_IMAGE }
                .sortedByDescending { MediaScannerUtil.parseTimestampFromFileName(it.file.name) }
                .take(3)
                .map { it.file.absolutePath }
            MPLogger.debug(TAG, "过滤后的图片数量：${images.size}")
            // 添加详细路径日志
            images.forEachIndexed { index, path ->
                MPLogger.debug(TAG, "图片${index + 1}路径：$path")
            }
            MPLogger.debug(TAG, "收到媒体数据更新通知，图片数量：${images.size}")
            // This lock is shared with updateLastPhoto, and saving inside it keeps the stored
            // string equal to the in-memory list.
            synchronized(latestImagePaths) {
                // 更新内存中的图片路径
                latestImagePaths.clear()
                latestImagePaths.addAll(images)
                saveLatestImagePathsToLocal()
            }
            activity?.runOnUiThread {
                MPLogger.debug(TAG, "更新 RecyclerView，数据量：${latestImagePaths.size}")
                recentCaptureAdapter?.updateData(latestImagePaths)
            }
        }
    }

    // 计算翻译布局相对滚动容器的顶部位置
    private fun calculateTranslationLayoutTop() {
        MPLogger.debug(TAG, "calculateTranslationLayoutTop 开始")

        // 检查布局是否已经完成
        if (homeTranslationLayout != null && homeTranslationLayout?.width != 0 && homeTranslationLayout?.height != 0) {
            // 布局已经完成，直接计算
            MPLogger.debug(TAG, "视图已布局完成，直接计算")
            doCalculateLayoutTop()
        } else {
            // 布局还未完成，添加监听器
            MPLogger.debug(TAG, "视图还未布局完成，等待...")
            val listener =
                object : android.view.ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        MPLogger.debug(TAG, "onGlobalLayout 回调触发")
                        if (
                            (homeTranslationLayout?.width ?: 0) > 0 && (homeTranslationLayout?.height ?: 0) > 0
                        ) {
                            // The listener removes itself only after a successful measurement.
                            // Until then, it runs on every layout pass.
                            doCalculateLayoutTop()
                            // 移除监听器
                            homeTranslationLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(
                                this,
                            )
                        }
                    }
                }
            homeTranslationLayout?.viewTreeObserver?.addOnGlobalLayoutListener(listener)
        }
    }

    /**
     * Measures once per reset of hasCalculatedLayoutTop. onResume clears the flag when the stored
     * value is 0, so the measurement runs again.
     */
    private fun doCalculateLayoutTop() {
        if (hasCalculatedLayoutTop) {
            MPLogger.debug(TAG, "已经计算过位置，跳过")
            return
        }
        val location = IntArray(2)
        homeTranslationLayout?.getLocationOnScreen(location)
        val scrollViewLocation = IntArray(2)
        scrollView?.getLocationOnScreen(scrollViewLocation)
        // For example, a layout top at screen y=820 inside a ScrollView at y=140 gives 680.
        translationLayoutTop = location[1] - scrollViewLocation[1]
        hasCalculatedLayoutTop = true
        MPLogger.debug(TAG, "translationLayoutTop 计算完成：$translationLayoutTop")
        MPLogger.debug(TAG, "homeTranslationLayout 位置：${location[0]}, ${location[1]}")
        MPLogger.debug(TAG, "scrollView 位置：${scrollViewLocation[0]}, ${scrollViewLocation[1]}")
    }

    /**
     * Picks one battery icon for both headers. For example, 95 gives the 90–100 icon, 60 gives
     * 50–90, 30 gives 20–50 and 10 gives the lowest icon, and a negative value falls to the
     * default icon.
     */
    private fun updatePowerIcon(power:Int){
        // A reading of 0 leaves the current icon untouched, matching the early-callback case
        // handled in onDeviceConnectedStatusChanged.
        if (power==0){
            return
        }
        val powerIconRes = when {
            power >90 -> R.drawable.power_90_100_icon
            power >50 -> R.drawable.power_50_90_icon
            power > 20 -> R.drawable.power_20_50_icon
            power > 0 -> R.drawable.power_20_and_below_icon
            else -> R.drawable.home_power_level_icon
        }
        ivHomeOpenBatteryIcon?.setImageResource(powerIconRes)
        ivHomeCeilingBatteryIcon?.setImageResource(powerIconRes)
    }

    // 更新功能按钮的禁用状态
    private fun updateFunctionButtonsDisabled(isDisabled: Boolean) {
        // Disabled buttons drop to 60% opacity. Each container, its background, its icon and its
        // text are dimmed together.
        val alpha = if (isDisabled) 0.6f else 1.0f
        // 音频转写
        audioTranslationView?.alpha = alpha
        homeIconAudioTranscription?.alpha = alpha
        homeTvAudioTranscription?.alpha = alpha
        homeTvAudioTranscriptionEn?.alpha = alpha

        // 单次翻译
        singleTranslationView?.alpha = alpha
        homeBgSingleTranslation?.alpha = alpha
        homeIconSingleTranslation?.alpha = alpha
        homeTvSingleTranslation?.alpha = alpha

        // 对讲翻译
        dialogueTranslationView?.alpha = alpha
        homeBgDialogueTranslation?.alpha = alpha
        homeIconDialogueTranslation?.alpha = alpha
        homeTvDialogueTranslation?.alpha = alpha

        // 同时禁用点击事件，防止断开连接后误触发
        audioTranslationView?.isClickable = !isDisabled
        singleTranslationView?.isClickable = !isDisabled
        dialogueTranslationView?.isClickable = !isDisabled
    }


    // 隐藏蓝牙面板
    fun hiddenConnectBTLayout() {
        llConnectBT30?.visibility = View.GONE
        // The manager stops listening before the reference is dropped.
        pairingManager?.stopListening()
        pairingManager = null
        MPLogger.info(TAG + "startMonitorBTState_", "hiddenConnectBTLayout")
    }

    // 3.0蓝牙配对后的处理
    fun checkBoundState() {
        // If the classic profile is already bonded, the panel is left as it is. Otherwise the
        // fallback panel is shown and no pairing monitor is started.
        if (BleConnector.isBoundClassic()) {
            // 已配对，无需提示
            return
        }
        llConnectBT30?.visibility = View.VISIBLE
        MPLogger.info(
            TAG + "startMonitorBTState_",
            "不是配对状态，显示兜底弹框，不再调用配对3.0的代码和状态监听",
        )
    }

    // 监听蓝牙配对
    private fun startMonitorBTState() {
        MPLogger.info(TAG + "startMonitorBTState_", "开始监听 BT 配对状态...")
        // Any previous manager is stopped before it is replaced, so only one set of pairing
        // callbacks stays active.
        pairingManager?.stopListening()
        // The application context is used so the manager does not hold this fragment's context.
        pairingManager = BluetoothPairingManager(requireContext().applicationContext)
        pairingManager?.apply {
            setPairingCallback(
                object : BluetoothPairingManager.PairingCallback {
                    override fun onPairingStarted(device: BluetoothDevice) {
                        MPLogger.info(TAG + "startMonitorBTState_", "正在配对...")
                    }

                    override fun onPairingFailed(device: BluetoothDevice, error: Int) {
                        // For example, error -2 logs the timeout text, -1 logs the generic failure
                        // and 7 logs "配对失败：错误码 7". In each case the connect panel is shown again.
                        val message =
                            when (error) {
                                -2 -> "配对超时"
                                -1 -> "配对失败"
                                else -> "配对失败：错误码 $error"
                            }
                        llConnectBT30?.visibility = View.VISIBLE
                        MPLogger.warn(TAG, message)
                    }

                    override fun onDeviceBonded(device: BluetoothDevice) {
                        // These callbacks switch to the UI thread, and they are skipped when the
                        // fragment is no longer attached to an activity.
                        activity?.runOnUiThread {
                            MPLogger.info(TAG + "startMonitorBTState_", "配对成功...")
                            llConnectBT30?.visibility = View.GONE
                        }
                    }

                    override fun onDeviceUnbonded(device: BluetoothDevice) {
                        activity?.runOnUiThread {
                            MPLogger.info(TAG + "startMonitorBTState_", "取消配对...")
                            llConnectBT30?.visibility = View.GONE
                        }
                    }
                },
            )
            startListening()
        }
    }

    private fun showMonitorFailDialog() {
        // The dialog cannot be dismissed by tapping outside it. Confirming hides the panel and
        // opens the system Bluetooth settings, and dismissing does nothing.
        SingleConfirmDialog.Builder(requireContext())
            .setConfirmTextColor(Color.WHITE)
            .setCancelable(false) // 禁用点击外部取消
            .show(object : SingleConfirmDialog.OnConfirmListener {
                override fun onConfirm() {
                    llConnectBT30?.visibility = View.GONE
                    // 点击确定，跳转到系统蓝牙设置页面
                    BluetoothSettingUtils.openBluetoothSettings(requireContext())
                }
                override fun onDismiss() {
                }
            })
    }

    /**
     * 获取设备存储信息（设备首次连接成功时调用）
     *
     * <p>延迟 5 秒后通过 DeviceManager 获取存储信息
     */
    private fun getDeviceStorageInfo() {
        // A fresh main-thread Handler runs DeviceManager.getStorageInfo 5000 ms later. The result
        // is expected back through ImportStatusManager, not from this method.
        MPLogger.info(TAG, "getDeviceStorageInfo方法被调用")
        val delayMillis: Long = 5000 // 单位是毫秒
        val handler = Handler(Looper.getMainLooper())
        val storageRunnable: Runnable = Runnable {
            DeviceManager.getStorageInfo()
        }
        handler.postDelayed(storageRunnable, delayMillis)
    }


    /**
     * 根据连接状态更新设备图标，以及电量文字和电量图标的可见性
     *
     * @param isConnect 蓝牙是否已连接
     */
    private fun updateConnectInfo(isConnect: Boolean) {

        // One connected or disconnected icon is applied to both the expanded header and the pinned
        // header, so the two headers stay alike.
        val iconRes =
            if (isConnect) R.drawable.home_wifi_state else R.drawable.iv_home_device_disconnect
        ivDeviceOpenIcon?.setBackgroundResource(iconRes)
        ivDeviceCeilingIcon?.setBackgroundResource(iconRes)


        // Battery text and icons are hidden outright while disconnected, rather than being dimmed.
        val visibility = if (isConnect) View.VISIBLE else View.GONE
        homePowerLevel?.visibility = visibility
        homePowerLevelText2?.visibility = visibility
        ivHomeOpenBatteryIcon?.visibility = visibility
        ivHomeCeilingBatteryIcon?.visibility = visibility
    }

    /**
     * 设备状态监听器
     */
    private val listener = object : DeviceListener {

        /**
         * 设备开始自动重连
         */
        override fun onDeviceConnecting(isKeepScreenOn: Boolean) {
            // Shows the connecting state in both headers and reports a start event whose message
            // carries the current time in milliseconds.
            MPLogger.debug(TAG, "设备自动重连中..")
            homeDeviceState?.text =  Bailingual.getText("device_connecting", "连接中")
            homeTvDeviceState2?.text = Bailingual.getText("device_connecting", "连接中")
            // 上报自动连接开始事件
            val connectMsg="开始自动连接设备："+System.currentTimeMillis()
            AnalyticsManager.getInstance().trackEvent(
                "DeviceConnect",
                "ble_connect_start",
                mapOf("connect_msg" to connectMsg)
            )

            // 添加一个延迟检查，看是否真的连接上了
            Handler(Looper.getMainLooper()).postDelayed({
                // 2秒后检查连接状态，看是否真的连接上了
                if (homeDeviceState?.text ==  Bailingual.getText("device_connecting", "连接中")) {
                    val connectedAfter = AntGlassesManager.getInstance().isDeviceConnected()
                    MPLogger.debug(TAG, "2秒后重新查询连接状态: $connectedAfter")
                }
            }, 2000)
        }

        /**
         * 设备佩戴状态变化
         */
        override fun onWearWayUpdate(wearWay: Int) {
            MPLogger.debug(TAG, "设备佩戴状态更新：$wearWay")
        }

        override fun onIPCOTAStateUpdate(state: BleIPCOTAState) {
            MPLogger.debug(TAG, "IPC OTA状态更新：state=${state.mState}, progress=${state.mProgress}")
        }

    }

    // 快速滚动状态
    private var isScrollingFast = false
    private val fastScrollThreshold = 50 // 滚动速度阈值
    /**
     * 初始化 Header 滚动动画
     */
    private fun setupScrollListener() {
        // View.setOnScrollChangeListener exists only from API 23, so below that version the header
        // never animates.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView?.setOnScrollChangeListener { _, _, scrollY, _, _ ->
                updateHeaderAnimation(scrollY)
            }
        }
    }
    /**
     * 头部滚动触发阈值（向下滚动超过此阈值时切换到吸顶状态）
     */
    private val headerScrollThreshold = 150  // 可根据实际需求调整

    /**
     * 滚动回上方时的触发阈值（上滚回这个值以下才恢复，建议比scrollThreshold小，避免抖动）
     */
    private val headerScrollThresholdHysteresis = 100  // 回滞阈值

    private var isHeaderSticky = false  // 吸顶 Header 是否吸顶中

    private var lastScrollY = 0

    /**
     * 按滚动进度实时更新动画效果
     *
     * progress = scrollY / headerScrollThreshold，限制在 0 到 1 之间
     */
    private fun updateHeaderAnimation(scrollY: Int) {
        // Fast means a move of more than 50 px between two scroll events. For example, a jump from
        // 100 to 180 is fast.
        val isFastScroll = abs(scrollY - lastScrollY) > fastScrollThreshold
        isScrollingFast = isFastScroll
        lastScrollY = scrollY

        // 更新容器显示状态（需要在 progress 计算前先更新可见性）
        updateContainersVisibility(scrollY)

        // 计算吸顶状态（带滞回逻辑）
        val shouldBeSticky = calculateShouldBeSticky(scrollY)
        if (shouldBeSticky != isHeaderSticky) {
            isHeaderSticky = shouldBeSticky
            updateCeilingContainerVisibility()
        }

        // 计算动画进度
        val progress = (scrollY.toFloat() / headerScrollThreshold).coerceIn(0f, 1f)

        // 更新动画视图
        updateAnimationViews(progress)

        // 同步另一个 container 的显示数据
        syncData()

        // 处理吸顶偏移
        if (isHeaderSticky) {
            updateStickyOffset(scrollY)
        } else {
            homeCeilingContainer?.translationY = 0f
        }
    }

    /**
     * 重置眼镜动画状态
     */
    private fun resetGlassesAnimationState() {
        // 停止当前正在播放的动画
        if (glassesAnimView?.isAnimating() == true) {
            glassesAnimView?.cancelAnimation()
            MPLogger.debug(TAG, "resetGlassesAnimationState: 已取消动画")
        }

        // 重置播放状态，下次滚动时可以重新播放
        hasPlayedGlassesAnim = false
        MPLogger.debug(TAG, "resetGlassesAnimationState: 已重置播放状态")
    }

    /**
     * 计算是否需要设置为吸顶状态
     * 使用滞回逻辑：向下滚动到 headerScrollThreshold 时吸顶，向上滚动回到 headerScrollThresholdHysteresis 以下时解除吸顶
     */
    private fun calculateShouldBeSticky(scrollY: Int): Boolean {
        // For example, scrolling down to 160 pins the header. Coming back to 120 keeps it pinned,
        // and 90 unpins it.
        return if (!isHeaderSticky) {
            // 当前不是吸顶状态时，向下滚动到 headerScrollThreshold 才吸顶
            scrollY >= headerScrollThreshold
        } else {
            // 当前是吸顶状态时，向上滚动回到 headerScrollThresholdHysteresis 以下才解除（带滞回）
            scrollY >= headerScrollThresholdHysteresis
        }
    }

    /**
     * 更新动画视图
     * 1、top_background_view 背景图透明度随进度变化，alpha 在 0.1 到 1 之间
     * 2、眼镜动画视图与标题按进度从各自的初始位置移回
     */
    private fun updateAnimationViews(progress: Float) {
        // 背景图一般用渐变色，这里设置alpha动作即可
        topBackgroundView?.alpha = progress.coerceIn(0.1f, 1f)


        // home_glasses_image使用 Lottie动画补帧，这里只要对glassesAnimView做动作即可
        if (hasCalculatedPosition) {
            // 动画从大图位置移动到小图位置
            val toX = -initialPositionDiffX
            // For example, with a diff of (40, -300) and progress 0, the view is moved by (-40,
            // 300), which puts its center on the big image's center. At progress 1 the translation
            // is 0 and the view sits at its own layout position.
            val toY = -initialPositionDiffY

            glassesAnimView?.translationX = toX * (1 - progress)
            glassesAnimView?.translationY = toY * (1 - progress)
        }

        if(hasCalculatedTitlePosition){
            // 动画从大图位置移动到小图位置
            val toX = -titlePositionDiffX
            val toY = -titlePositionDiffY

            llHomeTitleWelcome?.translationX = toX * (1 - progress)
            llHomeTitleWelcome?.translationY = toY * (1 - progress)

            // 确保标题显示出来
            llHomeTitleWelcome?.visibility = View.VISIBLE
            llHomeTitleWelcome?.alpha = 1f
        }
    }


    /**
     * 根据滚动距离控制各容器显示/隐藏
     */
    private fun updateContainersVisibility(scrollY: Int) {
        // 更新head容器显示逻辑
        if (scrollY > 0 && !isHomeHeadContainerHidden) {
            homeHeadContainer?.visibility = View.INVISIBLE  // 使用 INVISIBLE 避免布局抖动
            isHomeHeadContainerHidden = true
            // 触发 Logo 动画（只在第一次隐藏时播放）
            if (!hasPlayedGlassesAnim) {
                MPLogger.debug(TAG, "updateContainersVisibility: 开始播放动画")
                glassesAnimView?.visibility = View.VISIBLE
                glassesAnimView?.alpha = 1f
                // Played only once per hide cycle, guarded by hasPlayedGlassesAnim.
                glassesAnimView?.playAnimationOnce()
                hasPlayedGlassesAnim = true
            }
        } else if (scrollY <= 0 && isHomeHeadContainerHidden) {
            // 重置头部容器
            homeHeadContainer?.visibility = View.VISIBLE  // 恢复显示
            isHomeHeadContainerHidden = false
            System.currentTimeMillis()
            MPLogger.debug(TAG, "updateContainersVisibility: 重置动画状态")

            // 回到顶部时停止动画并重置状态
            resetGlassesAnimationState()
        } else {
            // 保持当前状态
            if (scrollY > 0) {
                homeHeadContainer?.visibility = View.INVISIBLE  // 滚动中保持不可见
            } else {
                homeHeadContainer?.visibility = View.VISIBLE  // 原始位置时保持显示
            }
        }

        // 吸顶容器显示
        if (scrollY <= 0) {
            // The pinned container appears for any positive scroll, so it shows before the 150 px
            // pin threshold is reached.
            homeCeilingContainer?.visibility = View.INVISIBLE  // 使用 INVISIBLE 避免布局抖动
        } else {
            homeCeilingContainer?.visibility = View.VISIBLE
        }
    }

    /**
     * 更新吸顶容器显示状态（当前无需任何操作）
     */
    private fun updateCeilingContainerVisibility() {
    }

    /**
     * 同步吸顶容器中的状态文本
     */
    private fun syncData() {
        // 同步 device_state 文本
        homeDeviceState?.text?.let { homeTvDeviceState2?.text = it }
        // 同步 power_level 文本
        homePowerLevel?.text?.let { homePowerLevelText2?.text = it }
    }

    /**
     * 计算吸顶偏移量
     */
    private fun updateStickyOffset(scrollY: Int) {
        // 固定在顶部，不移动
        stickyOffset = 0
        homeCeilingContainer?.translationY = 0f
        MPLogger.debug(TAG, "updateStickyOffset: scrollY=$scrollY, home_ceiling_container 固定在顶部")
    }

    /**
     * 计算初始位置差异（对home_glasses_image和glassesAnimView的布局信息获取只能在onGlobalLayout中执行）
     */
    private fun calculateInitialPositionDiff() {
        // 注册监听器，获取大图中心位置
        val layoutListener = object : android.view.ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if ((glassesAnimView?.width ?: 0) <= 0 || (homeGlassesImage?.width ?: 0) <= 0) {
                    return
                }
                val bigImageCenter = IntArray(2)
                val smallImageCenter = IntArray(2)
                homeGlassesImage?.getLocationOnScreen(bigImageCenter)
                glassesAnimView?.getLocationOnScreen(smallImageCenter)

                // 计算两个图片的中心点
                val bigImageCenterX = bigImageCenter[0].toFloat() + (homeGlassesImage?.width ?: 0) / 2f
                val bigImageCenterY = bigImageCenter[1].toFloat() + (homeGlassesImage?.height ?: 0) / 2f
                val smallImageCenterX = smallImageCenter[0].toFloat() + (glassesAnimView?.width ?: 0) / 2f
                val smallImageCenterY = smallImageCenter[1].toFloat() + (glassesAnimView?.height ?: 0) / 2f

                // 计算位置差异：CustomLottieView 中心相对大图中心的偏移
                initialPositionDiffX = smallImageCenterX - bigImageCenterX
                initialPositionDiffY = smallImageCenterY - bigImageCenterY

                hasCalculatedPosition = true
                MPLogger.debug(TAG, "calculateInitialPositionDiff: initialPositionDiffX=$initialPositionDiffX, initialPositionDiffY=$initialPositionDiffY")

                // 移除监听器
                glassesAnimView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        }
        glassesAnimView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)

    }

    /**
     * Same measurement pattern as calculateInitialPositionDiff, applied to the welcome title
     * container and ll_home_tile. It is registered on the welcome container's observer.
     */
    private fun calculateTitlePositionDiff() {

        val layoutListener = object : android.view.ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if ((llHomeTitleWelcome?.width ?: 0) <= 0 || (llHomeTile?.width ?: 0) <= 0) {
                    return
                }

                val tileCenter = IntArray(2)
                val welcomeCenter = IntArray(2)
                llHomeTile?.getLocationOnScreen(tileCenter)
                llHomeTitleWelcome?.getLocationOnScreen(welcomeCenter)

                // 计算两个布局的中心点
                val tileCenterX = tileCenter[0].toFloat() + (llHomeTile?.width ?: 0) / 2f
                val tileCenterY = tileCenter[1].toFloat() + (llHomeTile?.height ?: 0) / 2f
                val welcomeCenterX = welcomeCenter[0].toFloat() + (llHomeTitleWelcome?.width ?: 0) / 2f
                val welcomeCenterY = welcomeCenter[1].toFloat() + (llHomeTitleWelcome?.height ?: 0) / 2f

                // 计算位置差异
                titlePositionDiffX = welcomeCenterX - tileCenterX
                titlePositionDiffY = welcomeCenterY - tileCenterY
                hasCalculatedTitlePosition = true
                MPLogger.debug(TAG, "calculateTitlePositionDiff: titlePositionDiffX=$titlePositionDiffX, titlePositionDiffY=$titlePositionDiffY")

                // 移除监听器
                llHomeTitleWelcome?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        }
        llHomeTitleWelcome?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)

    }

    /**
     * 设置各功能按钮的点击监听器
     */
    private fun setupClickListeners() {
        // 导入按钮点击
        importButton?.setOnClickListener {
            // The action is chosen by the button's current label, which upDateImportUI and
            // upDateImportProgress set. This means the label text must match these localized
            // strings exactly.
            if (importButton?.text == Bailingual.getText("view", "查看")) {
                // 切换到 Album 页面
                MainActivity.activity?.setAlbumFragment()
                // After switching to the album, the import card is hidden until the next status
                // event shows it again.
                llImportFileLayout?.setVisibility(View.GONE)
            } else if (importButton?.text == Bailingual.getText("import", "导入")) {
                onImportButtonClick()
            } else {
                // Any other label only produces a toast, and only while the stored status is
                // IS_IMPORTING.
                if(mImportStatus==ImportStatus.IS_IMPORTING){
                    ToastUtils.showShort(Bailingual.getText("import_6", "导入中请稍后"))
                }
            }
        }

        llOpenClaw?.setOnClickListener {
            val bizId = "YOUR_APP_ID"
            // 通过 Nebula 容器打开页面
            val targetUrl = "https://render.alipay.com/p/yuyan/$bizId/chat.html"
            MPNebula.startUrl(targetUrl)
        }

        // 音频转写按钮点击
        audioTranslationView?.setOnClickListener { onAudioTranslationClick() }
        // 单次翻译按钮点击
        singleTranslationView?.setOnClickListener { onSingleTranslationClick() }
        // 对话翻译按钮点击
        dialogueTranslationView?.setOnClickListener { onDialogueTranslationClick() }
        // 查看所有指南按钮点击
        guideViewAllText?.setOnClickListener { onViewAllGuidesClick() }
        // 基本操作按钮点击
        llGuideBasicLayout?.setOnClickListener { onGuideBasicClick() }
        // 拍照和录像指南点击
        llGuideAudioLayout?.setOnClickListener { onGuideAudioClick() }
        // AI语音助手按钮点击
        llGuideAiLayout?.setOnClickListener { onGuideAiClick() }
        // 查看所有捕获按钮点击
        captureViewAllText?.setOnClickListener { onViewAllCapturesClick() }
        // 蓝牙状态--去连接
        tvToConnectBT?.setOnClickListener {
            // Tapping connect shows the confirmation dialog first, rather than opening the
            // settings directly.
            showMonitorFailDialog()
        }
    }

    /**
     * 开启蓝牙状态相关动画
     */
    private fun connectBtAnim() {
        // Swaps in the waiting icon and spins it once per second, linearly and without end. The
        // animator is kept only in a local variable.
        ivBtStatus?.setImageResource(R.drawable.ic_waiting)
        // 添加旋转动画
        val rotationAnimator = ObjectAnimator.ofFloat(ivBtStatus, "rotation", 0f, 360f)
        rotationAnimator.duration = 1000
        rotationAnimator.repeatCount = ObjectAnimator.INFINITE
        rotationAnimator.repeatMode = ObjectAnimator.RESTART
        rotationAnimator.interpolator = LinearInterpolator()
        rotationAnimator.start()
    }



    override fun onDestroyView() {
        // Stops the import spinner and pairing monitoring, releases the Lottie view and
        // unregisters the device listener. The import-status listener stays registered until
        // onDestroy.
        super.onDestroyView()
        rotationAnimator?.cancel()
        rotationAnimator = null
        // 在 Fragment 销毁时停止监听
        pairingManager?.stopListening()
        pairingManager = null
        // 清理动画视图
        glassesAnimView?.cancelAnimation()
        glassesAnimView?.release()  // 释放资源
        // Once the field is null, later scroll callbacks skip every glasses animation step through
        // ?.
        glassesAnimView = null
        // 重置动画控制标志
        hasPlayedGlassesAnim = false
        isHomeHeadContainerHidden = false
        // 移除监听器，防止内存泄漏
        AntGlassesManager.getInstance().removeListener(listener)
    }

    private fun onImportButtonClick() {
        // Only two results of the WiFi check are acted on: 1 shows the turn-on-WiFi toast and 0
        // starts a photo and video import. Any other value does nothing.
        when (WifiUtil.checkWifiStatus(requireContext())) {
            1 ->
                Toast.makeText(
                    context,
                    Bailingual.getText("common_open_1", "请先打开 WiFi"),
                    Toast.LENGTH_SHORT
                ).show()
            0 -> {
                DeviceManager.importFiles(ImportMode.PHOTO_VIDEO) // 设备导入
            }
        }
    }

    /**
     * Called for completed imports. It prepends the new image paths, keeps three, saves them and
     * shows a success toast.
     */
    fun updateLastPhoto(filePaths: List<String>) {
        // 只获取照片路径
        MPLogger.info(TAG,"updateLastPhoto filePaths = "+filePaths.size)
        // Only .jpg and .png endings are kept, in any letter case. For example, [a.JPG, b.mp4]
        // keeps only a.JPG.
        val photoPaths =
            filePaths.filter { path ->
                path.endsWith(".jpg", ignoreCase = true) || path.endsWith(".png", ignoreCase = true)
            }
        synchronized(latestImagePaths) {
            // 将新图片插入到列表最前面
            latestImagePaths.addAll(0, photoPaths)
            // 只保留前3条
            while (latestImagePaths.size > 3) {
                latestImagePaths.removeAt(latestImagePaths.size - 1)
            }
            // 保存到本地
            saveLatestImagePathsToLocal()
        }
        MPLogger.debug(TAG, "最新 3 个图片路径：$latestImagePaths")
        activity?.runOnUiThread { recentCaptureAdapter?.updateData(latestImagePaths) }
        // The toast appears on every call, even when the filter removed every path.
        activity?.runOnUiThread {
            Toast.makeText(
                    context,
                    Bailingual.getText("import_15", "导入成功！"),
                    Toast.LENGTH_SHORT,
                )
                .show()
        }
    }

    private fun upDateImportUI(importStatus: ImportStatus,fileNum: Int) {
        MPLogger.info(TAG,"upDateImportUI importFinish = "+importStatus.name)
        // The status is stored before any branch runs, so even a status that changes nothing
        // visible still affects the import-button and progress checks.
        mImportStatus = importStatus
        if(importStatus==ImportStatus.IMPORT_COMPLETED){
            llImportProgress?.visibility = View.GONE
            homeTvImportFileSubTip?.visibility = View.VISIBLE
            tvImportFileTip?.text = Bailingual.getText("import_2", "文件导入完成") // 文件导入完成
            homeTvImportFileSubTip?.text = Bailingual.getText("import_1", "推荐在 Wi-Fi 网络情况下进行导入")
            importButton?.text = Bailingual.getText("view", "查看") // 查看
            importButton?.alpha = 1f
            // downloadDialog(false) runs last here, so the completed card ends with the
            // ic_right_primary icon.
            downloadDialog(false)
            // 如果包含有导入文件的状态，则显示导入完成
            llImportFileLayout?.visibility = View.VISIBLE
        }else if (importStatus==ImportStatus.NOT_IMPORTED){
            // With no files to import, nothing on screen changes. Only mImportStatus is updated.
            if(fileNum>0){
                llImportProgress?.visibility = View.GONE
                homeTvImportFileSubTip?.visibility = View.VISIBLE
                downloadDialog(false)
                tvImportFileTip?.text = String.format(Bailingual.getText("glasses_file_not_import", "眼镜中有%d个未导入的文件"),fileNum) // 眼镜中有 N 个未导入的文件
                homeTvImportFileSubTip?.text = Bailingual.getText("import_1", "推荐在 Wi-Fi 网络情况下进行导入")
                importButton?.text = Bailingual.getText("import", "导入") // 导入
                importButton?.alpha = 1f

                // This is set after downloadDialog(false), so the download icon replaces the icon
                // that call sets.
                importStatusIv?.setImageResource(R.drawable.home_download_icon)
                llImportFileLayout?.visibility = View.VISIBLE
            }
        }else if (importStatus==ImportStatus.IS_IMPORTING){
                tvImportFileTip?.text = Bailingual.getText("importing", "正在导入")
                homeTvImportFileSubTip?.text = Bailingual.getText("import_1", "推荐在 Wi-Fi 网络情况下进行导入")
                importButton?.text = Bailingual.getText("import_5", "导入中") // 导入中
                importButton?.alpha = 0.5f
                importStatusIv?.setImageResource(R.drawable.home_img_icon)
                // Runs after the home_img_icon is set, so the spinning waiting icon is what is
                // shown until the first progress event.
                downloadDialog(true)
                llImportFileLayout?.visibility = View.VISIBLE
        }else if (importStatus==ImportStatus.IMPORT_EXCEPTION){
            llImportProgress?.visibility = View.GONE
            homeTvImportFileSubTip?.visibility = View.VISIBLE
            tvImportFileTip?.text = Bailingual.getText("device_import_1", "导入异常，请检查设备")
            homeTvImportFileSubTip?.text = Bailingual.getText("import_1", "推荐在 Wi-Fi 网络情况下进行导入")
            importButton?.text = Bailingual.getText("import", "导入") // 导入
            importButton?.alpha = 1f
            downloadDialog(false)
            importStatusIv?.setImageResource(R.drawable.home_download_icon)
            llImportFileLayout?.visibility = View.VISIBLE
        }else if(importStatus==ImportStatus.IMPORT_NULL){
            downloadDialog(false)
            // IMPORT_NULL hides the card entirely, which is also the state a disconnect leaves
            // behind.
            llImportFileLayout?.visibility = View.GONE
        }else if (importStatus==ImportStatus.BATTERY_LOW_EXPORT||importStatus==ImportStatus.BUSY_PHOTO_RECORD){
            // 如果是眼镜电量低或正处于忙碌中-录像或者正在拍照，则沿用上次记录下的未导入数量
            val li = if(fileNum>0) fileNum else lastNotImportedFileNum
            lastNotImportedFileNum = li
            if(lastNotImportedFileNum==0){
                // 没有记录过未导入数量，直接隐藏，否则显示内容
                llImportFileLayout?.visibility = View.GONE
                return
            }
            llImportProgress?.visibility = View.GONE
            homeTvImportFileSubTip?.visibility = View.VISIBLE
            tvImportFileTip?.text = String.format(Bailingual.getText("glasses_file_not_import", "眼镜中有%d个未导入的文件"),lastNotImportedFileNum) // 眼镜中有 N 个未导入的文件
            homeTvImportFileSubTip?.text = Bailingual.getText("import_1", "推荐在 Wi-Fi 网络情况下进行导入")
            importButton?.text = Bailingual.getText("import", "导入") // 导入
            importButton?.alpha = 1f
            downloadDialog(false)
            importStatusIv?.setImageResource(R.drawable.home_download_icon)
            llImportFileLayout?.visibility = View.VISIBLE
        }
    }

    private fun upDateImportProgress(currentFileIndex:Int,totalFiles: Int,fileName: String,progress: Int){
        MPLogger.info(TAG,"upDateImportProgress: fileIndex=$currentFileIndex/$totalFiles, fileName=$fileName, progress=$progress%" )
        // Progress is ignored unless the last status was IS_IMPORTING, so events that arrive
        // before that status draw nothing.
        if(mImportStatus==ImportStatus.IS_IMPORTING){
            llImportProgress?.visibility = View.VISIBLE
            homeTvImportFileSubTip?.visibility = View.GONE
            // Shows the file position, for example "3/10". The bar shows the current file's
            // percentage out of 100.
            tvImportProgressText?.text = ""+currentFileIndex+"/"+totalFiles
            importProgressBar?.max = 100
            importProgressBar?.progress = progress
            tvImportFileTip?.text = Bailingual.getText("importing_1", "导入中...")
            importButton?.text = Bailingual.getText("import_5", "导入中") // 导入中
            importButton?.alpha = 0.5f
            // Stops the spinner from the importing status. The line after it then overrides the
            // check icon that downloadDialog sets.
            downloadDialog(false)
            importStatusIv?.setImageResource(R.drawable.home_img_icon)
            llImportFileLayout?.visibility = View.VISIBLE
        }
    }
    // 下载状态切换控制
    private fun downloadDialog(showDownload: Boolean) {
        // true shows the waiting icon spinning once per second. false stops the spin, resets the
        // rotation to 0 and shows the ic_right_primary icon.
        if (showDownload) {
            importStatusIv?.setImageResource(R.drawable.ic_waiting)
            // 添加旋转动画
            if (rotationAnimator == null) {
                rotationAnimator = ObjectAnimator.ofFloat(importStatusIv, "rotation", 0f, 360f)
                rotationAnimator?.duration = 1000
                rotationAnimator?.repeatCount = ObjectAnimator.INFINITE
                rotationAnimator?.repeatMode = ObjectAnimator.RESTART
                rotationAnimator?.interpolator = LinearInterpolator()
            }
            rotationAnimator?.start()
        } else {
            // 停止动画并重置
            rotationAnimator?.cancel()
            // Dropped after cancel, so the next true call builds a fresh animator for
            // importStatusIv.
            rotationAnimator = null
            importStatusIv?.rotation = 0f
            // 设置为正常下载图标
            importStatusIv?.setImageResource(R.drawable.ic_right_primary)
        }
    }

    // 音频转写点击,（录音转写）
    private fun onAudioTranslationClick() {
        val intent = Intent(context, AudioTransActivity::class.java)
        startActivity(intent)
    }

    // 单次翻译点击
    private fun onSingleTranslationClick() {
        val intent = Intent(context, OneWayTranslationActivity::class.java)
        startActivity(intent)
    }

    // 对话翻译点击
    private fun onDialogueTranslationClick() {
        val intent = Intent(context, DialogueTranslationActivity::class.java)
        startActivity(intent)
    }

    // 指南相关点击事件
    private fun onViewAllGuidesClick() {
        // All four guide entries open SystemWebActivity with the same guide page and title. The
        // photo and AI entries differ only by their tab query parameter.
        val intent = Intent(activity, SystemWebActivity::class.java)
        intent.putExtra("url", "https://render.alipay.com/p/yuyan/YOUR_APP_ID/guide.html")
        intent.putExtra("title", Bailingual.getText("usage_guide", "使用指引")) // 查看全部使用指引
        startActivity(intent)
    }

    private fun onGuideBasicClick() {
        val intent = Intent(activity, SystemWebActivity::class.java)
        intent.putExtra("url", "https://render.alipay.com/p/yuyan/YOUR_APP_ID/guide.html")
        intent.putExtra("title", Bailingual.getText("usage_guide", "使用指引"))
        startActivity(intent)
    }

    private fun onGuideAudioClick() {
        val intent = Intent(activity, SystemWebActivity::class.java)
        intent.putExtra("url", "https://render.alipay.com/p/yuyan/YOUR_APP_ID/guide.html?tab=photo")
        intent.putExtra("title", Bailingual.getText("usage_guide", "使用指引"))
        startActivity(intent)
    }

    private fun onGuideAiClick() {
        val intent = Intent(activity, SystemWebActivity::class.java)
        intent.putExtra("url", "https://render.alipay.com/p/yuyan/YOUR_APP_ID/guide.html?tab=ai")
        intent.putExtra("title", Bailingual.getText("usage_guide", "使用指引"))
        startActivity(intent)
    }

    // 捕获相关点击事件
    private fun onViewAllCapturesClick() {
        // 切换到 Album 页面
        MainActivity.activity?.setAlbumFragment()
    }

    override fun onDestroy() {
        // Unregistering here rather than in onDestroyView keeps import events updating fields
        // across view re-creation. Pending location resends are dropped too.
        super.onDestroy()
        // 移除状态监听
        ImportStatusManager.unregisterStatusListener(statusListener)
        locationSyncHandler.removeCallbacksAndMessages(null)
    }

    // 导入状态监听器，收到状态后在首页显示
    private val statusListener =
        object : ImportStatusListener {
            override fun onFileStatusChanged(
                importStatus: ImportStatus,
                importType: ImportType,
                ipcStoresInfo: IPCStoresInfo?,
                filePath: List<String> // 文件实体路径
            ) {
                // Only photo/video and NONE events change the card. Other import types are logged
                // and dropped.
                if (importType != ImportType.PHOTO_VIDEO && importType != ImportType.NONE) {
                    MPLogger.debug(TAG, "忽略非相册导入事件: importType=$importType")
                    return
                }
                MPLogger.info(TAG,"onFileStatusChanged status = "+importStatus+", importType="+importType+", ipcStoresInfo = "+ipcStoresInfo+", filePath:"+filePath)
                // A null storage info or null sizes count as 0. For example, 5 photos and 2 videos
                // give 7.
                val fileNum = (ipcStoresInfo?.photoSize?.toInt() ?: 0) + (ipcStoresInfo?.videoSize?.toInt() ?: 0) // 设备中的图片和视频个数
                if (importStatus == ImportStatus.NOT_IMPORTED && fileNum > 0) {
                    lastNotImportedFileNum = fileNum
                }
                upDateImportUI(importStatus,fileNum)


                // Paths are only passed to updateLastPhoto on completion and when the list is not
                // empty.
                if(importStatus == ImportStatus.IMPORT_COMPLETED){
                    if (filePath.isNotEmpty()) {
                        updateLastPhoto(filePath)
                    }
                }
            }



            override fun onFileProgressChanged(
                currentFileIndex: Int,
                totalFiles: Int,
                fileName: String,
                progress: Int,
                importType: ImportType
            ) {
                // Progress filtering is stricter than status filtering: NONE events are dropped
                // here.
                if (importType != ImportType.PHOTO_VIDEO) {
                    MPLogger.debug(TAG, "忽略非相册导入进度: importType=$importType")
                    return
                }
                MPLogger.info(TAG,"onFileProgressChanged: fileIndex=$currentFileIndex/$totalFiles, fileName=$fileName, progress=$progress%, importType=$importType")
                // Progress may arrive off the UI thread, so the view update is posted to it.
                activity?.runOnUiThread {
                    // 组合文件进度相关
                    upDateImportProgress(currentFileIndex,totalFiles,fileName,progress)
                }
            }

            override fun onDeviceConnectedStatusChanged(connected: Boolean, power: Int) {
                // On connect, it enables the buttons, shows the battery level and schedules the
                // location, storage and pairing work. On disconnect, it dims the buttons, clears
                // the battery display, hides the import card and resets the per-connection flags.
                MPLogger.info(TAG,"onDeviceConnectedStatusChanged isConnected = "+connected+", power = "+power)
                // 处理设备连接变化
                mIsConnected = connected



                // homeDeviceState is set again just below with the localized text.
                // homeTvDeviceState2 gets the localized text here as well.
                homeDeviceState?.text =  if (connected) "已连接" else "未连接"
                homeTvDeviceState2?.text = if (connected) Bailingual.getText("device_connected", "已连接") else Bailingual.getText("device_not_connected", "未连接")


                // 设备连接状态 这里修改为国际化部分
                homeDeviceState?.text =
                    if (connected) Bailingual.getText("device_connected", "已连接") else
                        Bailingual.getText("device_not_connected", "未连接")
                if (connected) {
                    updateFunctionButtonsDisabled(false)

                    // 每次连接只同步一次定位
                    if(!hasSyncedLocationThisConnect){
                        debounceActionByKey("syncLocationToDevice", 5000L) { syncLocationToDevice() }
                        hasSyncedLocationThisConnect = true
                    }

                    // 更新蓝牙连接显示状态
                    updateConnectInfo(true)
                    // 电量状态同步显示
                    if (power == 0) {
                        MPLogger.info(TAG, "一般首次回调时电量为 0")
                        deviceCeilingView?.visibility = View.GONE
                        deviceOpenView?.visibility = View.GONE
                    } else {
                        homePowerLevel?.text = "$power%"
                        homePowerLevelText2?.text = "$power%"
                        deviceCeilingView?.visibility = View.VISIBLE
                        deviceOpenView?.visibility = View.VISIBLE

                        // 根据电量级别更新图标资源
                        updatePowerIcon(power)
                    }

                    // 设备连接成功后首次获取存储信息
                    if (!hasFetchedStorageInfo) {
                        hasFetchedStorageInfo = true
                        MPLogger.info(TAG, "设备首次连接成功，开始获取存储信息")
                        debounceActionByKey("getDeviceStorageInfo", 5000L) { getDeviceStorageInfo() }
                    }

                    // Runs on every connected event, but through a key with a 20000 ms window.
                    debounceActionByKey("startMonitorBTState", 20000L) { startMonitorBTState() }
                } else {
                    // Clearing the flag and the handler's queue stops the 30-minute location
                    // resend until the next connection schedules it again.
                    hasSyncedLocationThisConnect = false
                    locationSyncHandler.removeCallbacksAndMessages(null)
                    updateFunctionButtonsDisabled(true)
                    // 断开连接，更新蓝牙连接状态
                    updateConnectInfo(false)
                    homePowerLevel?.text = ""
                    homePowerLevelText2?.text = ""
                    llImportFileLayout?.visibility = View.GONE
                    deviceCeilingView?.visibility = View.GONE
                    deviceOpenView?.visibility = View.GONE
                    // Resetting the status means a stale IS_IMPORTING cannot block the import
                    // button after a reconnect.
                    mImportStatus = ImportStatus.IMPORT_NULL
                    hasFetchedStorageInfo = false
                    MPLogger.info(
                        TAG,
                        "设备已断开连接，重置存储信息获取标志",
                    )
                }
            }
        }

    // 同步定位信息是否只同步一次
    private var hasSyncedLocationThisConnect: Boolean = false
    /**
     * Main-thread handler that owns only the delayed location resends, so clearing it cannot touch
     * other posted work.
     */
    private val locationSyncHandler = Handler(Looper.getMainLooper())
    // 同步当前的定位信息
    private fun syncLocationToDevice() {
        // This guard is what ends the resend loop once the fragment is detached or the device is
        // disconnected.
        if (!isAdded || !mIsConnected) return
        val applicationContext = requireContext().applicationContext
        // Each request is one-shot: every callback path removes the listener in its finally block,
        // and then schedules the next run.
        LBSLocationManagerProxy.getInstance().requestLocationUpdates(applicationContext,object : LBSLocationListener{
            override fun onLocationUpdate(location: LBSLocation?) {
                try {
                    if (location == null) {
                        LBSLocationManagerProxy.getInstance().removeUpdates(this)
                        return
                    }
                    val json = JSONObject()
                    json.put("location_connected", true)

                    // A missing result or missing location is treated as error code 0, so that
                    // case reaches the inner check and sends empty fields.
                    val code = location.locationResult?.aMapLocation?.errorCode ?: 0
                    if (code == 0) {
                        if (location.locationResult != null && location.locationResult.aMapLocation != null) {
                            MPLogger.info(TAG, "设备连接成功，同步发送消息!" + location.locationResult.aMapLocation.city + location.locationResult.aMapLocation.country)
                            json.put("country", location.locationResult.aMapLocation.country)
                            json.put("city", location.locationResult.aMapLocation.city)
                            json.put("adcode", location.locationResult.aMapLocation.adCode)
                            json.put("lbs_location", null)
                        } else {
                            MPLogger.info(TAG, "设备连接发送LBS,errorCode=$code")
                            json.put("country", "")
                            json.put("city", "")
                            json.put("adcode", "")
                            json.put("lbs_location", location.locationResult?.aMapLocation?.toString() ?: "")
                        }
                    } else {
                        MPLogger.info(TAG, "设备连接发送LBS for error,errorCode=$code")
                        json.put("country", "")
                        json.put("city", "")
                        json.put("adcode", "")
                        json.put("lbs_location", if (location.locationResult != null) location.locationResult.aMapLocation.toString() else "")
                    }
                    // The JSON is sent as private data to the device, with location_connected true
                    // and the country, city and adcode fields, which are empty when no location
                    // was found.
                    AntGlassesManager.getInstance().sendPrivateData(null, json.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    LBSLocationManagerProxy.getInstance().removeUpdates(this)
                    // 1000 * 60 * 30 is 1,800,000 ms, so the location is pushed again every 30
                    // minutes while connected.
                    locationSyncHandler.postDelayed({ syncLocationToDevice() }, 1000 * 60 * 30)
                }
            }
            // A failed lookup still sends the JSON shape with empty fields, then schedules the
            // next attempt 30 minutes later.
            override fun onLocationFailed(errCode: Int) {
                MPLogger.info(TAG, "设备连接发送LBS for error,errorCode=$errCode")
                try {
                    val json = JSONObject()
                    json.put("location_connected", true)
                    json.put("country", "")
                    json.put("city", "")
                    json.put("adcode", "")
                    json.put("lbs_location", null)
                    AntGlassesManager.getInstance().sendPrivateData(null, json.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    LBSLocationManagerProxy.getInstance().removeUpdates(this)
                    locationSyncHandler.postDelayed({ syncLocationToDevice() }, 1000 * 60 * 30)
                }
            }
        })
    }

    /**
     * 从本地缓存加载图片路径
     */
    private fun loadLatestImagePathsFromLocal(spKey: String) {
        // Parses the stored '|' joined string and keeps only paths whose files still exist. For
        // example, "a|b||c" with b deleted gives [a, c]. Nothing changes when no value is stored.
        val json = MPKVStorageUtil.getString(requireContext(), spKey)
        if (!json.isNullOrEmpty()) {
            try {
                // 简单的分隔符解析：假设路径中没有 | 字符
                val paths = json.split("|").filter { it.isNotEmpty() }
                latestImagePaths.clear()
                for (path in paths) {
                    val file = File(path)
                    if (file.exists()) {
                        latestImagePaths.add(path)
                    } else {
                        MPLogger.debug(TAG, "文件不存在，跳过：$path")
                    }
                }
                // At initData time the adapter does not exist yet, so this call has no effect
                // there. From onResume it refreshes the list shown.
                recentCaptureAdapter?.updateData(latestImagePaths)
                MPLogger.debug(TAG, "从本地加载了 ${latestImagePaths.size} 个图片路径")
                MPLogger.debug(TAG, "从本地加载了 $paths ")
            } catch (e: Exception) {
                MPLogger.error(TAG, "解析本地数据失败：${e.message}")
            }
        }
    }

    private fun saveLatestImagePathsToLocal() {
        // 使用简单的分隔符：假设 path 中没有 | 字符
        val json = latestImagePaths.joinToString("|")
        // The key is userId, which is the same string as the spKey used for reading.
        MPKVStorageUtil.putString(activity as Activity, userId, json)
        MPLogger.debug(TAG, "保存了 ${latestImagePaths.size} 个图片路径到本地")
    }
    /**
     * 设置 RecyclerView，加载最近3张图片
     */
    private fun setupRecentCaptureRecyclerView() {
        // 创建适配器
        recentCaptureAdapter = RecentCaptureAdapter()

        // The list and its title are always shown. When there are no images, the adapter's
        // placeholders fill the space.
        recentCaptureRecyclerView?.apply {
            layoutManager = LinearLayoutManager(this@HomeConnectedFragment.context)
            adapter = recentCaptureAdapter
            visibility = View.VISIBLE
        }
        rlRecentCaptureTitle?.visibility = View.VISIBLE
        recentCaptureAdapter?.setOnImageClickListener { imagePath, position ->
            if (latestImagePaths.isNotEmpty()) {
                val imageItems = ArrayList<ImageItem>()
                val startIndex = 0

                // 将点击的图片放在最前面
                val clickedFile = File(imagePath)
                val clickedTimestamp = MediaScannerUtil.parseTimestampFromFileName(clickedFile.name)
                val clickedMediaFile =
                    MediaFile(clickedFile, MediaFile.TYPE_IMAGE, clickedFile.length(), clickedTimestamp, "")
                imageItems.add(
                    ImageItem(
                        "0",
                        imagePath,
                        clickedMediaFile,
                        DateUtil.formatDateFromFileName(clickedFile),
                        clickedTimestamp,
                    )
                )

                // 添加其他图片
                latestImagePaths.filter { it != imagePath }.forEachIndexed { i, path ->
                    val file = File(path)
                    val timestamp = MediaScannerUtil.parseTimestampFromFileName(file.name)
                    val mediaFile = MediaFile(file, MediaFile.TYPE_IMAGE, file.length(), timestamp, "")
                    imageItems.add(
                        ImageItem(
                            (i + 1).toString(),
                            path,
                            mediaFile,
                            DateUtil.formatDateFromFileName(file),
                            timestamp,
                        )
                    )
                }

                ImagePreviewActivity.start(context, imageItems, startIndex, false)
            }
        }
        recentCaptureAdapter?.setOnPlaceholderClickListener {
            // 切换到 Album 页面
            MainActivity.activity?.setAlbumFragment()
        }

        // 设置可见性变化监听器
        recentCaptureAdapter?.setOnVisibilityChangedListener { placeholderCount ->
            MPLogger.info(TAG,"setOnVisibilityChangedListener 刷新布局")
            // 根据占位布局数量动态调整 RecyclerView 高度
            recentCaptureRecyclerView?.minimumHeight = DimensUtils.dp2px(requireContext(),placeholderCount * 206f)
            recentCaptureRecyclerView?.requestLayout()
            scrollView?.requestLayout()
        }
        // 加载初始数据
        if (latestImagePaths.isNotEmpty()) {
            recentCaptureAdapter?.updateData(latestImagePaths)
            scrollView?.requestLayout()
        }
    }

    override fun onResume() {
        super.onResume()
        MPLogger.info(TAG,"onResume userid = "+userId)
        // Refreshes the storage info on every resume while connected, unless an import is running.
        if(mIsConnected&&(mImportStatus!=ImportStatus.IS_IMPORTING)) DeviceManager.getStorageInfo() // 如果是蓝牙在线且没有导入中，则重新获取一次
        // If a different user is now signed in, the cached paths for that user are loaded in place
        // of the current list.
        if(userId!=SPManager.getString(Constant.USER_PHONE)){
            // 用户变化时重新加载该用户的图片缓存
            userId = SPManager.getString(Constant.USER_PHONE)
            spKey = ""+userId
            loadLatestImagePathsFromLocal(spKey)
        }

        // A 0 means the first measurement found no size, so the flag is cleared and the
        // measurement is tried again.
        if (translationLayoutTop == 0) {
            MPLogger.debug(TAG, "onResume: translationLayoutTop 为 0，重新计算")
            hasCalculatedLayoutTop = false
            calculateTranslationLayoutTop()
        } else {
            MPLogger.debug(TAG, "onResume: translationLayoutTop 已存在 = $translationLayoutTop")
        }
        // 开始主动查询设备电量
        AntGlassesManager.getInstance().getDevicePower()
    }

    private fun requestPermissions() {
        // Location is always requested. Media storage is added on API 33 and above, and legacy
        // storage below API 29. API 29–32 ask for location only.
        val requiredTypes = mutableListOf<PermissionType>().apply {
            add(PermissionType.LOCATION) // 必须有的定位权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                add(PermissionType.STORAGE_MEDIA) // Android 13+ 存储权限
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                add(PermissionType.STORAGE_LEGACY) // Android 9 及以下存储权限
            }
        }
        PermissionGuideDialog.Builder(requireContext())
            .setPermissionTypes(requiredTypes)
            .show(object : PermissionGuideDialog.OnConfirmListener {
                // Confirming the guide dialog only logs the chosen types. The permissions it
                // returns are not requested here.
                override fun onConfirm(needRequestPermissions: Array<String>) {
                    MPLogger.debug(TAG, "权限引导确认：$requiredTypes")
                }

                override fun onCancel() {
                }
            })
    }

}
