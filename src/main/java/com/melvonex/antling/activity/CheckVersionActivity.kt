/*
 * Shows the details of an available app upgrade and lets the user start it. onCreate binds the
 * views and fills bilingual labels, then attaches click handlers. It then reads an upgrade
 * response passed as a JSON extra and rebuilds a ClientUpgradeRes from it by reflection, falling
 * back to the response cached in mMPUpgrade. The chosen response, or the installed version when
 * there is none, fills the version, size, date and notes views. The same mMPUpgrade instance also
 * gets a force-exit callback. openAppStore tries a market intent first and a browser page second.
 */
package com.melvonex.antling.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeForceExitCallback
import com.alipay.mobile.framework.MicroApplicationContext
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.upgrade.UpgradeUtil
import com.melvonex.antling.util.VersionUtil
import com.gyf.immersionbar.ImmersionBar
import com.mpaas.mas.adapter.api.MPLogger
import com.mpaas.mpaasadapter.api.upgrade.MPUpgrade

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

class CheckVersionActivity: BaseAppCompatActivity() {
    private val TAG = "GLASS_CheckVersionActivity_"
    /**
     * One instance serves two roles: it is the fallback source in loadVersionInfo and the target
     * of the callback set in fixHuawei10.
     */
    private val mMPUpgrade: MPUpgrade = MPUpgrade()
    /**
     * Filled once in onCreate from the "upgrade_res_json" extra, and null when the extra is
     * absent.
     */
    private var upgradeResJson: String? = null

    /**
     * Self-reference so the click lambdas can finish this activity or pass it to the upgrade
     * dialog.
     */
    private lateinit var activity: CheckVersionActivity
    private lateinit var tvBack: ImageView
    private lateinit var titleTv: TextView
    private lateinit var tvNewVersionTip: TextView
    private lateinit var tvVersionName: TextView
    private lateinit var tvFileSize: TextView
    private lateinit var tvReleaseDate: TextView
    private lateinit var updateDescTitleTv: TextView
    private lateinit var tvUpdateDesc: TextView
    private lateinit var tvViewMore: TextView
    private lateinit var btnUpgradeNow: Button

    /**
     * The order matters: initView must run before setListeners and loadVersionInfo, because both
     * read lateinit views and would throw UninitializedPropertyAccessException otherwise.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_version)

        activity = this
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()

        // 初始化视图
        initView()

        // 设置监听器
        setListeners()

        // 从Intent获取版本信息
        upgradeResJson = intent.getStringExtra("upgrade_res_json")
        MPLogger.debug(TAG, "upgradeResJson: $upgradeResJson")

        // 加载版本信息
        loadVersionInfo()

        fixHuawei10()
    }

    private fun initView() {
        tvBack = findViewById(R.id.tv_back)
        titleTv = findViewById(R.id.title_tv)
        tvNewVersionTip = findViewById(R.id.tvNewVersionTip)
        tvVersionName = findViewById(R.id.tvVersionName)
        tvFileSize = findViewById(R.id.tvFileSize)
        tvReleaseDate = findViewById(R.id.tvReleaseDate)
        updateDescTitleTv = findViewById(R.id.update_desc_title_tv)
        tvUpdateDesc = findViewById(R.id.tvUpdateDesc)
        tvViewMore = findViewById(R.id.tvViewMore)
        btnUpgradeNow = findViewById(R.id.btnUpgradeNow)

        // 设置双语文本
        initBailingualTexts()
    }

    /**
     * Each label is read by key with a Chinese default text, replacing whatever the layout set.
     */
    private fun initBailingualTexts() {
        titleTv.text = Bailingual.getText("software_update", "软件更新")
        tvNewVersionTip.text = Bailingual.getText("upgrade_version_6", "有新版本可升级")
        updateDescTitleTv.text = Bailingual.getText("update_description", "更新说明")
        tvViewMore.text = Bailingual.getText("view_more", "查看更多")
        btnUpgradeNow.text = Bailingual.getText("upgrade_now", "现在升级")
    }

    /**
     * "View more" only shows a toast and does not expand the description; "upgrade now" opens the
     * dialog from UpgradeUtil with false as its second argument.
     */
    private fun setListeners() {
        // 返回按钮
        tvBack.setOnClickListener {
            activity.finish()
        }

        // 查看更多更新说明
        tvViewMore.setOnClickListener {
            // 展开完整更新说明
            Toast.makeText(this, Bailingual.getText("common_text_8013", "展开完整更新说明"), Toast.LENGTH_SHORT).show()
        }

        // 立即升级
        btnUpgradeNow.setOnClickListener {
            // 显示升级弹窗
            UpgradeUtil.getInstance().showUpdateCustomDialog(activity, false)
        }
    }

    /**
     * The callback makes needForceExit always answer false, and doForceExit does nothing, so this
     * MPUpgrade instance does not exit the app during an upgrade.
     */
    private fun fixHuawei10() {
        // 不强制退出应用
        mMPUpgrade.setForceExitCallback(object : UpgradeForceExitCallback {
            override fun needForceExit(
                checkBeforeUpgrade: Boolean,
                microApplicationContext: MicroApplicationContext?
            ): Boolean {
                return false
            }

            override fun doForceExit(
                checkBeforeUpgrade: Boolean,
                microApplicationContext: MicroApplicationContext?
            ) { }
        })
    }

