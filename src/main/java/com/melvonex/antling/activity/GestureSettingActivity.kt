/*
 * Lets the user view gesture help for the touchpad and the button, and choose which of two
 * actions, photo or video, the glasses button's short press and double press trigger. onCreate
 * fills the localized labels, wires the clicks, then restores the saved labels. Tapping a button
 * row records its trigger source and opens a bottom popup. Each option tap there passes a device
 * feature check before reaching updateTriggerSourceAction, which keeps the two gestures on
 * opposite actions, sends the mapping to AntGlassesManager and stores both labels. The on-screen
 * label texts are the shared state the popup reads to mark the current choice.
 */
package com.melvonex.antling.activity

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.databinding.DataBindingUtil

import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.ant.glasses.sdk.AntGlassesManager
import com.ant.glasses.sdk.DeviceFeature
import com.ant.glasses.sdk.util.MPKVStorageUtil
import com.blankj.utilcode.util.ToastUtils
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.ActivityGestureSettingBinding
import com.melvonex.antling.databinding.DialogGestureOptionBinding
import com.gyf.immersionbar.ImmersionBar

class GestureSettingActivity : BaseAppCompatActivity() {
    private lateinit var mBinding: ActivityGestureSettingBinding

    /**
     * Built on the first showOptionDialog call and reused afterwards. Until then it and
     * mDialogBinding stay null, which is why the dialog code uses safe calls throughout.
     */
    private var mOptionDialog: PopupWindow? = null
    private var mDialogBinding: DialogGestureOptionBinding? = null
    private var currentOptionType: String = ""
    /**
     * Starts at 0, so a first tap on the touchpad tab is ignored by switchTab's early return, and
     * the initial tab look comes from the layout alone.
     */
    private var currentTabIndex: Int = 0

    // 按键映射触发源
    enum class TriggerSource {
        SHORT_CLICK,    // 短按
        DOUBLE_CLICK    // 双击动作
    }

    /**
     * Must be set before showOptionDialog runs, because both the popup's preselection and
     * updateTriggerSourceAction read it. The two row click listeners set it just before opening
     * the popup.
     */
    private var mTriggerSource: TriggerSource = TriggerSource.SHORT_CLICK

    /**
     * Evaluated once, when the activity instance is created. updateTriggerSourceAction compares
     * the chosen label against these to decide which mapping to send and which label the other
     * gesture gets.
     */
    private val TAKE_PHOTO: String = Bailingual.getText("take_photo_1", "拍照")
    private val TAKE_VIDEO: String = Bailingual.getText("video_recording", "录像")

