/*
 * Shows the app's version and localized labels, and starts one upgrade check through MPUpgrade
 * when the screen opens. The check runs on a worker thread, stores its result in res, and posts a
 * block to the main looper that sets the status text, colour and dot, and opens
 * CheckVersionActivity when a new version exists. The "check update" row reads the same res later:
 * it shows a toast while res is null or reports no new version, and otherwise passes the result on
 * as JSON. onDestroy clears pending posts and closes the loading dialog.
 */
package com.melvonex.antling.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes
import com.melvonex.antling.R
import com.melvonex.antling.activity.test.TestDebugActivity
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.ActivityAboutBinding
import com.melvonex.antling.dialog.CommonLoadingDialog
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.upgrade.CheckVersionServiceImplCustom
import com.melvonex.antling.util.UILanguageMapper
import com.melvonex.antling.util.VersionUtil
import com.mpaas.mpaasadapter.api.upgrade.MPUpgrade

import org.json.JSONObject

/**
 * 关于页面
 *
 * 功能：
 * 1. 展示应用版本号
 * 2. 自动检测是否有新版本（通过 MPUpgrade 升级框架）
 * 3. 用户点击"检查版本更新"时：有新版本则跳转 CheckVersionActivity，无新版本则显示 toast
 * 4. 有新版本时在"检查版本更新"右侧显示"有新版本"红字提示，无新版本显示"当前为最新版本"
 */
class AboutActivity : BaseActivity<ActivityAboutBinding>() {

    /**
     * Loading dialog created by checkUpdate and shown while the worker thread runs. It is closed
     * by the posted result block, or by onDestroy if the screen closes first.
     */
    private var checkVersionDialog: CommonLoadingDialog? = null

    private var logoClickCount = 0

    // MPUpgrade 实例
    private val mMPUpgrade = MPUpgrade()
    /**
     * Upgrade result, written on the worker thread and read on the main thread. It stays null
     * until the check finishes, and also when the call returns null, so until then the update row
     * only shows the "latest version" toast.
     */
    private var res: ClientUpgradeRes? = null

    /**
     * Main-looper handler for results from the worker thread. onDestroy removes every callback
     * queued on it.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    private val logoClickHandler = Handler(Looper.getMainLooper())
    private val logoClickResetRunnable = Runnable { logoClickCount = 0 }

    override fun getLayoutId(): Int = R.layout.activity_about

    override fun initData() {
        initBailingualTexts()
        mBinding.tvVersion.text = "${VersionUtil.getVersionName(this)}-20260512"
        //初始版本信息
        mBinding.updateTipsTv.text = ""
        // initBailingualTexts has just filled updateTipsTv, and the line above clears it again.
        // The tip text and the dot therefore stay empty and hidden until checkUpdate reports a
        // result.
        mBinding.viewNewVersionDot.visibility = View.GONE

        setupToolbar()
        setupClickListeners()
        // Runs after the labels and listeners are set up, so the check result overwrites
        // updateTipsTv last.
        autoCheckVersion()
    }

    /**
     * 初始化多语言文本
     */
    private fun initBailingualTexts() {
        mBinding.tvTitle.text = Bailingual.getText("about", "关于")
        mBinding.tvAppName.text = Bailingual.getText("app_glasses","Willit AI")
        mBinding.tvCheckUpdate.text = Bailingual.getText("upgrade_version_7", "检查版本更新")
        mBinding.updateTipsTv.text = Bailingual.getText("upgrade_version_6","有新版本可升级")
        mBinding.tvSystemPermission.text = Bailingual.getText("system_manage_permission", "系统管理权限")
        mBinding.tvPrivacyAgreement.text = Bailingual.getText("privacy_agreement", "《隐私协议》")
        mBinding.tvServiceAgreement.text = Bailingual.getText("service_agreement", "《服务协议》")
        mBinding.tvPersonInfoManifest.text = Bailingual.getText("ui_text_5791", "《个人信息共享清单》")
        mBinding.tvPersonInfoCollect.text = Bailingual.getText("ui_text_1928", "《个人信息已收集清单》")
        mBinding.tvIcpLicense.text = Bailingual.getText("icp_1", "京ICP备2025117170号-9A")

        // 根据语言类型显示或隐藏"有新版本可升级"提示
        if (!UILanguageMapper.isChinese()) {
            // Only this branch sets the visibility of updateTipsTv, and checkUpdate never changes
            // it. In a non-Chinese UI the status text set by the check therefore stays hidden, and
            // only the dot can appear.
            mBinding.updateTipsTv.visibility = View.GONE
        } else {
            mBinding.updateTipsTv.visibility = View.VISIBLE
        }
    }