    /**
     * 加载版本信息
     */
    private fun loadVersionInfo() {
        // 尝试从 JSON 恢复 ClientUpgradeRes 对象
        val upgradeRes: ClientUpgradeRes? = upgradeResJson?.let {
            // Malformed JSON returns null here and triggers the fallback below. JSON that parses
            // but lacks keys still yields an object, so no fallback happens.
            createClientUpgradeResFromJson(it)
        }

        // 如果 JSON 转换失败，尝试从 MPUpgrade 直接获取
        val finalUpgradeRes: ClientUpgradeRes? = upgradeRes ?: mMPUpgrade.fastGetClientUpgradeRes()

        // This is null only when the extra gave nothing usable and fastGetClientUpgradeRes also
        // returned null; the else branch then shows the installed version name and placeholder
        // texts.
        if (finalUpgradeRes != null) {
            // 设置版本名称
            tvVersionName.text = "Version ${finalUpgradeRes.upgradeVersion}"

            // 设置文件大小 - 使用反射获取fileSize
            try {
                // A missing field throws NoSuchFieldException, which the catch turns into the
                // "unknown size" text.
                val field = finalUpgradeRes.javaClass.getDeclaredField("fileSize")
                field.isAccessible = true
                // A value that is not a Long, or is null, becomes 0 and shows as "0MB".
                val fileSizeValue = field.get(finalUpgradeRes) as? Long ?: 0L
                // Integer division truncates, so 5,767,168 bytes gives 5,767,168 / 1024 / 1024 =
                // 5, and any size under 1 MiB shows 0.
                val size = fileSizeValue / 1024 / 1024
                tvFileSize.text = "${size.toString()}MB"
            } catch (e: Exception) {
                tvFileSize.text = Bailingual.getText("common_text_9672", "未知大小")
            }

            // 设置日期（使用当前日期）
            val date = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date())
            // The date shown is today's date at load time, not a value from the response.
            tvReleaseDate.text = date

            // 设置更新说明
            val desc = finalUpgradeRes.guideMemo
            // guideMemo is used as is when non-null, even if empty; only null falls back to the
            // default text.
            tvUpdateDesc.text = (desc ?: Bailingual.getText("common_text_1493", "暂无详细更新说明")).toString()
        } else {
            // 没有更新信息，显示当前版本
            tvVersionName.text = "Version ${VersionUtil.getVersionName(this)}"
            tvFileSize.text = Bailingual.getText("common_text_9672", "未知大小")
            tvReleaseDate.text = Bailingual.getText("common_text_1113", "未知日期")
            tvUpdateDesc.text = Bailingual.getText("common_text_216", "暂无更新说明")
        }
    }


    /**
     * 从 JSON 字符串重建 ClientUpgradeRes 对象
     */
    private fun createClientUpgradeResFromJson(jsonString: String): ClientUpgradeRes? {
        // The outer try only covers JSON parsing and construction; if either fails, the method
        // returns null.
        return try {
            val json = JSONObject(jsonString)
            val res = ClientUpgradeRes()

            // 使用反射设置字段
            try {
                // Each field has its own try, so one absent or mistyped field keeps its default
                // and does not stop the others.
                val field = res.javaClass.getDeclaredField("upgradeVersion")
                field.isAccessible = true
                field.set(res, json.optString("upgradeVersion"))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                val field = res.javaClass.getDeclaredField("fileSize")
                field.isAccessible = true
                field.set(res, json.optLong("fileSize", 0L))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                val field = res.javaClass.getDeclaredField("guideMemo")
                field.isAccessible = true
                field.set(res, json.optString("guideMemo"))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                val field = res.javaClass.getDeclaredField("downloadURL")
                field.isAccessible = true
                field.set(res, json.optString("downloadURL"))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                val field = res.javaClass.getDeclaredField("fullMd5")
                field.isAccessible = true
                field.set(res, json.optString("fullMd5"))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // 设置 resultStatus 和 netType
            try {
                val field = res.javaClass.getDeclaredField("resultStatus")
                field.isAccessible = true
                // setInt writes a primitive int field directly, while netType below goes through
                // set with a boxed value.
                field.setInt(res, json.optInt("resultStatus", 0))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                val field = res.javaClass.getDeclaredField("netType")
                field.isAccessible = true
                field.set(res, json.optInt("netType", 0))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            res
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Falls back to the browser both when jumpToMarket reports failure and when anything here
     * throws.
     */
    private fun openAppStore() {
        try {
            val packageName = packageName

            // 尝试打开应用商店
            val jumped = jumpToMarket(packageName)

            if (!jumped) {
                // 如果没有应用商店，打开浏览器下载
                openBrowser()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            openBrowser()
        }
    }

    private fun jumpToMarket(packageName: String): Boolean {
        return try {
            // 尝试打开应用商店
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun openBrowser() {
        try {
            // 打开应用商店网页
            val url = "https://sj.qq.com/myapp/detail.htm?apkName=$packageName"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)

            // This toast is shown only after startActivity returns without throwing.
            Toast.makeText(this, Bailingual.getText("common_open", "将在浏览器中打开应用商店"), Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
            // Reached when no browser can handle the page, so the user is told to search manually.
            Toast.makeText(this, Bailingual.getText("common_search", "无法打开应用商店，请手动搜索应用"), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