    /**
     * Storage keys whose stored values are the displayed labels themselves, not action codes.
     */
    private val KEY_SHORT_CLICK_ACTION = "short_click_action"
    private val KEY_DOUBLE_CLICK_ACTION = "double_click_action"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_gesture_setting)
        mBinding.lifecycleOwner = this
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()
        // Order matters here. initBailingualTexts writes the default action labels, and
        // loadSavedKeySettings must run after it so that saved labels replace those defaults
        // instead of being overwritten by them.
        initBailingualTexts()
        initListeners()
        loadSavedKeySettings()
    }

    private fun initBailingualTexts() {
        mBinding.titleTv.text = Bailingual.getText("settings_gesture_settings", "手势设置")
        mBinding.tabTouch.text = Bailingual.getText("touchpad_1", "触控板手势")
        mBinding.tabButton.text = Bailingual.getText("button_gestures", "按键手势")
        mBinding.musicPlayTitleTv.text = Bailingual.getText("music_playback", "音乐播放")
        mBinding.phoneCallTitleTv.text = Bailingual.getText("phone_incoming", "电话呼入")
        mBinding.callStatusTitleTv.text = Bailingual.getText("call_status", "通话状态")
        mBinding.aiWakeTitleTv.text = Bailingual.getText("gesture_wake_up", "AI 唤醒")
        mBinding.glassesPowerOnTitleTv.text = Bailingual.getText("glasses_power_on", "眼镜开机状态")
        mBinding.glassesPowerOffTitleTv.text = Bailingual.getText("glasses_power_off", "眼镜关机状态")
        mBinding.gestureDoubleClickTv.text = Bailingual.getText("double_click", "双击")
        mBinding.gesturePlayPauseTv.text = Bailingual.getText("pause", "播放/暂停")
        mBinding.gestureTripleClickTv.text = Bailingual.getText("triple_click", "三击")
        mBinding.gestureNextTrackTv.text = Bailingual.getText("guide_next_song_1", "下一曲")
        mBinding.gestureSlideTv.text = Bailingual.getText("swipe_forward_backward", "前后滑动")
        mBinding.gestureVolumeTv.text = Bailingual.getText("adjust_volume", "调整音量")
        mBinding.gestureSlideHintTv.text = Bailingual.getText(
            "slide_volume_hint",
            "触控区域往前滑动，加音量；触控区域往后滑动，减音量。"
        )
        mBinding.gestureDoubleClickAnswerTv.text = Bailingual.getText("double_click", "双击")
        mBinding.gestureAnswerTv.text = Bailingual.getText("answer_call", "接听")
        mBinding.gestureLongClickTv.text = Bailingual.getText("long_press_4", "长按")
        mBinding.gestureRejectTv.text = Bailingual.getText("reject_call", "拒接")
        mBinding.gestureDoubleClickHangupTv.text = Bailingual.getText("double_click", "双击")
        mBinding.gestureHangupTv.text = Bailingual.getText("hangup_call", "挂断")
        mBinding.gestureLongClickWakeTv.text = Bailingual.getText("long_press_4", "长按")
        mBinding.gestureWakeVoiceTv.text = Bailingual.getText("gesture_wake_voice_assistant", "AI 唤醒语音助手")
        mBinding.gestureShortClickTv.text = Bailingual.getText("short_press_1", "短按")
        mBinding.gestureDoubleClickBtnTv.text = Bailingual.getText("double_click_button", "双击按键")
        mBinding.gestureLong3sTv.text = Bailingual.getText("long_press_6", "长按 3 秒")
        mBinding.gesturePowerOffTv.text = Bailingual.getText("power_off", "关机")
        mBinding.gestureLong10sTv.text = Bailingual.getText("long_press_5", "长按 10 秒")
        mBinding.gestureFactoryResetTv.text = Bailingual.getText("factory_reset", "恢复出厂")
        mBinding.gestureLong3sPowerTv.text = Bailingual.getText("long_press_6", "长按 3 秒")
        mBinding.gesturePowerOnTv.text = Bailingual.getText("power_on", "开机")

        // These defaults, short press photo and double press video, are the pairing that
        // updateTriggerSourceAction sends as setKeyFunction(0, 1, 2). Saved labels may replace
        // them in loadSavedKeySettings.
        mBinding.tvShortClickAction.text = Bailingual.getText("take_photo_1", "拍照")
        mBinding.tvDoubleClickAction.text = Bailingual.getText("video_recording", "录像")
    }

    private fun initListeners() {
        mBinding.tvBack.setOnClickListener {
            finish()
        }
        mBinding.tabTouch.setOnClickListener {
            switchTab(0)
        }
        mBinding.tabButton.setOnClickListener {
            switchTab(1)
        }
        // Each row sets the trigger source first, then opens the popup titled with that gesture's
        // localized name, which showOptionDialog also uses for its fallback preselection.
        mBinding.gestureShortClickAction.setOnClickListener {
            mTriggerSource = TriggerSource.SHORT_CLICK
            showOptionDialog(Bailingual.getText("short_press_1", "短按"))
        }
        mBinding.gestureClickDoubleAction.setOnClickListener {
            mTriggerSource = TriggerSource.DOUBLE_CLICK
            showOptionDialog(Bailingual.getText("double_click", "双击"))
        }
    }

    // ---------- 弹窗逻辑 ----------
    private fun showOptionDialog(type: String) {
        // The popup view, its listeners and its dismiss handling are created only once. Later
        // calls only refresh the title, option texts and selection marks.
        if (mOptionDialog == null) {
            mDialogBinding = DataBindingUtil.inflate(
                layoutInflater,
                R.layout.dialog_gesture_option,
                null,
                false
            )

            // Full screen and focusable, so back presses and outside touches dismiss it. The
            // dismiss listener sends those dismissals through hideOptionDialog, so the blur, the
            // container and the activity alpha are restored as well.
            mOptionDialog = PopupWindow(
                mDialogBinding!!.root,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true
            ).apply {
                isOutsideTouchable = true
                setOnDismissListener { hideOptionDialog() }
            }
            mOptionDialog?.isFocusable = true
            mOptionDialog?.setBackgroundDrawable(null)
            mOptionDialog?.animationStyle = R.style.BottomDialogAnimation

            //关闭窗口
            mDialogBinding?.dialogClose?.setOnClickListener {
                hideOptionDialog()
            }
            // 点击模糊背景区域（非弹窗区域）关闭弹窗
            mDialogBinding?.dialogBlurBackground?.setOnClickListener {
                hideOptionDialog()
            }
            // 初始化选项点击监听
            setupOptionListeners()
        }

        // 设置对话框标题
        mDialogBinding?.dialogTitle?.text = type
        currentOptionType = type

        // 设置选项文本
        mDialogBinding?.optionTakePhotoText?.text = Bailingual.getText("take_photo_1", "拍照")
        mDialogBinding?.optionRecordVideoText?.text = Bailingual.getText("video_recording", "录像")

        // 重置所有选项状态
        resetOptionStates()

        // 获取当前触发源选中的操作，并正确显示选中状态
        val currentTriggerSourceAction = getCurrentTriggerSourceAction()

        // 隐藏选项的选中图标
        resetOptionChoice()

        // The current label is matched against the current localized texts, and a match highlights
        // that option and shows its check icon. For example, a short-press label of 录像 highlights
        // the video option and shows gestureDialogVideo. A label matching neither falls back on
        // the gesture type and highlights only the background, since resetOptionChoice has already
        // hidden both icons.
        if (currentTriggerSourceAction == Bailingual.getText("take_photo_1", "拍照")) {
            mDialogBinding?.optionTakePhoto?.setBackgroundResource(R.drawable.bg_dialog_option_selected)
            mDialogBinding?.gestureDialogPic?.visibility = View.VISIBLE
        } else if (currentTriggerSourceAction == Bailingual.getText("video_recording", "录像")) {
            mDialogBinding?.optionRecordVideo?.setBackgroundResource(R.drawable.bg_dialog_option_selected)
            mDialogBinding?.gestureDialogVideo?.visibility = View.VISIBLE
        } else {
            // 其他情况，根据点击的手势类型预设初始选中状态
            when (type) {
                Bailingual.getText("short_press_1", "短按") -> {
                    // 短按默认选中拍照
                    mDialogBinding?.optionTakePhoto?.setBackgroundResource(R.drawable.bg_dialog_option_selected)
                }

                Bailingual.getText("double_click", "双击") -> {
                    // 双击默认选中录像
                    mDialogBinding?.optionRecordVideo?.setBackgroundResource(R.drawable.bg_dialog_option_selected)
                }
            }
        }

        // Shown at the bottom of its own root view; the blur and the container are then made
        // visible, because hideOptionDialog hides them on every close.
        mOptionDialog?.showAtLocation(mDialogBinding!!.root, Gravity.BOTTOM, 0, 0)

        //显示模糊背景
        mDialogBinding?.dialogBlurBackground?.visibility = View.VISIBLE
        mDialogBinding?.dialogContainer?.visibility = View.VISIBLE

        // 窗口半透明
        window?.attributes.let { layoutParams ->
            layoutParams?.alpha = 0.5f
            // Dims the whole activity window to half opacity while the popup is open.
            // hideOptionDialog sets it back to 1.0.
            window?.attributes = layoutParams
        }
    }

    private fun setupOptionListeners() {
        // Both options check device support first. On an unsupported device a toast is shown, and
        // nothing is selected, saved, sent or closed.
        mDialogBinding?.optionTakePhoto?.setOnClickListener { v ->
            if (AntGlassesManager.getInstance()
                    .isFeatureSupported(DeviceFeature.KEY_FUNCTION_CUSTOMIZATION)
            ) {
                selectOption(v)
            } else {
                ToastUtils.showShort(
                    Bailingual.getText("device_common_text_3228", "当前设备不支持自定义按键功能")
                )
            }

        }
        mDialogBinding?.optionRecordVideo?.setOnClickListener { v ->
            if (AntGlassesManager.getInstance()
                    .isFeatureSupported(DeviceFeature.KEY_FUNCTION_CUSTOMIZATION)
            ) {
                selectOption(v)
            } else {
                ToastUtils.showShort(
                    Bailingual.getText("device_common_text_3228", "当前设备不支持自定义按键功能")
                )
            }
        }
    }


    /**
     * 将指定手势的操作设置为选中的选项，同时更新对应的配置
     * @param selectedView 选中的选项View(拍照/录像)
     */
    private fun selectOption(selectedView: View) {
        // 重置所有选项为未选中状态
        resetOptionStates()

        // 设置选中状态
        val selectedAction: String = when (selectedView.id) {
            // Only the two option views are wired to this method. Any other id yields the photo
            // label with no option highlighted.
            R.id.option_take_photo -> {
                mDialogBinding?.optionTakePhoto?.setBackgroundResource(R.drawable.bg_dialog_option_selected)
                Bailingual.getText("take_photo_1", "拍照")
            }

            R.id.option_record_video -> {
                mDialogBinding?.optionRecordVideo?.setBackgroundResource(R.drawable.bg_dialog_option_selected)
                Bailingual.getText("video_recording", "录像")
            }

            else -> Bailingual.getText("take_photo_1", "拍照")
        }

        // 更新对应的手势配置
        updateTriggerSourceAction(selectedAction)

        // 延迟关闭弹窗
        selectedView.postDelayed({
            // The 200 ms delay lets the new highlight show before the popup closes. The check
            // icons are not updated here; they are recomputed on the next showOptionDialog.
            hideOptionDialog()
        }, 200)
    }

    /**
     * 更新当前触发源的操作，另一手势取另一操作，并写入配置。
     * @param action "拍照" / "录像"
     */
    private fun updateTriggerSourceAction(action: String) {
        // Keeps the two gestures on opposite actions, so one is always photo and the other video.
        // For example, with SHORT_CLICK as source and 录像 chosen, the short label becomes 录像, the
        // double label becomes 拍照, setKeyFunction(1, 0, 2) is sent, and both labels are stored.
        // Any action other than TAKE_PHOTO is handled as video.
        when (mTriggerSource) {
            TriggerSource.SHORT_CLICK -> {
                mBinding.tvShortClickAction.text = action
                if (action == TAKE_PHOTO) {
                    // 短按拍照时，双击改为录像
                    mBinding.tvDoubleClickAction.text = TAKE_VIDEO
                    // This argument list matches the double-press-video branch below, since both
                    // describe short photo with double video.
                    AntGlassesManager.getInstance().setKeyFunction(0, 1, 2)
                } else {
                    // 短按录像时，双击改为拍照
                    mBinding.tvDoubleClickAction.text = TAKE_PHOTO
                    AntGlassesManager.getInstance().setKeyFunction(1, 0, 2)
                }
                // 保存用户设置到本地
                MPKVStorageUtil.putString(this, KEY_SHORT_CLICK_ACTION, action)
                // The partner key is saved from the label that was just set above, so the two
                // stored values always agree with the screen.
                MPKVStorageUtil.putString(
                    this,
                    KEY_DOUBLE_CLICK_ACTION,
                    mBinding.tvDoubleClickAction.text.toString()
                )
            }

            TriggerSource.DOUBLE_CLICK -> {
                mBinding.tvDoubleClickAction.text = action
                if (action == TAKE_PHOTO) {
                    // 双击拍照时，短按改为录像
                    mBinding.tvShortClickAction.text = TAKE_VIDEO
                    // Mirrors the short-press branch: double photo means short video, which is the
                    // same (1, 0, 2) mapping.
                    AntGlassesManager.getInstance().setKeyFunction(1, 0, 2)
                } else {
                    // 双击录像时，短按改为拍照
                    mBinding.tvShortClickAction.text = TAKE_PHOTO
                    AntGlassesManager.getInstance().setKeyFunction(0, 1, 2)
                }
                // 保存用户设置到本地
                MPKVStorageUtil.putString(this, KEY_DOUBLE_CLICK_ACTION, action)
                MPKVStorageUtil.putString(
                    this,
                    KEY_SHORT_CLICK_ACTION,
                    mBinding.tvShortClickAction.text.toString()
                )
            }
        }

    }

    /**
     * 从本地加载按键操作设置
     */
    private fun loadSavedKeySettings() {
        // A null or empty stored value leaves the default label from initBailingualTexts in place.
        // Each key is restored on its own.
        val savedShortClickAction = MPKVStorageUtil.getString(this, KEY_SHORT_CLICK_ACTION)
        val savedDoubleClickAction = MPKVStorageUtil.getString(this, KEY_DOUBLE_CLICK_ACTION)

        if (!savedShortClickAction.isNullOrEmpty()) {
            mBinding.tvShortClickAction.text = savedShortClickAction
        }
        if (!savedDoubleClickAction.isNullOrEmpty()) {
            mBinding.tvDoubleClickAction.text = savedDoubleClickAction
        }
    }

    /**
     * 获取当前触发源选中的操作
     */
    private fun getCurrentTriggerSourceAction(): String {
        // The screen labels, not storage, hold the current choice. They must therefore be loaded
        // before the popup opens, which onCreate ensures.
        return when (mTriggerSource) {
            TriggerSource.SHORT_CLICK -> mBinding.tvShortClickAction.text.toString()
            TriggerSource.DOUBLE_CLICK -> mBinding.tvDoubleClickAction.text.toString()
        }
    }

    /**
     * 重置所有选项为未选中的边框样式
     */
    private fun resetOptionStates() {
        // Clears only the option backgrounds. The check icons are handled separately by
        // resetOptionChoice.
        mDialogBinding?.optionTakePhoto?.setBackgroundResource(R.drawable.bg_dialog_option)
        mDialogBinding?.optionRecordVideo?.setBackgroundResource(R.drawable.bg_dialog_option)
    }


    private fun resetOptionChoice() {

        mDialogBinding?.gestureDialogVideo?.visibility = View.GONE
        mDialogBinding?.gestureDialogPic?.visibility = View.GONE

    }

    private fun hideOptionDialog() {
        // Reached from the close button, from the blurred background, from the delayed close in
        // selectOption and from the popup's dismiss listener. Each path hides the blur views and
        // restores full window opacity.
        mOptionDialog?.dismiss()
        //隐藏模糊背景
        mDialogBinding?.dialogBlurBackground?.visibility = View.GONE
        mDialogBinding?.dialogContainer?.visibility = View.GONE

        // 恢复窗口透明度
        window?.attributes.let { layoutParams ->
            layoutParams?.alpha = 1.0f
            window?.attributes = layoutParams
        }
    }

    // ---------- Tab切换 ----------
    private fun switchTab(index: Int) {
        // Tapping the tab that is already selected does nothing. Each switch resets both tabs and
        // hides both contents, then styles and shows only the chosen one. An index other than 0 or
        // 1 leaves both contents hidden.
        if (currentTabIndex == index) return

        currentTabIndex = index

        // 重置所有Tab样式
        resetTabStyle()

        // 隐藏所有内容
        hideAllContent()

        // 设置选中Tab样式并显示对应内容
        when (index) {
            0 -> { // 触控板手势
                mBinding.tabTouch.setTextColor(Color.BLACK)
                mBinding.tabTouch.setBackgroundResource(R.drawable.bg_tab_selected)
                mBinding.contentTouch.visibility = View.VISIBLE
            }

            1 -> { // 按键手势
                mBinding.tabButton.setTextColor(Color.BLACK)
                mBinding.tabButton.setBackgroundResource(R.drawable.bg_tab_selected)
                mBinding.contentButton.visibility = View.VISIBLE
            }
        }
    }

    private fun resetTabStyle() {
        // 重置所有Tab为未选中样式
        mBinding.tabTouch.setTextColor(Color.parseColor("#999999"))
        mBinding.tabTouch.setBackgroundResource(R.drawable.bg_tab_normal)
        mBinding.tabButton.setTextColor(Color.parseColor("#999999"))
        mBinding.tabButton.setBackgroundResource(R.drawable.bg_tab_normal)
    }

    private fun hideAllContent() {
        mBinding.contentTouch.visibility = View.GONE
        mBinding.contentButton.visibility = View.GONE
    }
}