    private fun setupToolbar() {
        mBinding.tvBack.setOnClickListener {
            finish()
        }
    }

    private fun setupClickListeners() {
        setupLogoClickListener()

        // 检查版本更新
        mBinding.llCheckUpdate.setOnClickListener {
            // Copies the mutable property, which another thread writes, into a local value. The
            // null check and the later use then see the same object, and the smart cast to
            // non-null works.
            val upgradeRes = res
            if (upgradeRes == null || !CheckVersionServiceImplCustom.hasNewVersion(upgradeRes)) {
                Toast.makeText(this, Bailingual.getText("upgrade_version_10", "当前已经是最新版本"), Toast.LENGTH_SHORT).show()
            } else {
                val intent = Intent(this, CheckVersionActivity::class.java)
                // Uses the same extra key and JSON form as the automatic jump in checkUpdate, so
                // CheckVersionActivity gets identical data from both paths.
                intent.putExtra("upgrade_res_json", convertResToJson(upgradeRes).toString())
                startActivity(intent)
            }
        }

        // 系统权限管理
        mBinding.llCheckAuthor.setOnClickListener {
            openAppPermissionSettings()
        }

        // 隐私协议
        mBinding.tvPrivacyAgreement.setOnClickListener {
            val intent = Intent(this, SystemWebActivity::class.java)
            intent.putExtra("url", Constant.privacyPolicyNewUrl)
            intent.putExtra("title", Bailingual.getText("privacy_agreement_1", "隐私协议"))
            startActivity(intent)
        }

        // 服务协议
        mBinding.tvServiceAgreement.setOnClickListener {
            val intent = Intent(this, SystemWebActivity::class.java)
            intent.putExtra("url", Constant.userAgreementNewUrl)
            intent.putExtra("title", Bailingual.getText("service_agreement_2", "服务协议"))
            startActivity(intent)
        }

        // 个人信息共享清单
        mBinding.tvPersonInfoManifest.setOnClickListener {
            val intent = Intent(this, SystemWebActivity::class.java)
            intent.putExtra("url", Constant.personInfoSharedUrl)
            intent.putExtra("title", Bailingual.getText("common_text_2715", "个人信息共享清单"))
            startActivity(intent)
        }

        // 个人信息已收集清单
        mBinding.tvPersonInfoCollect.setOnClickListener {
            val intent = Intent(this, SystemWebActivity::class.java)
            intent.putExtra("url", Constant.personInfoCollectedUrl)
            intent.putExtra("title", Bailingual.getText("common_text_7659","个人信息已收集清单"))
            startActivity(intent)
        }
    }

    /**
     * 将 ClientUpgradeRes 转换为 JSONObject 以便跨 Activity 传递数据
     */
    private fun convertResToJson(res: ClientUpgradeRes): JSONObject {
        // Each nullable field is replaced by "" or 0, so every key is always present in the JSON.
        // For example, a result with a null downloadURL produces "downloadURL":"" and not a
        // missing key.
        val json = JSONObject()
        json.put("upgradeVersion", res.upgradeVersion ?: "")
        json.put("fileSize", res.fileSize ?: 0L)
        json.put("guideMemo", res.guideMemo ?: "")
        json.put("downloadURL", res.downloadURL ?: "")
        json.put("fullMd5", res.fullMd5 ?: "")
        json.put("resultStatus", res.resultStatus ?: 0)
        json.put("netType", res.netType ?: 0)
        return json
    }

