/*
 * Runs the "mine" profile screen. It shows the stored nickname and avatar and the glasses'
 * connection and battery state, and it opens five settings screens. onCreateView inflates the
 * data-binding layout into the lateinit mBinding, so every method that touches mBinding must run
 * after it. initView caches the label TextViews, wires the row clicks and applies Bailingual
 * texts. initData registers a listener with ImportStatusManager, and onDestroyView unregisters it;
 * that listener's connection callback drives the status and battery views. onResume re-reads
 * stored user data and dims the glasses-settings row when no device is saved.
 */
package com.melvonex.antling.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.ant.glasses.sdk.AntGlassesManager
import com.ant.glasses.sdk.model.IPCStoresInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.melvonex.antling.R
import com.melvonex.antling.activity.AboutActivity
import com.melvonex.antling.activity.AccountSecurityActivity
import com.melvonex.antling.activity.BackgroundPermissionActivity
import com.melvonex.antling.activity.FeedbackActivity
import com.melvonex.antling.activity.GlassesSettingsActivity
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.FragmentMineBinding
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.util.ImportStatus
import com.melvonex.antling.util.ImportStatusListener
import com.melvonex.antling.util.ImportStatusManager
import com.mpaas.mas.adapter.api.MPLogger

class MineFragment:BaseFragment() {
    private lateinit var mBinding: FragmentMineBinding
    private val TAG = "GLASS_MineFragment_"
    /**
     * Set from the stored USER_PHONE value in initView and refreshed in onResume; in this class it
     * is only read for logging.
     */
    private var userId: String? = null

