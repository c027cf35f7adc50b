/*
 * Hosts the app's main screen: a bottom bar of four tabs that swap fragments inside one container,
 * plus app-wide hooks into the glasses SDK. onCreate wires up the SDK listener, a locale receiver,
 * the tabs and the update check, and onDestroy undoes them. The static activity field lets other
 * code reach the live instance. The SDK listener mostly logs, but it stores the firmware and IPC
 * versions, starts a server version check once both are known, and turns IPC exceptions into a
 * dialog on the top activity. A locale or configuration change rebuilds the task by relaunching
 * this activity, and a double back press stops voice chat and ends the process.
 */
package com.melvonex.antling.activity

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.ant.glasses.sdk.AntGlassesManager
import com.ant.glasses.sdk.listener.DeviceListener
import com.ant.glasses.sdk.model.IPCException
import com.ant.glasses.sdk.model.IPCStoresInfo
import com.melvonex.antling.R
import com.melvonex.antling.aichat.VoiceChatManager
import com.melvonex.antling.aichat.VoiceChatService
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.dialog.CommonConfirmDialog
import com.melvonex.antling.service.rpc.rpcRequest.CheckVersionRpc
import com.melvonex.antling.upgrade.UpgradeUtil
import com.melvonex.antling.util.DeviceManager
import com.melvonex.antling.util.FirmwareVersionManager
import com.melvonex.antling.viewmodel.MainViewModel
import com.gyf.immersionbar.ImmersionBar
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.entity.BleIPCOTAState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.system.exitProcess

/**
 * The selected tab survives recreation through onSaveInstanceState and onCreate. The fragments
 * themselves are found again by tag in the fragment manager.
 */
class MainActivity : BaseAppCompatActivity() {
    val TAG = "GLASS_MainActivity_"
    
    // 全局Activity引用
    companion object {
        /**
         * Set in onCreate. onDestroy clears it only when it still points at this instance, so the
         * old instance's onDestroy cannot wipe out a newer instance that has already stored itself
         * after restartMainActivity.
         */
        var activity: MainActivity? = null
        /**
         * These tags serve both as currentFragmentTag values and as fragment manager tags when a
         * fragment is added, so findFragmentByTag can reuse existing instances.
         */
        const val TAG_HOME = "tab_home"
        const val TAG_MINE = "tab_mine"
        const val TAG_AI_CHAT = "tab_ai_chat"
        const val TAG_ALBUM = "tab_album"
        
        //    底部四个按钮的定义
        private const val SELECTED_TAB_CENTER = 1
        /**
         * Indices accepted by updateTabSelection; they only pick which icon is marked as selected.
         */
        private const val SELECTED_TAB_HOME = 0
        private const val SELECTED_TAB_MINE = 3
        private const val SELECTED_TAB_AICHAT = 2
        private const val SELECTED_TAB_ALBUM = 4  // 相册tab
        /**
         * Request code passed with the runtime permission request.
         */
        private const val REQUEST_EXTERNAL_STORAGE = 1
        /**
         * Bundle key under which onSaveInstanceState stores currentFragmentTag.
         */
        private const val KEY_CURRENT_TAB = "current_fragment_tag"
        /**
         * Each permission is checked on its own, and only those not yet granted are requested
         * together.
         */
        private val PERMISSIONS_STORAGE = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
    }
    
