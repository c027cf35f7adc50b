/*
 * Shows a guide screen with three tab labels, each paired with one content section. Tapping a
 * label calls switchTab, which clears every tab's style and hides every section before
 * highlighting the chosen label and showing its section. The first tab is selected once the views
 * are bound in onCreate.
 */
package com.melvonex.antling.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.melvonex.antling.R
import com.melvonex.antling.databinding.ActivityNewGuideBinding
import com.gyf.immersionbar.ImmersionBar

/**
 * 新版使用手册 Activity
 * 支持三个Tab切换：基础功能、拍照功能、AI功能
 */
class NewGuideActivity : BaseAppCompatActivity() {

    private lateinit var mBinding: ActivityNewGuideBinding
    private var currentTabIndex = 0

    /**
     * The binding must be set before initView runs, because every click listener and switchTab
     * reach their views through it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_new_guide)
        mBinding.lifecycleOwner = this

        // 设置状态栏
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()

        initView()
    }

    private fun initView() {
        // 返回按钮
        mBinding.tvBack.setOnClickListener {
            onBackPressed()
        }

        // Tab切换点击事件
        mBinding.tabBasic.setOnClickListener {
            switchTab(0)
        }

        mBinding.tabPhoto.setOnClickListener {
            switchTab(1)
        }

        mBinding.tabAi.setOnClickListener {
            switchTab(2)
        }

        // 默认显示第一个Tab
        switchTab(0)
    }

    /**
     * 切换Tab
     */
    private fun switchTab(index: Int) {
        // Stores the index as given, with no range check.
        currentTabIndex = index

        // 重置所有Tab样式
        resetTabStyle()

        // 隐藏所有内容
        hideAllContent()

        // 根据选中的Tab显示对应内容并设置样式
        when (index) {
            // The reset and hide calls above must run first. They leave all three labels gray and
            // all sections gone, so each branch only turns one label black and shows one section.
            // For example, switchTab(1) ends with only tabPhoto black on bg_tab_selected and only
            // contentPhoto visible. An index other than 0, 1 or 2 matches no branch and leaves
            // every tab gray and every section hidden.
            0 -> {
                // 基础功能Tab
                mBinding.tabBasic.setTextColor(Color.BLACK)
                mBinding.tabBasic.setBackgroundResource(R.drawable.bg_tab_selected)
                mBinding.contentBasic.visibility = View.VISIBLE
            }
            1 -> {
                // 拍照功能Tab
                mBinding.tabPhoto.setTextColor(Color.BLACK)
                mBinding.tabPhoto.setBackgroundResource(R.drawable.bg_tab_selected)
                mBinding.contentPhoto.visibility = View.VISIBLE
            }
            2 -> {
                // AI功能Tab
                mBinding.tabAi.setTextColor(Color.BLACK)
                mBinding.tabAi.setBackgroundResource(R.drawable.bg_tab_selected)
                mBinding.contentAi.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 隐藏所有内容区域
     */
    private fun hideAllContent() {
        // GONE rather than INVISIBLE, so hidden sections take no layout space.
        mBinding.contentBasic.visibility = View.GONE
        mBinding.contentPhoto.visibility = View.GONE
        mBinding.contentAi.visibility = View.GONE
    }

    /**
     * 重置所有Tab样式为默认状态
     */
    private fun resetTabStyle() {

        // The unselected color, applied to all three labels before switchTab marks one as
        // selected.
        val grayColor = Color.parseColor("#999999")

        // 基础功能Tab
        mBinding.tabBasic.setTextColor(grayColor)
        mBinding.tabBasic.setBackgroundResource(R.drawable.bg_tab_normal)

        // 拍照功能Tab
        mBinding.tabPhoto.setTextColor(grayColor)
        mBinding.tabPhoto.setBackgroundResource(R.drawable.bg_tab_normal)

        // AI功能Tab
        mBinding.tabAi.setTextColor(grayColor)
        mBinding.tabAi.setBackgroundResource(R.drawable.bg_tab_normal)
    }
}
