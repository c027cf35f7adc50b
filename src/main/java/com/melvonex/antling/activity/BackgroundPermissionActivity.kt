/*
 * Shows a guide screen that explains how to keep the app running in the background, and sends the
 * user to system or vendor settings pages. onCreate binds the layout, fills every label from
 * Bailingual keys, wires the buttons, bolds keywords inside the step texts and sets the step
 * images. The text setup must run before the bolding, because the bolding reads the labels back
 * from the views. Button taps lead to one of two chains: openAppDetail opens the app's system
 * detail page and shows a hint toast, while openBackgroundRunningSettings tries a page chosen from
 * Build.MANUFACTURER and falls back to that detail page. Every startActivity call sits inside
 * try/catch, so a missing settings activity leads to the next fallback, a log entry or a toast
 * instead of a crash.
 */
package com.melvonex.antling.activity

import android.content.ComponentName
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.ActivityBackgroundPermissionBinding
import com.melvonex.antling.util.DrawableLanguageMapper
import com.melvonex.antling.util.UILanguageMapper
import com.gyf.immersionbar.ImmersionBar
import com.mpaas.mas.adapter.api.MPLogger

/**
 * Keeps no state besides the binding; each tap works out its target from Build.MANUFACTURER,
 * Build.VERSION.SDK_INT and packageName at the moment it runs.
 */
class BackgroundPermissionActivity : BaseAppCompatActivity() {