    // 语言变化广播接收器
    private val languageChangeReceiver = object : BroadcastReceiver() {
        // Runs for each locale-change broadcast the receiver gets; any other action is ignored.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == Intent.ACTION_LOCALE_CHANGED) {
                MPLogger.info(TAG, "监听到系统语言变化")
                // 重启MainActivity以更新所有文字
                restartMainActivity()
            }
        }
    }
    
    /**
     * Assigned only in initViews, so updateTabSelection and checkUpdate must not run before it or
     * these lateinit fields throw.
     */
    private lateinit var llHome: LinearLayout;
    private lateinit var llMine: LinearLayout;
    private lateinit var llAiChat: LinearLayout;
    private lateinit var ivHome: ImageView;
    private lateinit var llAblum: LinearLayout;
    private lateinit var ivMine: ImageView;
    private lateinit var ivAiChat: ImageView;
    private lateinit var ivAlbum: ImageView;
    
    // Fragment实例 - 使用by lazy延迟初始化
    private val homeFragment by lazy { com.melvonex.antling.fragment.HomeFragment() }
    /**
     * Each instance is created on first access. showFragment prefers a fragment already in the
     * manager under the same tag, so after recreation a fresh instance here may never be added.
     */
    private val mineFragment by lazy { com.melvonex.antling.fragment.MineFragment() }
    private val aiChatFragment by lazy { com.melvonex.antling.fragment.AiChatFragment2() }
    private val albumFragment by lazy { com.melvonex.antling.fragment.AlbumFragment() }
    /**
     * Tag of the fragment on screen, null before the first switch. It is restored from saved state
     * in onCreate, so showFragment treats that tab as already shown.
     */
    private var currentFragmentTag: String? = null
    //  记录第一次按返回键的时间
    private var exitTime: Long = 0
    /**
     * Window for the second back press. A press at 11,500 ms after one at 10,000 ms gives a gap of
     * 1,500, within 2,000, so the app exits; a press at 12,500 gives a gap of 2,500, so the toast
     * shows again.
     */
    private val exitDelay = 2000L
    /**
     * Raised and lowered inside showFragment; the whole switch runs synchronously, so the flag is
     * cleared before showFragment returns.
     */
    private var isSwitching = false

    // AI相关 - 使用ViewModel管理
    private val mainViewModel by lazy { MainViewModel() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before initViews, so the restored tab decides whether the initial
        // showFragment(TAG_HOME) call is skipped.
        currentFragmentTag = savedInstanceState?.getString(KEY_CURRENT_TAB)
        activity = this
        setContentView(R.layout.activity_main)
        // Starts a coroutine and returns at once; the outcome is only logged.
        saveUserInfo()

        
        // 设置监听器
        AntGlassesManager.getInstance().addListener(lister)
  
        
        // 注册语言变化广播接收器
        registerLanguageChangeReceiver()
        
        // Must run before checkUpdate, which posts onto llHome.
        initViews()
        MPLogger.event("deviceConnect")
        ImmersionBar.with(this)
            .transparentStatusBar()  //透明状态栏
            .transparentNavigationBar()  //透明导航栏，不写默认黑色
            .statusBarDarkFont(true)  //状态栏文字颜色 true：黑色字体颜色 false：白色字体颜色
            .init()
        // Sent to the glasses SDK each time this activity is created, including every restart
        // after a locale change.
        AntGlassesManager.getInstance().setWakeWord(1)
        AntGlassesManager.getInstance().readWakeWord()
        AntGlassesManager.getInstance().setAudioDuration(3600)
        checkUpdate()
        
        // 初始化DeviceManager
        DeviceManager.init(this)
        
        //  这里处理返回键逻辑
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // Exit needs two presses within exitDelay. exitTime starts at 0, so the first press
            // after launch always takes the toast branch.
            override fun handleOnBackPressed() {
                val currentTime = System.currentTimeMillis()
                if (currentTime - exitTime > exitDelay) {
                    exitTime = currentTime
                    // 提示二次按返回键退出应用
                    val text = Bailingual.getText("main_exit", "再按一次退出程序")
                    Toast.makeText(this@MainActivity, text, Toast.LENGTH_SHORT).show()
                } else {
                    // 两次按返回键在指定时间间隔内，执行退出操作并停止所有服务
                    stopAllServices()
                    MPLogger.info(TAG, "APP 退出，服务已停止")
                    finish()
                    // The process ends right after finish is requested, which is why the voice
                    // service is stopped explicitly beforehand.
                    exitProcess(0)
                }
            }
        })
    }
    
    // 注册语言变化广播接收器
    private fun registerLanguageChangeReceiver() {
        val filter = IntentFilter(Intent.ACTION_LOCALE_CHANGED)
        // From Android 13 on, an export flag is required; RECEIVER_NOT_EXPORTED keeps out other
        // apps' broadcasts while system broadcasts such as the locale change still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(languageChangeReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(languageChangeReceiver, filter)
        }
    }
    
    // 停止所有服务
    private fun stopAllServices() {
        try {
            // Stops and then destroys, and only when the voice service reports it is running. Any
            // exception is logged so the exit still goes ahead.
            if (VoiceChatService.isRunning()) {
                VoiceChatManager.getInstance().stop(this)
                VoiceChatManager.getInstance().destroy(this)
                MPLogger.info(TAG, "VoiceChatService 已停止")
            }
        } catch (e: Exception) {
            MPLogger.error(TAG, "停止服务时出错：${e.message}")
        }
    };

    //    初始化Views and 事件
    private fun initViews() {
        llHome = findViewById(R.id.tab_home);
        llMine = findViewById(R.id.tab_mine);
        llAiChat = findViewById(R.id.tab_aichat);
        llAblum = findViewById(R.id.tab_album);
        // Each tab layout's first child must be its icon; any other layout makes this cast throw.
        ivHome = llHome.getChildAt(0) as ImageView    // icon
        ivMine = llMine.getChildAt(0) as ImageView    // icon
        ivAiChat = llAiChat.getChildAt(0) as ImageView // icon
        ivAlbum = llAblum.getChildAt(0) as ImageView // icon
        // Each click shows the fragment and then marks the icon, even when showFragment returns
        // early because the tab is already current.
        llHome.setOnClickListener {
            showFragment(TAG_HOME, homeFragment)
            updateTabSelection(SELECTED_TAB_HOME)
        }
        llMine.setOnClickListener {
            showFragment(TAG_MINE, mineFragment)
            updateTabSelection(SELECTED_TAB_MINE)
        }
        llAiChat.setOnClickListener {
            showFragment(TAG_AI_CHAT, aiChatFragment)
            updateTabSelection(SELECTED_TAB_AICHAT)
        }
        llAblum.setOnClickListener {
            showFragment(TAG_ALBUM, albumFragment)
            updateTabSelection(SELECTED_TAB_ALBUM)
        }

        // Home is the initial tab. After recreation with another tab saved, this hides that tab
        // and shows Home; with Home saved, showFragment returns at once and the restored fragment
        // state stands.
        showFragment(TAG_HOME, homeFragment)
        updateTabSelection(SELECTED_TAB_HOME)
    }
    
    //提前加载AiChatFragment并隐藏
    private fun preLoadAiChatFragment() {
        // Adds the chat fragment hidden, without a tag. Later, findFragmentByTag(TAG_AI_CHAT)
        // falls back to this same lazy instance, which is already added, so showFragment just
        // shows it.
        if (!aiChatFragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, aiChatFragment)
                .hide(aiChatFragment)
                .commitAllowingStateLoss()
        }
    }

    //    更新底部菜单是 选中状态
    private fun updateTabSelection(selectedTab: Int) {
        // All four icons are cleared first so that exactly one ends up selected; a value outside
        // the four indices leaves none selected.
        ivHome.setSelected(false);
        ivMine.setSelected(false);
        ivAiChat.setSelected(false);
        ivAlbum.setSelected(false);
        when (selectedTab) {
            SELECTED_TAB_HOME -> ivHome.setSelected(true)
            SELECTED_TAB_MINE -> ivMine.setSelected(true)
            SELECTED_TAB_AICHAT -> ivAiChat.setSelected(true)
            SELECTED_TAB_ALBUM -> ivAlbum.setSelected(true)
        }
    }

    /**
     * Collects only the missing permissions, and makes no request when all are granted. The result
     * comes back through the activity's permission callback under REQUEST_EXTERNAL_STORAGE.
     */
    private fun requestPermissionsIfNeeded() {
        val toRequest = ArrayList<String>()
        for (p in PERMISSIONS_STORAGE) {
            if (ActivityCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                toRequest.add(p)
            }
        }
        if (toRequest.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, toRequest.toTypedArray(), REQUEST_EXTERNAL_STORAGE)
        }
    }


    /**
     * Lets other code switch to the Home tab, for example through the companion activity field.
     */
    fun setMainFragment() {
        showFragment(TAG_HOME, homeFragment)
        updateTabSelection(SELECTED_TAB_HOME)

    }

    /**
     * Lets other code switch to the Album tab, with the same early return as a tab click.
     */
    fun setAlbumFragment() {
        showFragment(TAG_ALBUM, albumFragment)
        updateTabSelection(SELECTED_TAB_ALBUM)
    }

    /**
     * 保存用户信息
     */
    fun saveUserInfo() {
        // Uses a standalone scope on the main dispatcher. Each value the flow emits is logged, and
        // a thrown exception is logged rather than propagated.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                mainViewModel.saveUserInfo().collect { success ->
                    if (success) {
                        MPLogger.info(TAG, "用户信息保存成功")
                    } else {
                        MPLogger.info(TAG, "用户信息保存失败")
                    }
                }
            } catch (e: Exception) {
                MPLogger.error(TAG, "保存用户信息异常：${e.message}")
            }
        }
    }

    private fun showFragment(tag: String, fragment: Fragment) {
        // Selecting the tab that is already current does nothing.
        if (isSwitching || currentFragmentTag == tag) return
        isSwitching = true

        val fm = supportFragmentManager
        // A fragment already registered under the tag, for example one restored after recreation,
        // takes priority over the lazy instance.
        val target = fm.findFragmentByTag(tag) ?: fragment
        val transaction = fm.beginTransaction()

        // The outgoing fragment is capped at STARTED and hidden, so it leaves the resumed state
        // but is not removed.
        currentFragmentTag?.let { oldTag ->
            fm.findFragmentByTag(oldTag)?.let {
                transaction.setMaxLifecycle(it, Lifecycle.State.STARTED)
                transaction.hide(it)
            }
        }

        // An already-added fragment is raised back to RESUMED and shown; a first-time fragment is
        // added with its tag so later lookups find it.
        if (target.isAdded) {
            transaction.setMaxLifecycle(target, Lifecycle.State.RESUMED)
            transaction.show(target)
        } else {
            transaction.add(R.id.container, target, tag)
        }

        // Allows a switch after onSaveInstanceState instead of throwing, but that change may be
        // lost if state is later restored.
        transaction.commitAllowingStateLoss()
        // Updated right after commit, although the transaction itself executes later on the main
        // thread.
        currentFragmentTag = tag
        isSwitching = false
    }

    /**
     * Registered in onCreate and removed in onDestroy. Most callbacks only log, while the version
     * and exception callbacks drive the update check and the error dialog.
     */
    private val lister = object : DeviceListener {
        override fun onSessionStateChanged(isConnected: Boolean) {
            super.onSessionStateChanged(isConnected)
            MPLogger.debug("$TAG" + "data_test_", "MainActivity_onSessionStateChanged: $isConnected")
        }

        override fun onReadIPCStoresInfo(info: IPCStoresInfo) {
            super.onReadIPCStoresInfo(info)
            MPLogger.debug("$TAG" + "data_test_", "收到存储信息：$info")
        }

        override fun onIPCStoresInfoUpdate(info: IPCStoresInfo) {
            super.onIPCStoresInfoUpdate(info)
            MPLogger.debug("$TAG" + "data_test_", "存储信息更新：$info")
        }

        override fun onConnected(device: BluetoothDevice) {
            super.onConnected(device)
            MPLogger.debug("$TAG" + "data_test_", "MainActivity_onConnected,device: $device")
        }

        override fun onDeviceConnecting(status: Boolean) {
            super.onDeviceConnecting(status)
            MPLogger.debug("$TAG" + "data_test_", "MainActivity_onConnected,status: $status")
        };

   
        // 设备佩戴状态更新
        override fun onWearWayUpdate(state: Int) {
            MPLogger.debug(TAG, "设备佩戴状态更新：$state")
        };


  

        /**
         * IPC OTA状态更新
         */
        override fun onIPCOTAStateUpdate(state: BleIPCOTAState) {
            MPLogger.debug(TAG, "IPC OTA状态更新：state=${state.mState}, progress=${state.mProgress}")
        };

        /**
         * 收到固件版本
         */
        override fun onFirmwareVersion(version: String) {
            // Each version callback stores its value and then tries the check with both stored
            // values. Whichever version arrives second triggers the check, and any later arrival
            // of either triggers it again.
            super.onFirmwareVersion(version)
            MPLogger.info(TAG, "收到固件版本: $version")
            
            // 保存固件版本
            FirmwareVersionManager.setFirmwareVersion(version)
            
            // 固件版本和IPC版本都到位后，再检查更新
            checkFirmwareUpdateWithVersion(
                FirmwareVersionManager.getFirmwareVersion(),
                FirmwareVersionManager.getIpcVersion()
            )
        };

        /**
         * 收到IPC版本
         */
        override fun onReadIPCVersion(version: String) {
            super.onReadIPCVersion(version)
            MPLogger.info(TAG, "收到IPC版本: $version")
            
            // 保存IPC版本
            FirmwareVersionManager.setIpcVersion(version)
            
            // 固件版本和IPC版本都到位后，再检查更新
            checkFirmwareUpdateWithVersion(
                FirmwareVersionManager.getFirmwareVersion(),
                FirmwareVersionManager.getIpcVersion()
            )
        };

        override fun onIPCExceptionChanged(exception: IPCException) {
            MPLogger.debug(TAG, "exception : $exception")
            // The dialog work is posted to the main looper, whatever thread delivered the
            // callback, because UI must be touched on the main thread.
            Handler(Looper.getMainLooper()).post {
                // 安全获取 Activity，避免已销毁 Activity 被使用
                val topActivity = LauncherApplicationAgent.getInstance()
                    .microApplicationContext.topActivity.get()

                if (topActivity == null) {
                    MPLogger.warn(TAG, "topActivity 为空，跳过错误提示显示")
                    return@post
                }

                // 检查 Activity 是否仍然有效
                val isValidActivity = when {
                    topActivity.isFinishing -> {
                        MPLogger.warn(TAG, "topActivity 已销毁，跳过错误提示显示")
                        false
                    }
                    topActivity.isDestroyed -> {
                        MPLogger.warn(TAG, "topActivity 已销毁，跳过错误提示显示")
                        false
                    }
                    // 对于 FragmentActivity 类型，检查生命周期状态
                    topActivity is FragmentActivity -> {
                        // 检查 Activity 是否处于可交互状态（至少是 RESUMED 状态）
                        val currentState = topActivity.lifecycle.currentState
                        if (!currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            MPLogger.warn(TAG, "topActivity 不在 RESUMED 状态（当前：$currentState），跳过错误提示显示")
                            false
                        } else {
                            true
                        }
                    }
                    else -> {
                        // 其他类型的 Activity，至少检查非 finishing 和 non-destroyed 状态
                        true
                    }
                }

                if (!isValidActivity) {
                    return@post
                }

                val title = exception.getTitleByCode()
                val msg = exception.getErrorMsgByCode()

                // Codes with no message show nothing. The dialog has no cancel button and cannot
                // be cancelled, so only the confirm button closes it.
                if (!TextUtils.isEmpty(msg)) {
                    try {
                        CommonConfirmDialog.Builder(topActivity)
                            .setTitle(title)
                            .setCancelable(false)
                            .setMessage(msg.orEmpty())
                            .setConfirmText("我知道了")
                            .showCancelButton(false)
                            .setConfirmTextColor(
                                ContextCompat.getColor(
                                    topActivity,
                                    R.color.c_343A45
                                )
                            )
                            .setConfirmBgColor(
                                ContextCompat.getColor(
                                    topActivity,
                                    R.color.c_F0F1F4
                                )
                            )
                            .show()
                    } catch (e: Exception) {
                        MPLogger.error(TAG, "显示错误对话框异常：${e.message}")
                    }
                }
            }
        }
    };

    /**
     * 检查固件版本更新（带版本参数）
     */
    private fun checkFirmwareUpdateWithVersion(firmwareVersion: String?, ipcVersion: String?) {
        // 检查是否两个版本都已获取
        if (firmwareVersion.isNullOrBlank() || ipcVersion.isNullOrBlank()) {
            // If either version is missing or blank, the check stops here; the next version
            // callback retries.
            MPLogger.info(TAG, "等待设备版本信息... 固件版本: $firmwareVersion, IPC版本: $ipcVersion")
            return
        }
        
        // 在IO线程中执行版本检查
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // 组合完整版本号
                val fullVersion = "$firmwareVersion.$ipcVersion"
                MPLogger.info(TAG, "开始检查固件版本，完整版本号: $fullVersion (固件版本: $firmwareVersion, IPC版本: $ipcVersion)")
                
                // 使用完整版本号调用版本检查接口
                val checkResult = CheckVersionRpc.checkVersion(fullVersion)

                // 保存检查结果
                FirmwareVersionManager.saveCheckResult(checkResult)
                
                // 在主线程中处理结果
                withContext(Dispatchers.Main) {
                    // Only success true together with code 200 counts; a null result or any other
                    // code is logged as a failure. The update flags are read after saveCheckResult
                    // has stored this result.
                    if (checkResult != null && checkResult.success == true && checkResult.code == 200) {
                        val needBluetooth = FirmwareVersionManager.needBluetoothUpdate()
                        val needIpc = FirmwareVersionManager.needIpcUpdate()
                        
                        MPLogger.info(TAG, "固件版本检查成功: 蓝牙需要更新=$needBluetooth, IPC需要更新=$needIpc")
                        
                        if (needBluetooth || needIpc) {
                            MPLogger.info(TAG, "检测到固件新版本")
                        } else {
                            MPLogger.info(TAG, "固件已是最新版本")
                        }
                    } else {
                        MPLogger.error(TAG, "固件版本检查失败: code=${checkResult?.code}")
                    }
                }
            } catch (e: Exception) {
                MPLogger.error(TAG, "检查固件版本异常: ${e.message}", e)
            }
        }
    }

    private fun checkUpdate() {
        // Posted to llHome so the dialog opens after onCreate finishes. activity is the companion
        // field, which was set earlier in onCreate.
        llHome.post {
            UpgradeUtil.getInstance().showUpdateCustomDialog(
                activity,
                true
            )
        }
    }
    
    /**
     * Reverses onCreate's setup: the SDK listener, update resources, DeviceManager, the static
     * reference and the locale receiver.
     */
    override fun onDestroy() {
        super.onDestroy()
        MPLogger.info(TAG, "onDestroy")
        
        // 移除监听器
        AntGlassesManager.getInstance().removeListener(lister);
        
        // 释放更新相关资源
        UpgradeUtil.getInstance().release()
        
        // 销毁DeviceManager
        DeviceManager.onDestroy()

        if (activity === this) {
            activity = null
        }
        
        // 取消注册广播接收器
        try {
            // unregisterReceiver throws if the receiver is not registered; that exception is
            // swallowed.
            unregisterReceiver(languageChangeReceiver)
        } catch (e: Exception) {
            // 忽略：可能已经取消注册
        }
    }
    
    // 处理语言变化
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Every configuration change that reaches this method relaunches the activity, not just a
        // locale change.
        super.onConfigurationChanged(newConfig)
        MPLogger.info(TAG, "系统配置变化：${newConfig.locale}")
        // 重启Activity以应用新的语言设置
        restartMainActivity()
    }
    
    // 重启MainActivity
    private fun restartMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK with CLEAR_TASK clears the current task and starts a fresh instance as its
        // root; finish then ends this instance, whose onDestroy runs the cleanup.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
        MPLogger.debug(TAG, "restartMainActivity")
    }
    
    override fun onPause() {
        super.onPause()
        MPLogger.debug(TAG, "MainActivity-onPause")
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the shown tab so onCreate can read it back.
        outState.putString(KEY_CURRENT_TAB, currentFragmentTag)
    }

}