    /**
     * 自动检查更新：进入页面时检测，有更新则显示提示并跳转升级详情页
     */
    private fun autoCheckVersion() {
        // 异步做版本更新检测
        checkUpdate()
    }

    private fun checkUpdate() {
        // A new dialog is built on each call. initData calls this path once per activity creation.
        checkVersionDialog = CommonLoadingDialog(this)
        checkVersionDialog?.show()
        // 开启子线程异步做版本更新检测
        Thread {
            // This blocking call runs off the main thread and may leave res null. The view updates
            // below are posted back to the main looper.
            res = mMPUpgrade.fastGetClientUpgradeRes()
            // Views are only touched on the main looper. If the activity is destroyed before this
            // runs, onDestroy drops the posted block, and a block posted later returns early.
            mHandler.post {
                if (isDestroyed) return@post
                checkVersionDialog?.dismissDialog()
                res?.let { result ->
                    if (CheckVersionServiceImplCustom.hasNewVersion(result)) {
                        // New version: red tip text and a visible dot. The upgrade details page
                        // then opens without any tap, carrying the same JSON as the manual path.
                        mBinding.updateTipsTv.text = Bailingual.getText("upgrade_version_5", "有新版本")
                        mBinding.updateTipsTv.setTextColor(Color.RED)
                        mBinding.viewNewVersionDot.visibility = View.VISIBLE
                        // 跳转到升级详情页
                        val intent = Intent(this, CheckVersionActivity::class.java)
                        intent.putExtra("upgrade_res_json", convertResToJson(result).toString())
                        startActivity(intent)
                    } else {
                        // No new version: grey status text, the dot hidden, and a short toast.
                        mBinding.updateTipsTv.text = Bailingual.getText("upgrade_version_9", "当前为最新版本")
                        mBinding.updateTipsTv.setTextColor(Color.parseColor("#999999"))
                        mBinding.viewNewVersionDot.visibility = View.GONE
                        Toast.makeText(this, Bailingual.getText("upgrade_version_12", "暂无新版本"), Toast.LENGTH_SHORT).show()
                    }
                } ?: run {
                    // Null result: the same grey status and hidden dot as the no-update branch,
                    // but no toast.
                    mBinding.updateTipsTv.text = Bailingual.getText("upgrade_version_9", "当前为最新版本")
                    mBinding.updateTipsTv.setTextColor(Color.parseColor("#999999"))
                    mBinding.viewNewVersionDot.visibility = View.GONE
                }
            }
        }.start()
    }

    /**
     * Opens the system app-details page, where the user can manage this app's permissions. If
     * starting it throws, for example because no activity handles the intent, a long toast tells
     * the user to open settings manually.
     */
    private fun openAppPermissionSettings() {
        try {
            val packageName = this.packageName
            val intent = Intent()
            // NEW_TASK runs the settings page in its own task. NO_HISTORY drops it once the user
            // leaves it, and EXCLUDE_FROM_RECENTS keeps it out of the recents list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            // The package: URI tells the settings app which application's details page to show.
            intent.data = Uri.parse("package:$packageName")
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(
                this,
                Bailingual.getText("settings_view", "无法打开权限设置页面，请手动在系统设置中查看"),
                Toast.LENGTH_LONG
            ).show()
            e.printStackTrace()
        }
    }

    private fun setupLogoClickListener() {
        mBinding.ivLogo.setOnClickListener {
        }
    }

    private fun showDebugPasswordDialog() {
        val editText = EditText(this)
        editText.hint = "请输入调试密码"
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        AlertDialog.Builder(this)
            .setTitle("调试模式验证")
            .setView(editText)
            .setCancelable(false)
            .setPositiveButton("确定") { _, _ ->
                val password = editText.text.toString()
                if (password == "1234") {
                    val intent = Intent(this, TestDebugActivity::class.java)
                    startActivity(intent)
                } else {
                    Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Removing the handler's callbacks drops a result block that was posted but has not run yet.
     * The worker thread itself is not stopped and still assigns res when its call returns.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        checkVersionDialog?.dismissDialog()
    }
}