    /**
     * Assigned first thing in onCreate; because it is lateinit, reading it before that assignment
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: ActivityBackgroundPermissionBinding
    /**
     * Log tag passed to every MPLogger call here, so failures from all the fallback chains can be
     * filtered together.
     */
    private val TAG = "GLASS_BackgroundPermissionActivity_"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DataBindingUtil.setContentView inflates the layout, installs it as the content view and
        // returns the generated binding that every later init step reads from.
        mBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_background_permission)
        // Lets LiveData used in layout expressions follow this activity's lifecycle.
        mBinding.lifecycleOwner = this
        
        // 动态设置数据
        initBailingualTexts()
        
        // Finishing simply pops this screen; no result is set for the caller.
        mBinding.tvBack.setOnClickListener {
            finish()
        }
        ImmersionBar.with(this)
            .transparentStatusBar()  //透明状态栏，不写默认透明色
            .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
            .init();
        
        // 初始化点击事件
        initClickListeners()
        
        // 初始化步骤文字加粗
        initStepTextBold()
        
        // 使用DrawableLanguageMapper动态设置图片
        initStepImages()
    }
    
    /**
     * 初始化百灵化文字
     */
    private fun initBailingualTexts() {
        // 页面标题
        mBinding.titleTv.text = Bailingual.getText("background_permission_setting", "后台权限设置")
        
        // 页面说明
        mBinding.descTv.text = Bailingual.getText("permission_setting_desc", "受到手机权限系统影响，需要设置一下权限，以保证 App 在后台与设备实时互联。\n否则将导致 App 后台进程中断，影响连接稳定性，导致部分功能使用中断")
        
        // 电池优化标题和说明
        mBinding.batteryOptimizationTitleTv.text = Bailingual.getText("battery_optimization", "电池优化")
        // Each Bailingual.getText call is given a key paired with a Chinese default text, and the
        // view shows whatever the call returns.
        mBinding.batteryOptimizationDescTv.text = Bailingual.getText("battery_optimization_new_desc", "设置后，App 可在电量优化时稳定运行")
        
        // 后台运行标题和说明
        mBinding.backgroundRunningTitleTv.text = Bailingual.getText("app_auto_start", "应用自启动")
        mBinding.backgroundRunningDescTv.text = Bailingual.getText("app_auto_start_desc", "开启后，App 可在异常中断时尝试重启")
        
        // 按钮文字
        mBinding.btnBatteryOptimization.text = Bailingual.getText("settings_go_to_settings", "去设置")
        // The Chinese and non-Chinese layouts have separate button views that get the same
        // settings_go_to_settings label. Only one variant of each is left visible at the end of
        // this method, and initClickListeners gives both variants the same handler.
        mBinding.btnBackgroundRunning.text = Bailingual.getText("settings_go_to_settings", "去设置")
        
        // 后台锁定标题和说明
        mBinding.backgroundLockTitleTv.text = Bailingual.getText("background_lock", "后台锁定")
        mBinding.backgroundLockDescTv.text = Bailingual.getText("background_lock_desc", "锁定后，可提高后台运行稳定性")
        
        // 自启动步骤说明
        mBinding.tvAutoStartStep1.text = Bailingual.getText("auto_start_step1", "1. 打开手机设置，点击 应用设置，找到 Willit AI")
        // The step texts set here are read back later by initStepTextBold, so each one must still
        // contain its keyword strings exactly, or the bolding is silently skipped.
        mBinding.tvAutoStartStep2.text = Bailingual.getText("auto_start_step2", "2. 点击开启 自启动 开关")
        
        // 后台锁定步骤说明
        mBinding.tvBackgroundLockStep1.text = Bailingual.getText("background_lock_step1", "1. 从屏幕底部上滑并停顿，进入 应用设置")
        mBinding.tvBackgroundLockStep2.text = Bailingual.getText("background_lock_step2", "2. 找到 Willit AI，长按 应用锁定")
        
        // 英文按钮文字
        mBinding.btnBatteryOptimizationEn.text = Bailingual.getText("settings_go_to_settings", "去设置")
        mBinding.btnBackgroundRunningEn.text = Bailingual.getText("settings_go_to_settings", "去设置")
        
        // 根据是否为中文显示对应的按钮
        if (UILanguageMapper.isChinese()) {
            // When UILanguageMapper.isChinese() is true, the ll containers show and the En buttons
            // are GONE; otherwise the reverse. Either way, one variant per setting is visible.
            mBinding.llBatteryOptimization.visibility = View.VISIBLE
            mBinding.btnBatteryOptimizationEn.visibility = View.GONE
            mBinding.llBackgroundRunning.visibility = View.VISIBLE
            mBinding.btnBackgroundRunningEn.visibility = View.GONE
        } else {
            mBinding.llBatteryOptimization.visibility = View.GONE
            mBinding.btnBatteryOptimizationEn.visibility = View.VISIBLE
            mBinding.llBackgroundRunning.visibility = View.GONE
            mBinding.btnBackgroundRunningEn.visibility = View.VISIBLE
        }
    }
    
    /**
     * 初始化点击事件
     */
    private fun initClickListeners() {
        // 电池优化按钮点击事件
        mBinding.root.findViewById<TextView>(R.id.btn_battery_optimization)?.setOnClickListener {
            // The ?. call skips attaching the listener, without any error, if the id is not found
            // under the binding root. Both battery variants share openAppDetail.
            openAppDetail()
        }
        
        // 电池优化按钮点击事件（英文版本）
        mBinding.root.findViewById<TextView>(R.id.btn_battery_optimization_en)?.setOnClickListener {
            openAppDetail()
        }
        
        // 后台运行按钮点击事件
        mBinding.root.findViewById<TextView>(R.id.btn_background_running)?.setOnClickListener {
            // Both background-running variants go through openBackgroundRunningSettings, which
            // tries a vendor page before the generic detail page.
            openBackgroundRunningSettings()
        }
        
        // 后台运行按钮点击事件（英文版本）
        mBinding.root.findViewById<TextView>(R.id.btn_background_running_en)?.setOnClickListener {
            openBackgroundRunningSettings()
        }
    }
    
    /**
     * 初始化步骤文字加粗
     */
    private fun initStepTextBold() {
        // 自启动第一步：加粗"应用设置"和"Willit AI"
        val autoStartStep1Text = mBinding.tvAutoStartStep1.text.toString()
        // The keywords come from their own Bailingual keys, so they must match a substring of the
        // step text returned for the same language; a mismatch leaves that step plain.
        val boldKeywords1 = listOf(
            Bailingual.getText("application_settings", "应用设置"),
            Bailingual.getText("wilt_AI_glasses", "Willit AI")
        )
        mBinding.tvAutoStartStep1.text = boldKeywords(autoStartStep1Text, boldKeywords1)
        
        // 自启动第二步：加粗"自启动"
        val autoStartStep2Text = mBinding.tvAutoStartStep2.text.toString()
        val boldKeywords2 = listOf(
            Bailingual.getText("self_starting", "自启动")
        )
        mBinding.tvAutoStartStep2.text = boldKeywords(autoStartStep2Text, boldKeywords2)
        
        // 后台锁定第一步：加粗"应用设置"
        val backgroundLockStep1Text = mBinding.tvBackgroundLockStep1.text.toString()
        val boldKeywords3 = listOf(
            Bailingual.getText("application_settings", "应用设置")
        )
        mBinding.tvBackgroundLockStep1.text = boldKeywords(backgroundLockStep1Text, boldKeywords3)
        
        // 后台锁定第二步：加粗"Willit AI"和"应用锁定"
        val backgroundLockStep2Text = mBinding.tvBackgroundLockStep2.text.toString()
        // The same key, such as application_settings, is used in more than one step; each
        // boldKeywords call works only on its own step's text.
        val boldKeywords4 = listOf(
            Bailingual.getText("wilt_AI_glasses", "Willit AI"),
            Bailingual.getText("app_lock", "应用锁定")
        )
        mBinding.tvBackgroundLockStep2.text = boldKeywords(backgroundLockStep2Text, boldKeywords4)
    }
    
    /**
     * 加粗指定的关键词
     */
    private fun boldKeywords(text: String, keywords: List<String>): SpannableString {
        // Wraps the plain text so that spans can be attached; the characters are not changed.
        val spannableString = SpannableString(text)
        // Only the first occurrence of each keyword is bolded, because indexOf searches from the
        // start. For example, in "abc key def key" the keyword "key" gets a single span over
        // indexes 4 to 7, and the second "key" stays plain.
        keywords.forEach { keyword ->
            val startIndex = text.indexOf(keyword)
            // A keyword that is not in the text makes indexOf return -1 and is skipped, so a
            // keyword missing from a translation does not throw.
            if (startIndex >= 0) {
                // The end index is exclusive: a start of 4 plus a length of 3 covers indexes 4, 5
                // and 6. SPAN_EXCLUSIVE_EXCLUSIVE stops the bold from spreading to text inserted
                // at either edge.
                spannableString.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    startIndex + keyword.length,
                    android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        // When keywords overlap, each one gets its own span, and all of those spans apply to the
        // shared characters.
        return spannableString
    }
    
    /**
     * 打开应用详情页，并提示用户查找电池或后台运行相关设置
     */
    private fun openAppDetail() {
        // Differs from openAppDetailsSettings only in the long hint toast after a launch that did
        // not throw, and in logging the failure before the error toast.
        try {
            val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The package: URI scheme picks this app's own entry on the detail page; packageName
            // comes from the Context.
            intent.data = Uri.parse("package:$packageName")
            // With FLAG_ACTIVITY_NEW_TASK, the settings screen is started as a new task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            // The hint toast appears only if startActivity returned normally; a throwing launch
            // skips to the short error toast.
            Toast.makeText(this, Bailingual.getText("setting_8","请在应用信息中找到\"电池\"或\"后台运行\"相关设置"), Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            // Any exception, such as ActivityNotFoundException when nothing handles the intent, is
            // logged with its message and reported to the user.
            MPLogger.error(TAG, "打开应用详情失败：${e.message}")
            Toast.makeText(this, Bailingual.getText("settings_7","无法打开设置页面，请手动在系统设置中查找"), 
                Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * 检查并请求电池优化权限
     */
    private fun checkAndRequestBatteryOptimization() {
        // isIgnoringBatteryOptimizations exists only from API 23 (M), which is why the branch is
        // gated on the version; older systems only get a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val pm = getSystemService(POWER_SERVICE) as PowerManager
            val isIgnoring = pm.isIgnoringBatteryOptimizations(packageName)
            
            // If the app is already exempt, the exemption list opens so the user can review it; if
            // not, the app asks for an exemption for this package.
            if (isIgnoring) {
                // 已经允许忽略电池优化，打开设置页面
                openBatteryOptimizationSettings()
            } else {
                // 请求忽略电池优化
                requestBatteryOptimization()
            }
        } else {
            Toast.makeText(this, Bailingual.getText("device_ui_text_2881","您的系统版本不支持电池优化设置"), 
                Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * 请求电池优化权限
     */
    private fun requestBatteryOptimization() {
        // Decision order: on API 35 or later with isVivo(), go straight to the app detail page. On
        // other API 35+ devices, try the exemption list and stop if it opens. Otherwise, or if
        // that launch throws, send ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS for this package.
        // Below API 23 nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // vivo设备Android 15+直接使用通用方案
            if (Build.VERSION.SDK_INT >= 35 && isVivo()) {
                MPLogger.info(TAG, "vivo Android 15，使用通用方案")
                openAppDetailsSettings()
                return
            }
            
            // Android 15+ 先尝试直接打开电池优化设置
            if (Build.VERSION.SDK_INT >= 35) {
                try {
                    val intent = Intent(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    // A launch that does not throw skips the per-package request below; an
                    // exception is logged and the code falls through to it.
                    return
                } catch (e: Exception) {
                    MPLogger.error(TAG, "Android 15 直接请求失败：${e.message}")
                }
            }
            
            // 其他情况请求忽略电池优化
            try {
                val intent = Intent()
                // This action targets one package through the package: URI, unlike the list-wide
                // settings action above.
                intent.action = android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                intent.data = Uri.parse("package:$packageName")
                startActivity(intent)
            } catch (e: Exception) {
                MPLogger.error(TAG, "请求电池优化失败：${e.message}")
                // On API 35 and later, getting here means the list action already threw once.
                // openBatteryOptimizationSettings tries that action again and then the app detail
                // page, so the chain ends at worst in the error toast.
                openBatteryOptimizationSettings()
            }
        }
    }
    
    /**
     * 打开电池优化设置页面
     * 如果打开失败，则打开应用详情页
     */
    private fun openBatteryOptimizationSettings() {
        // vivo设备Android 15+直接使用通用方案
        if (Build.VERSION.SDK_INT >= 35 && isVivo()) {
            // The same API 35+ isVivo() shortcut as in requestBatteryOptimization, so neither
            // entry point tries the list action on those devices.
            MPLogger.info(TAG, "vivo Android 15，使用通用方案打开应用详情")
            openAppDetailsSettings()
            return
        }
        
        try {
            val intent = Intent(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (e: Exception) {
            MPLogger.error(TAG, "打开电池优化设置失败：${e.message}")
            // openAppDetailsSettings shows its own toast if even the detail page fails to open, so
            // this fallback needs no further handling.
            openAppDetailsSettings()
        }
    }
    
    /**
     * 初始化步骤图片，使用DrawableLanguageMapper动态设置
     */
    private fun initStepImages() {
        // 自启动步骤1：应用设置
        mBinding.root.findViewById<ImageView>(R.id.iv_auto_start_step1_image)?.let { imageView ->
            imageView.setImageResource(DrawableLanguageMapper.getDrawableId(this, "bg_permission_qidong1"))
        }
        
        // 自启动步骤2：自启动
        mBinding.root.findViewById<ImageView>(R.id.iv_auto_start_step2_image)?.let { imageView ->
            imageView.setImageResource(DrawableLanguageMapper.getDrawableId(this, "bg_permission_qidong2"))
        }
        
        // 后台锁定步骤1：应用设置
        mBinding.root.findViewById<ImageView>(R.id.iv_background_lock_step1_image)?.let { imageView ->
            imageView.setImageResource(DrawableLanguageMapper.getDrawableId(this, "bg_permission_suoding1"))
        }
        
        // 后台锁定步骤2：应用锁定
        mBinding.root.findViewById<ImageView>(R.id.iv_background_lock_step2_image)?.let { imageView ->
            imageView.setImageResource(DrawableLanguageMapper.getDrawableId(this, "bg_permission_suoding2"))
        }
    }
    
    /**
     * Once a vendor page has opened, the method returns without launching anything else.
     * Otherwise, or if the vendor lookup throws, it falls back to the app detail page.
     */
    private fun openBackgroundRunningSettings() {
        // The outer catch only sees exceptions that escape the vendor helpers; each helper catches
        // its own launch failures and returns false instead.
        try {
            // 尝试打开厂商的启动管理页面
            if (openManufacturerBackgroundSettings()) {
                return
            }
            // Reached when no manufacturer matched or the matched helper returned false. An
            // example is isVivo() on API 35 or later, where the helper returns false without
            // trying anything.
            openAppDetailsSettings()
        } catch (e: Exception) {
            openAppDetailsSettings()
        }
    }
    
    /**
     * The checks run top to bottom and stop at the first true one, so at most one vendor helper is
     * called per tap. A manufacturer that is not listed returns false.
     */
    private fun openManufacturerBackgroundSettings(): Boolean {
        return when {
            // isHuawei() accepts two manufacturer names, so both go through the same two component
            // targets.
            isHuawei() -> openHuaweiBackgroundSettings()
            isXiaomi() -> openXiaomiBackgroundSettings()
            isOPPO() -> openOPPOBackgroundSettings()
            isVivo() -> openVivoBackgroundSettings()
            isSamsung() -> openSamsungBackgroundSettings()
            isOnePlus() -> openOnePlusBackgroundSettings()
            else -> false
        }
    }
    
    /**
     * Last-resort detail page launch. Unlike openAppDetail, it shows no hint and logs nothing; a
     * failure only produces the short error toast.
     */
    private fun openAppDetailsSettings() {
        try {
            val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.parse("package:$packageName")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, Bailingual.getText("settings_7","无法打开设置页面，请手动在系统设置中查找"), 
                Toast.LENGTH_SHORT).show()
        }
    }
    
    // 厂商检测方法
    private fun isHuawei() = Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true) || 
                             Build.MANUFACTURER.equals("Honor", ignoreCase = true)
    /**
     * Each check compares Build.MANUFACTURER against one name with ignoreCase, so any letter case
     * of that name matches.
     */
    private fun isXiaomi() = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)
    private fun isOPPO() = Build.MANUFACTURER.equals("OPPO", ignoreCase = true)
    private fun isVivo() = Build.MANUFACTURER.equals("vivo", ignoreCase = true)
    private fun isSamsung() = Build.MANUFACTURER.equals("Samsung", ignoreCase = true)
    private fun isOnePlus() = Build.MANUFACTURER.equals("OnePlus", ignoreCase = true)
    
    // 各厂商的后台运行设置打开方法
    private fun openHuaweiBackgroundSettings(): Boolean {
        // The vendor helpers share one pattern. Each try launches an explicit component or action
        // and returns true as soon as startActivity returns. On an exception, it logs and moves to
        // the next candidate. false means every candidate threw.
        return try {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.component = ComponentName("com.huawei.systemmanager", 
                "com.huawei.systemmanager.optimize.process.ProtectActivity")
            // Passes this package under the packagename extra; the second candidate below sends no
            // extra.
            intent.putExtra("packagename", packageName)
            startActivity(intent)
            true
        } catch (e: Exception) {
            MPLogger.error(TAG, "华为启动管理页面打开失败：${e.message}")
            try {
                val intent = Intent()
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.component = ComponentName("com.huawei.systemmanager", 
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")
                startActivity(intent)
                true
            } catch (e2: Exception) {
                MPLogger.error(TAG, "华为备用方案失败：${e2.message}")
                false
            }
        }
    }
    
    private fun openXiaomiBackgroundSettings(): Boolean {
        return try {
            // The intent carries both a custom action and an explicit class, so the explicit class
            // decides which activity opens. The package is passed in extra_pkgname.
            val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setClassName("com.miui.securitycenter", 
                "com.miui.permcenter.autostart.AutoStartManagementActivity")
            intent.putExtra("extra_pkgname", packageName)
            startActivity(intent)
            true
        } catch (e: Exception) {
            MPLogger.error(TAG, "小米自启动页面打开失败：${e.message}")
            try {
                // The final fallback here, as in the helpers that follow, is the standard app
                // detail page. This helper therefore returns false only if even that page fails.
                val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.data = Uri.parse("package:$packageName")
                startActivity(intent)
                true
            } catch (e2: Exception) {
                MPLogger.error(TAG, "小米备用方案失败：${e2.message}")
                false
            }
        }
    }
    
    private fun openOPPOBackgroundSettings(): Boolean {
        return try {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Two component names are tried in turn before the app detail page.
            intent.component = ComponentName("com.coloros.safecenter", 
                "com.coloros.safecenter.permission.startup.StartupAppListActivity")
            startActivity(intent)
            true
        } catch (e: Exception) {
            MPLogger.error(TAG, "OPPO 启动管理页面打开失败：${e.message}")
            try {
                val intent = Intent()
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.component = ComponentName("com.oppo.safe", 
                    "com.oppo.safe.permission.startup.StartupAppListActivity")
                startActivity(intent)
                true
            } catch (e2: Exception) {
                MPLogger.error(TAG, "OPPO 旧版本失败：${e2.message}")
                try {
                    val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.data = Uri.parse("package:$packageName")
                    startActivity(intent)
                    true
                } catch (e3: Exception) {
                    MPLogger.error(TAG, "OPPO 备用方案失败：${e3.message}")
                    false
                }
            }
        }
    }
    
    private fun openVivoBackgroundSettings(): Boolean {
        // Android 15+ 返回 false，由调用方使用系统设置方案
        if (Build.VERSION.SDK_INT >= 35) {
            return false
        }
        
        return try {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Three components are tried in a fixed order before the detail page:
            // BgStartUpManagerActivity, AddWhiteListActivity, then SmartStartUpActivity.
            intent.component = ComponentName("com.vivo.permissionmanager", 
                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity")
            startActivity(intent)
            true
        } catch (e: Exception) {
            MPLogger.error(TAG, "vivo 第一种方式失败：${e.message}")
            try {
                val intent = Intent()
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.component = ComponentName("com.iqoo.secure", 
                    "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity")
                startActivity(intent)
                true
            } catch (e2: Exception) {
                MPLogger.error(TAG, "vivo 第二种方式失败：${e2.message}")
                try {
                    val intent = Intent()
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.component = ComponentName("com.vivo.permissionmanager", 
                        "com.vivo.permissionmanager.activity.SmartStartUpActivity")
                    startActivity(intent)
                    true
                } catch (e3: Exception) {
                    MPLogger.error(TAG, "vivo 第三种方式失败：${e3.message}")
                    try {
                        // 最后备用方案：应用详情设置
                        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.data = Uri.parse("package:$packageName")
                        startActivity(intent)
                        // Here true means the detail page opened, not a vendor page; the caller
                        // receives the same value in both cases.
                        true
                    } catch (e4: Exception) {
                        MPLogger.error(TAG, "vivo 备用方案失败：${e4.message}")
                        false
                    }
                }
            }
        }
    }
    
    private fun openSamsungBackgroundSettings(): Boolean {
        return try {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Only one vendor component is tried before the app detail page.
            intent.component = ComponentName("com.samsung.android.lool", 
                "com.samsung.android.sm.ui.battery.BatteryActivity")
            startActivity(intent)
            true
        } catch (e: Exception) {
            MPLogger.error(TAG, "三星电池管理页面打开失败：${e.message}")
            try {
                val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.data = Uri.parse("package:$packageName")
                startActivity(intent)
                true
            } catch (e2: Exception) {
                MPLogger.error(TAG, "三星备用方案失败：${e2.message}")
                false
            }
        }
    }
    
    private fun openOnePlusBackgroundSettings(): Boolean {
        return try {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // As with the previous helper, one vendor component is tried, then the app detail
            // page.
            intent.component = ComponentName("com.oneplus.security", 
                "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity")
            startActivity(intent)
            true
        } catch (e: Exception) {
            MPLogger.error(TAG, "一加后台管理页面打开失败：${e.message}")
            try {
                val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.data = Uri.parse("package:$packageName")
                startActivity(intent)
                true
            } catch (e2: Exception) {
                MPLogger.error(TAG, "一加备用方案失败：${e2.message}")
                // false only after both launches threw. openBackgroundRunningSettings then tries
                // the detail page again through openAppDetailsSettings, which shows the error
                // toast if that fails too.
                false
            }
        }
    }
}
