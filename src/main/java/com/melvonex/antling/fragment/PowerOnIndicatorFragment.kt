/*
 * Shows the step where the user puts the glasses into pairing mode, with localized instructions
 * and a language-specific animation. initView binds the views, wires the back and add buttons,
 * then fills the texts and loads the animation. The add button checks the Bluetooth adapter. If it
 * is off, a dialog offers to open the system Bluetooth settings. If it is on, the hosting
 * ConnectDevicesActivity is asked to show ScanDevicesFragment. onDestroyView releases the
 * animation view bound in initView.
 */
package com.melvonex.antling.fragment

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.melvonex.antling.R
import com.melvonex.antling.activity.ConnectDevicesActivity
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.dialog.CommonConfirmDialog
import com.melvonex.antling.util.UILanguageMapper
import com.melvonex.antling.view.lottieview.CustomLottieView

class PowerOnIndicatorFragment : BaseFragment() {
    
    private lateinit var ivBack: ImageView
    private lateinit var ivGlasses: ImageView
    private lateinit var lottieAnimation: CustomLottieView
    private lateinit var btnStartAdding: Button
    private var tvPageTitle: TextView? = null
    private var tvMainTitle: TextView? = null
    private var tvHint: TextView? = null
    private var tvNotFlashedHint: TextView? = null
    
    override fun getLayoutId(): Int {
        return R.layout.fragment_power_on_indicator
    }
    
    override fun initView(view: View?) {
        // A null view makes initView return here, before any other field is bound and before any
        // listener is attached.
        ivBack = view?.findViewById<ImageView>(R.id.ivBack) ?: return
        ivGlasses = view.findViewById(R.id.ivGlasses)
        lottieAnimation = view.findViewById(R.id.lottieAnimation)
        btnStartAdding = view.findViewById(R.id.btnStartAdding)
        tvPageTitle = view.findViewById(R.id.tv_page_title)
        tvMainTitle = view.findViewById(R.id.tvMainTitle)
        tvHint = view.findViewById(R.id.tvHint)
        tvNotFlashedHint = view.findViewById(R.id.tvNotFlashedHint)
        
        ivBack.setOnClickListener {
            activity?.finish()
        }
        
        // When the host is not a ConnectDevicesActivity, the safe cast yields null and tapping
        // with Bluetooth on does nothing.
        btnStartAdding.setOnClickListener {
            if (!isBluetoothEnabled()) {
                showEnableBluetoothDialog()
            } else {
                (activity as? ConnectDevicesActivity)?.showFragment(ScanDevicesFragment.newInstance())
            }
        }
        
        // This runs after btnStartAdding is assigned because initBailingualTexts writes to that
        // lateinit button, which would throw if it were still unset.
        initBailingualTexts()
        initLottieAnimation()
    }
    
    override fun initData() {
    }
    
    private fun initBailingualTexts() {
        // Each Bailingual.getText call pairs a lookup key with a Chinese default string; the
        // optional title views are skipped if absent from the layout.
        tvPageTitle?.text = Bailingual.getText("add_glasses_title", "添加眼镜")
        tvMainTitle?.text = Bailingual.getText(
            "long_press_7",
            "长按右镜腿上的按键 3 秒\n直到白色指示灯闪烁"
        )
        tvHint?.text = Bailingual.getText("device_glasses_21", "*图中眼镜为标准款示意")
        btnStartAdding.text = Bailingual.getText(
            "start_3",
            "白色指示灯已闪烁，开始添加"
        )
        tvNotFlashedHint?.text = Bailingual.getText(
            "long_press_8",
            "若白色指示灯未闪烁，则长按该按键 10 秒，直到白色指示灯闪烁"
        )
    }
    
    private fun initLottieAnimation() {
        // The static glasses image is hidden so only the animation shows; its asset is picked by
        // UILanguageMapper.isChinese(), with every other language getting the _en file.
        ivGlasses.visibility = View.GONE
        lottieAnimation.visibility = View.VISIBLE
        
        val animFile = if (UILanguageMapper.isChinese()) "lottie/add_glass_tip.json" else "lottie/add_glass_tip_en.json"
        lottieAnimation.setAnimationFromAssets(animFile)
    }
    
    private fun isBluetoothEnabled(): Boolean {
        val bluetoothManager = activity?.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        val adapter = bluetoothManager?.adapter
        // Comparing with true turns every null case into false: no attached activity, no Bluetooth
        // service, or no adapter on the device.
        return adapter?.isEnabled == true
    }
    
    private fun showEnableBluetoothDialog() {
        activity?.let {
            CommonConfirmDialog.Builder(it)
                .setTitle(Bailingual.getText("ble_not_turned", "蓝牙未开启"))
                .setMessage(Bailingual.getText("device_common_search_1", "需要开启蓝牙才能搜索设备"))
                .setConfirmText(Bailingual.getText("go_to_settings", "去设置"))
                .setCancelText(Bailingual.getText("cancel", "取消"))
                .setConfirmBgColor(Color.parseColor("#007AFF"))
                .show(object : CommonConfirmDialog.OnConfirmListener {
                    override fun onConfirm() {
                        openBluetoothSettings()
                    }
                    
                    override fun onCancel() {
                    }
                })
        }
    }
    
    private fun openBluetoothSettings() {
        try {
            // If no activity handles this settings action, startActivity throws, and the catch
            // shows a short toast instead.
            val intent = Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS)
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(
                activity,
                Bailingual.getText("unable_open_bluetooth", "无法打开蓝牙设置"),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
    
    override fun onDestroyView() {
        // The animation view is released before super.onDestroyView() while the view hierarchy
        // still exists.
        lottieAnimation.release()
        super.onDestroyView()
    }
}
