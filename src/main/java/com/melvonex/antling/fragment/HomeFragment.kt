/*
 * Shows one of two child fragments in a status container, a connected view or a disconnected view,
 * and switches between them. It picks the first view from saved device info, then reacts to
 * glasses device listener callbacks and to an unbind flag checked on resume. Every switch goes
 * through one method that hides the current child, caps it at STARTED, adds or shows the target
 * capped at RESUMED, and records it as current. The listener is registered in initData and removed
 * in onDestroy.
 */
package com.melvonex.antling.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import android.view.View
import com.ant.glasses.sdk.AntGlassesManager
import com.ant.glasses.sdk.listener.DeviceListener
import com.melvonex.antling.R
import com.melvonex.antling.tools.Constant
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.entity.BleIPCOTAState

class HomeFragment : BaseFragment() {

    companion object {
        fun newInstance() = HomeFragment()
    }

    private val TAG: String = "GLASS_HomeFragment_"

    /**
     * The child now shown; it is null until the first switch, so the first call has nothing to
     * hide.
     */
    private var currentStatusFragment: Fragment? = null

    /**
     * Lazy, so each child is built once and the same instance is hidden and shown again on later
     * switches.
     */
    private val disconnectedFragment by lazy {
        HomeDisconnectedFragment.newInstance()
    }

    private val connectedFragment by lazy {
        HomeConnectedFragment.newInstance()
    }

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initView(view: View) {}

    override fun initData() {
        // 注册眼镜连接监听
        AntGlassesManager.getInstance().addListener(lister)
        // 初始化默认fragment
        initFragment()
    }

    override fun onResume() {
        super.onResume()
        // The flag is shared global state; it is reset after use so this switch runs once per
        // unbind. Reading connectedFragment here creates it even if it was never shown.
        if (Constant.isUnbindingSuccess) {
            updateFragmentBasedOnConnectionStatus(state = false)
            connectedFragment.hiddenConnectBTLayout()
            Constant.isUnbindingSuccess = false
        }
    }

    private fun initFragment() {
        // Despite the name this holds saved device info, not a boolean; any non-null value counts
        // as connected.
        val isConnected = AntGlassesManager.getInstance().getSavedDeviceInfo()
        MPLogger.debug(TAG, "localDeviceInfo: $isConnected")
        updateFragmentBasedOnConnectionStatus(isConnected != null)
    }

    override fun onDestroy() {
        super.onDestroy()
        AntGlassesManager.getInstance().removeListener(lister)
    }

    fun getLister(): DeviceListener {
        return lister
    }

    fun updateFragmentBasedOnConnectionStatus(state: Boolean) {
        if (state) {
            showStatusFragment(connectedFragment)
        } else {
            showStatusFragment(disconnectedFragment)
        }
    }


    private fun showStatusFragment(
        targetFragment: Fragment,
        animate: Boolean = false
    ) {
        // The identity check makes repeated calls for the same state do nothing, so several
        // connected callbacks in a row add nothing new.
        if (currentStatusFragment === targetFragment) {
            MPLogger.debug(TAG + "home_test_", "当前 fragment 正在显示中")
            return
        }

        MPLogger.debug(TAG + "home_test_", "showStatusFragment: $targetFragment")

        val transaction = childFragmentManager.beginTransaction()
        if (animate) {
            transaction.setCustomAnimations(
                R.anim.slide_in_right,  // 新 Fragment 进入动画（从右侧进入）
                R.anim.slide_out_left,  // 旧 Fragment 退出动画（向左侧退出）
                R.anim.slide_in_left,   // 用于返回时新 Fragment 动画（从左侧进入）
                R.anim.slide_out_right  // 用于返回时旧 Fragment 动画（向右侧退出）
            )
        }

        // Only an attached, visible child is hidden; capping it at STARTED pauses it, so only the
        // shown child is resumed.
        currentStatusFragment?.let { current ->
            if (current.isAdded && !current.isRemoving && !current.isHidden) {
                transaction.hide(current)
                transaction.setMaxLifecycle(
                    current,
                    Lifecycle.State.STARTED
                )
            }
        }

        // The first show adds the child to the container; later shows reuse the instance already
        // added.
        if (!targetFragment.isAdded) {
            transaction.add(
                R.id.status_fragment_container,
                targetFragment
            )
            transaction.setMaxLifecycle(
                targetFragment,
                Lifecycle.State.RESUMED
            )
        } else {
            transaction.show(targetFragment)
            transaction.setMaxLifecycle(
                targetFragment,
                Lifecycle.State.RESUMED
            )
        }

        try {
            // This lets the switch commit even after the state has been saved, for example when a
            // callback arrives in the background, but the change can be lost on restore.
            transaction.commitAllowingStateLoss()  // 使用 commitAllowingStateLoss
        } catch (e: IllegalStateException) {
            MPLogger.error(TAG + "home_test_", "commitAllowingStateLoss 失败：${e.message}")
        }

        currentStatusFragment = targetFragment
    }

    private val lister = object : DeviceListener {
        override fun onSessionStateChanged(connected: Boolean) {
            super.onSessionStateChanged(connected)
            MPLogger.debug(TAG, "HomeFragment_onSessionStateChanged: $connected")
            // A false session state is ignored here; the view returns to disconnected only through
            // identity deletion or the unbind flag.
            if (connected) {
                updateFragmentBasedOnConnectionStatus(true)
            }
        }

        override fun onIdentityDeleteByDevice(isDevice: Boolean) {
            MPLogger.debug(TAG, "HomeFragment_onIdentityDeleteByDevice: $isDevice，isDevice")
            // Clearing saved info means a later initFragment also sees no device and starts on the
            // disconnected view.
            AntGlassesManager.getInstance().unBind()
            AntGlassesManager.getInstance().clearSavedDeviceInfo()
            updateFragmentBasedOnConnectionStatus(false)
        }

        override fun onWearWayUpdate(wearWay: Int) {
            MPLogger.debug(TAG, "设备佩戴状态更新：$wearWay")
        }

        override fun onIPCOTAStateUpdate(state: BleIPCOTAState) {
            MPLogger.debug(TAG, "IPC OTA状态更新：state=${state.mState}, progress=${state.mProgress}")
        }
    }

}
