/*
 * Entry screen for the key guide: it shows a title, a description and a language-dependent image,
 * then either starts KeyGuideActivity or lets the user skip. The start button asks
 * AntGlassesManager whether the device is connected. If it is, the guide opens at once; if not, a
 * toast is shown and the guide opens after a delay. The close button asks for confirmation before
 * leaving.
 */
package com.melvonex.antling.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.ant.glasses.sdk.AntGlassesManager
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.ActivityKeyGuideStartBinding
import com.melvonex.antling.dialog.CommonConfirmDialog
import com.melvonex.antling.util.DrawableLanguageMapper
import com.gyf.immersionbar.ImmersionBar

/**
 * 键位指引开始页面
 */
class KeyGuideStartActivity : BaseAppCompatActivity() {

    private lateinit var mBinding: ActivityKeyGuideStartBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_key_guide_start)
        mBinding.lifecycleOwner = this
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()

        initBailingualTexts()
        
        // 按当前语言设置引导图片
        val drawableId = DrawableLanguageMapper.getDrawableId(this, "key_guide_start_image")
        mBinding.guideStartImageIv.post {
            mBinding.guideStartImageIv.setBackgroundResource(drawableId)
        }
        // 关闭按钮点击事件
        mBinding.guideStartClose.setOnClickListener {
            // Closing does not finish the page directly; only the dialog's confirm action does.
            showEnableBluetoothDialog()
        }
        
        // 开始按钮点击事件
        mBinding.guideStartBtn.setOnClickListener {
            // 防止重复点击
            it.isEnabled = false
            // The button is enabled again after 2000 ms on the main looper, the same delay as the
            // fallback launch below.
            Handler(Looper.getMainLooper()).postDelayed({
                it.isEnabled = true
            }, 2000)
            if (AntGlassesManager.getInstance().isDeviceConnected()) {
                // When connected, the guide opens immediately and this page finishes.
                toKeyGuideActivity()
            } else {
                Toast.makeText(this, Bailingual.getText("device_is_connecting", "设备正在连接中..."), Toast.LENGTH_SHORT).show()
                // When the device is not connected, the guide still opens after 2000 ms unless this
                // page has been finished. The connection is not checked again.
                Handler(Looper.getMainLooper()).postDelayed({
                    if (!isFinishing && !isDestroyed) {
                        toKeyGuideActivity()
                    }
                }, 2000)
            }

        }
    }

    private fun initBailingualTexts() {
        mBinding.guideStartTitleTv.text = Bailingual.getText("key_guide", "键位指引")
        mBinding.guideStartDescribeTv.text = Bailingual.getText("device_glasses_12", "请佩戴好眼镜\n跟随引导学习眼镜的镜腿触控板及按键操作")
        mBinding.guideStartBtn.text = Bailingual.getText("start_1", "开始")
    }
    
    
    
    /**
     * Both launch paths end here. Starting KeyGuideActivity and then finishing removes this page,
     * so going back from the guide does not return to it.
     */
    private fun toKeyGuideActivity() {
        startActivity(Intent(this, KeyGuideActivity::class.java))
        finish()
    }
    
    /**
     * 显示跳过操作指引的确认对话框
     */
    private fun showEnableBluetoothDialog() {
        CommonConfirmDialog.Builder(this)
            .setTitle(Bailingual.getText("dialog_confirm_2", "确定要跳过操作指引吗"))
            .setMessage(Bailingual.getText("device_glasses_settings_5", "你可以随时在“APP-我的-眼镜设置”中重新开始引导"))
            .setConfirmText(Bailingual.getText("dialog_confirm_skip", "确认跳过"))
            .setCancelText(Bailingual.getText("cancel", "取消"))
            .setConfirmTextColor(Color.WHITE)
            .setConfirmBgColor(ContextCompat.getColor(this, R.color.c_1D7AFC))
            .setCancelTextColor(ContextCompat.getColor(this, R.color.text_gray))
            .show(object : CommonConfirmDialog.OnConfirmListener {
                override fun onConfirm() {
                    finish()
                }

                override fun onCancel() {
                }
            })
    }
}
