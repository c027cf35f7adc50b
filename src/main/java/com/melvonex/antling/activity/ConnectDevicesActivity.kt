/*
 * Hosts a sequence of fragments in R.id.container, starting with PowerOnIndicatorFragment.
 * showFragment swaps the hosted fragment in with replace, guarded by isFragmentChanging, which a
 * main-thread Handler clears after 300 ms. currentFragment is also updated only at that point. The
 * back button and clearFragmentsAndFinish both close the activity.
 */
package com.melvonex.antling.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.melvonex.antling.R
import com.melvonex.antling.fragment.PowerOnIndicatorFragment
import com.gyf.immersionbar.ImmersionBar
import com.mpaas.mas.adapter.api.MPLogger

class ConnectDevicesActivity: BaseAppCompatActivity() {
    private val TAG: String = "GLASS_ConnectDevicesActivity_"

    private var currentFragment: Fragment? = null
    /**
     * True from the moment a replace is committed until the delayed reset; calls that arrive in
     * that window are dropped.
     */
    private var isFragmentChanging = false
    private val powerOnIndicatorFragment by lazy { PowerOnIndicatorFragment() }
    /**
     * Bound to the main looper so the delayed reset runs on the UI thread with the other fragment
     * calls.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_endless_sdk_test)

        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()

        // The lazy property means this first call creates the fragment instance.
        addFragment(powerOnIndicatorFragment)

        // 使用 OnBackPressedDispatcher 处理返回事件
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
    }

    /**
     * 首次添加 Fragment（不替换，直接追加）
     */
    private fun addFragment(fragment: Fragment) {
        // commitAllowingStateLoss commits even after state is saved, at the risk of losing this
        // transaction if the activity is restored.
        if (fragment.isAdded) return

        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.container, fragment)
        transaction.commitAllowingStateLoss()
        currentFragment = fragment
    }

    /**
     * 切换 Fragment
     */
    fun showFragment(fragment: Fragment) {
        // 防止重复调用
        if (isFragmentChanging) {
            MPLogger.warn(TAG + "time_test_", "正在切换 Fragment，忽略重复调用")
            return
        }

        // 如果要显示的 Fragment 已经添加过，不需要替换
        if (fragment.isAdded) {
            MPLogger.debug(TAG + "time_test_", "Fragment 已经添加过，跳过")
            return
        }

        // 如果当前 Fragment 就是目标 Fragment，不需要替换
        if (currentFragment == fragment) {
            MPLogger.debug(TAG + "time_test_", "当前 Fragment 就是目标 Fragment，跳过")
            return
        }

        MPLogger.debug(TAG + "time_test_", "开始切换 Fragment: ${fragment.javaClass.simpleName}")
        // Set before the commit so that a second call made while this one is pending is rejected.
        isFragmentChanging = true

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment, fragment.javaClass.simpleName)
        transaction.commitAllowingStateLoss()

        // 使用 Handler 延迟重置
        handler.postDelayed({
            MPLogger.debug(TAG + "time_test_", "延迟重置 isFragmentChanging")
            // Until this runs, currentFragment still points at the old fragment, so the equality
            // check above compares against it.
            currentFragment = fragment
            isFragmentChanging = false
        }, 300)

        MPLogger.debug(TAG + "time_test_", "Fragment 切换已提交 (异步)")
    }

    /**
     * 关闭 Activity 并取消转场动画
     */
    fun clearFragmentsAndFinish() {
        // 直接关闭 Activity，不清除 Fragments
        finish()
        // 取消 Activity 转场动画
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
