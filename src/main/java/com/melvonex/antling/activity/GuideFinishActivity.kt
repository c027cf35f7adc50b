/*
 * Closing screen of the key guide: it binds the layout, makes the status bar transparent with dark
 * icons, sets four labels from Bailingual.getText, and offers two ways out.
 */
package com.melvonex.antling.activity

import android.content.Intent
import android.os.Bundle

import androidx.databinding.DataBindingUtil

import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.ActivityGuideFinishBinding
import com.gyf.immersionbar.ImmersionBar

class GuideFinishActivity : BaseAppCompatActivity() {
    private lateinit var mBinding: ActivityGuideFinishBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_guide_finish)
        mBinding.lifecycleOwner = this
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()
        initBailingualTexts()
        mBinding.guideFinishBtn.setOnClickListener {
            finish()
        }
        // Watching again opens KeyGuideActivity and then finishes this screen, so going back from
        // the guide does not return here.
        mBinding.guideFinishAgain.setOnClickListener {
            startActivity(Intent(this, KeyGuideActivity::class.java))
            finish()
        }
    }

    /**
     * Each label gets Bailingual.getText for its key, with the Chinese text passed as the second
     * argument.
     */
    private fun initBailingualTexts() {
        mBinding.congratulationsTipsTv.text = Bailingual.getText("guide_complete", "恭喜完成引导及设置")
        mBinding.guideFinishDescribe.text = Bailingual.getText("device_glasses_settings_1", "您可随时在“App-我的-眼镜设置”中重新开始引导")
        mBinding.guideFinishBtn.text = Bailingual.getText("complete_1", "完成")
        mBinding.guideFinishAgain.text = Bailingual.getText("guide_watch_again", "再看一遍")
    }
}