    //Bailingual: references for refreshing UI
    private var tvMyDeviceTitle: android.widget.TextView? = null
    /**
     * These cached views stay null if initView gets a null view or an id is missing, and then the
     * ?. assignments in initBailingualTexts do nothing.
     */
    private var tvAccountSecurity: android.widget.TextView? = null
    private var tvGlassesSettings: android.widget.TextView? = null
    private var tvBackgroundPermission: android.widget.TextView? = null
    private var tvFeedback: android.widget.TextView? = null
    private var tvAbout: android.widget.TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment returns the root for the framework to attach.
        mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false) as FragmentMineBinding;
        // Gives the binding a lifecycle owner so that LiveData expressions in the layout can be
        // observed.
        mBinding.lifecycleOwner = this
        return mBinding.root
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine;
    }

    override fun initView(view: View?) {
        userId = SPManager.getString(Constant.USER_PHONE)
        //Bailingual: acquire TextView refs
        tvMyDeviceTitle = view?.findViewById(R.id.tv_my_device_title)
        tvAccountSecurity = view?.findViewById(R.id.tv_account_security)
        tvGlassesSettings = view?.findViewById(R.id.tv_glasses_settings)
        tvBackgroundPermission = view?.findViewById(R.id.tv_background_permission)
        tvFeedback = view?.findViewById(R.id.tv_feedback)
        tvAbout = view?.findViewById(R.id.tv_about)
        // Every row launches its activity directly; the glasses-settings row can be made
        // unclickable later by updateGlassesStatus.
        mBinding.llAccountSecurity.setOnClickListener(View.OnClickListener {
            startActivity(Intent(requireContext(), AccountSecurityActivity::class.java))
        })
        mBinding.llGlassesSettings.setOnClickListener(View.OnClickListener {
            startActivity(Intent(requireContext(), GlassesSettingsActivity::class.java))
        })
        mBinding.llBackgroundPermission.setOnClickListener(View.OnClickListener {
            startActivity(Intent(requireContext(), BackgroundPermissionActivity::class.java))
        })
        mBinding.llFeedback.setOnClickListener(View.OnClickListener {
            startActivity(Intent(requireContext(), FeedbackActivity::class.java))
        })
        mBinding.llAbout.setOnClickListener(View.OnClickListener {
            startActivity(Intent(requireContext(), AboutActivity::class.java))
        })
        //Bailingual: init multi-language texts
        initBailingualTexts()
    }

    /**
     * With no saved device info, the glasses row stops responding to taps and its label drops to
     * 60% opacity; once a device is saved, both are restored.
     */
    private fun updateGlassesStatus() {
        val savedDeviceInfo = AntGlassesManager.getInstance().getSavedDeviceInfo();
        if (savedDeviceInfo == null) {
            mBinding.llGlassesSettings.isClickable = false;
            mBinding.tvGlassesSettings.alpha = 0.6f;
        } else {
            mBinding.llGlassesSettings.isClickable = true;
            mBinding.tvGlassesSettings.alpha = 1f;
        }
    }

    /**
     * When isShow is false, only the status text is updated; the battery text keeps its last value
     * while hidden.
     */
    private fun showConnectStatus(isShow: Boolean, power: Int) {
        if (isShow) {
            mBinding.tvBatteryStatus.visibility = View.VISIBLE
            mBinding.ivBattery.visibility = View.VISIBLE
            //Bailingual: update device connected status text
            mBinding.tvConnectionStatus.text = Bailingual.getText("device_connected", "已连接")
            mBinding.viewTag1.visibility = View.VISIBLE
            // Shows the raw value with a percent sign, so a power of 45 reads "45%" and no
            // clamping is done.
            mBinding.tvBatteryStatus.text = "${power.toString()}%"
            // The cutoff is strict: 21 uses the normal colour, while 20 and anything lower use the
            // low colour.
            if (power > 20) {
                mBinding.tvBatteryStatus.setTextColor(resources.getColor(com.melvonex.antling.R.color.battery_text_color))
            } else {
                mBinding.tvBatteryStatus.setTextColor(resources.getColor(com.melvonex.antling.R.color.battery_text_color_low))
            }
            updatePowerIcon(power)
        } else {
            mBinding.tvBatteryStatus.visibility = View.GONE
            mBinding.ivBattery.visibility = View.GONE
            mBinding.viewTag1.visibility = View.GONE
            //Bailingual: update device not connected text
            mBinding.tvConnectionStatus.text = Bailingual.getText("device_not_connected", "未连接")
        }
    }

    private fun updatePowerIcon(power: Int) {
        // Each check is strict, so 95 maps to the 90–100 icon, 90 to the 50–90 icon, 50 to the
        // 20–50 icon, and 20, 0 or a negative value to the lowest icon.
        val powerIconRes = when {
            power > 90 -> com.melvonex.antling.R.drawable.power_90_100_icon
            power > 50 -> com.melvonex.antling.R.drawable.power_50_90_icon
            power > 20 -> com.melvonex.antling.R.drawable.power_20_50_icon
            power > 0 -> com.melvonex.antling.R.drawable.power_20_and_below_icon
            else -> com.melvonex.antling.R.drawable.power_20_and_below_icon
        }
        mBinding.ivBattery.setImageResource(powerIconRes)
    }

    override fun initData() {
        // Paired with the unregister call in onDestroyView, so the listener is attached only while
        // a view exists.
        ImportStatusManager.registerStatusListener(statusListener)
    }

    /**
     * Created with the fragment, so the same instance is both registered and unregistered.
     * File-status changes are only logged; only connection changes update the UI.
     */
    private val statusListener = object : ImportStatusListener {
        override fun onFileStatusChanged(
            status: ImportStatus,
            importType: ImportStatusManager.ImportType,
            ipcStoresInfo: IPCStoresInfo?,
            filePath: List<String>,
        ) {
            MPLogger.info(TAG, "onFileStatusChanged status = $status, ipcStoresInfo = $ipcStoresInfo, filePath:$filePath")
        }

        override fun onDeviceConnectedStatusChanged(isConnected: Boolean, power: Int) {
            MPLogger.info(TAG, "onDeviceConnectedStatusChanged isConnected = $isConnected , power = $power")
            showConnectStatus(isConnected, power)
        }
    }

    override fun onResume() {
        super.onResume()
        MPLogger.info(TAG, "userid = $userId")
        // The phone value is compared with the stored one and reassigned only when it differs, so
        // a change of account between visits is picked up.
        if (userId != SPManager.getString(Constant.USER_PHONE)) {
            userId = SPManager.getString(Constant.USER_PHONE);
        }
        // The return value is not used here.
        AntGlassesManager.getInstance().getDevicePower()
        setUserInfo();
        updateGlassesStatus();
    }

    private fun setUserInfo() {
        val avatar = SPManager.getString(Constant.USER_AVATAR)
        val nickName = SPManager.getString(Constant.USER_NICK_NAME)
        // An empty stored nickname clears the name view instead of leaving older text in it.
        mBinding.tvDeviceName.setText(if (nickName.isEmpty()) "" else nickName);
        MPLogger.debug(TAG, "avatar = $avatar, nickName = $nickName")

        // A non-empty avatar value is loaded by Glide as a circle crop, with the glasses drawable
        // shown while loading and on failure; an empty value falls back to the plain avatar
        // drawable.
        if (avatar.isNotEmpty()) {
            Glide.with(requireContext())
                .load(avatar)
                .placeholder(R.drawable.ic_ai_chat_glasses)
                .error(R.drawable.ic_ai_chat_glasses)
                .transform(CircleCrop())
                .into(mBinding.ivAvatarIcon)
        } else {
            mBinding.ivAvatarIcon.setImageResource(R.drawable.ic_avatar);
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the manager from calling showConnectStatus on binding views that belong to a
        // destroyed view.
        ImportStatusManager.unregisterStatusListener(statusListener)
    }

    /**
     * Bailingual: init multi-language texts for all UI elements
     */
    private fun initBailingualTexts() {
        // Each label is looked up by its key, and the second argument is the fallback text passed
        // to Bailingual.
        tvMyDeviceTitle?.text = Bailingual.getText("device_my_device", "我的")
        tvAccountSecurity?.text = Bailingual.getText("auth_account_security", "账号与安全")
        tvGlassesSettings?.text = Bailingual.getText("device_glasses_settings", "眼镜设置")
        tvBackgroundPermission?.text =
            Bailingual.getText("background_permission_setting", "后台权限设置")
        tvFeedback?.text = Bailingual.getText("feedback", "意见反馈")
        tvAbout?.text = Bailingual.getText("about", "关于")
    }
}
