/*
 * Runs an eight-page guide that teaches the glasses' camera key, touchpad gestures and voice AI,
 * and ticks off a page when the glasses report the matching action. onCreate builds the page list,
 * binds it to a ViewPager2 through GuideAdapter, registers the device listener and asks the
 * glasses to enter guide mode. Test events reaching the listener are matched against the page
 * currently shown, may drive the shared AudioPlayer, and then call setExecuteCurrentGuide, which
 * marks the page, shows the next-step row and starts a blink that advances the pager when it ends.
 * The hard-coded indexes 3, 6 and 7 in the listener and click handlers depend on the order in
 * which initGuidePages adds pages. onDestroy unregisters the listener, cancels any pending
 * advance, releases audio and the adapter, and sends a QUIT test message to the device.
 */
package com.melvonex.antling.activity

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.viewpager2.widget.ViewPager2
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.ant.glasses.sdk.AntGlassesManager
import com.ant.glasses.sdk.enums.IPCState
import com.ant.glasses.sdk.listener.DeviceListener
import com.ant.glasses.sdk.model.FilePacket
import com.ant.glasses.sdk.model.IPCException
import com.ant.glasses.sdk.model.IPCStoresInfo
import com.ant.glasses.sdk.model.IPCWifiInfo
import com.ant.glasses.sdk.model.KeywordAwake
import com.ant.glasses.sdk.model.RecordPacket
import com.melvonex.antling.R
import com.melvonex.antling.adapter.GuideAdapter
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.ActivityKeyGuideBinding
import com.melvonex.antling.dialog.CommonConfirmDialog
import com.melvonex.antling.model.AIChatExample
import com.melvonex.antling.model.GuidePage
import com.melvonex.antling.tools.AudioPlayer
import com.gyf.immersionbar.ImmersionBar
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.entity.BleDeviceInfo
import com.valrevia.smable3.entity.BleIPCOTAState
import com.valrevia.smable3.entity.BleRecordControl
import com.valrevia.smable3.entity.BleSGTest
import com.valrevia.smable3.entity.BleVoice
import com.valrevia.smable3.entity.SGTestType

class KeyGuideActivity : BaseAppCompatActivity() {
    
    /**
     * Base log tag; most listener logs append "data_test_" to it.
     */
    private val TAG = "GLASS_KeyGuideActivity_"
    private lateinit var mBinding: ActivityKeyGuideBinding
    private lateinit var guideAdapter: GuideAdapter
    /**
     * Pages in display order, so a list index is also a ViewPager position. setExecuteCurrentGuide
     * changes entries in place and then notifies the adapter at that position.
     */
    private val guidePages = mutableListOf<GuidePage>()
    /**
     * Main-looper handler that holds the delayed auto-advance posted by blinkTwiceAndAutoNext.
     * onDestroy clears every callback on it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set by the first record packet that arrives while index 7 is shown. Nothing resets it, so it
     * stays true until the activity is recreated.
     */
    private var hasExecutedRecordPacket = false

    /**
     * Device callbacks. Most only delegate to the interface defaults; the session, gesture-test
     * and record-packet callbacks carry the guide logic. The listener is added in onCreate after
     * mBinding is set, because several callbacks read the pager, and it is removed in onDestroy.
     */
    val lister = object : DeviceListener {
        override fun onConnected(device: BluetoothDevice) {
            super.onConnected(device)
        }

        override fun onDeviceConnecting(isConnecting: Boolean) {
            super.onDeviceConnecting(isConnecting)
        }

        override fun onDeviceOpUpdate(opUpdate: Int) {
            super.onDeviceOpUpdate(opUpdate)
        }

        override fun onDisconnected() {
            super.onDisconnected()
        }

        override fun onFirmwareVersion(version: String) {
            super.onFirmwareVersion(version)
        }

        override fun onIPCExceptionChanged(exception: IPCException) {
            super.onIPCExceptionChanged(exception)
        }

        override fun onIPCStateChanged(state: IPCState) {
            super.onIPCStateChanged(state)
        }

        override fun onIPCStoresInfoUpdate(info: IPCStoresInfo) {
            super.onIPCStoresInfoUpdate(info)
        }

        override fun onIPCWifiInfoChanged(info: IPCWifiInfo) {
            super.onIPCWifiInfoChanged(info)
        }

        override fun onIdentityCreate(success: Boolean, info: BleDeviceInfo?) {
            super.onIdentityCreate(success, info)
        }

        override fun onIdentityDelete(success: Boolean) {
            super.onIdentityDelete(success)
        }

        override fun onIdentityDeleteByDevice(success: Boolean) {
            super.onIdentityDeleteByDevice(success)
        }

        override fun onKeywordAwakeChanged(awake: KeywordAwake) {
            super.onKeywordAwakeChanged(awake)
        }

        override fun onPowerChanged(value: Int) {
            super.onPowerChanged(value)
        }

        override fun onReadIPCStoresInfo(info: IPCStoresInfo) {
            super.onReadIPCStoresInfo(info)
        }

        override fun onReadIPCVersion(version: String) {
            super.onReadIPCVersion(version)
        }

        override fun onReceiveFilePacket(packet: FilePacket) {
            super.onReceiveFilePacket(packet)
        }

        override fun onRecordControlChanged(recordControl: BleRecordControl) {
            super.onRecordControlChanged(recordControl)
        }

        override fun onStorageInfoChanged(info: IPCStoresInfo) {
            super.onStorageInfoChanged(info)
        }

        // Guide mode is requested again whenever a session reports connected, in addition to the
        // request made once in onCreate.
        override fun onSessionStateChanged(connected: Boolean) {
            if (connected) {
                AntGlassesManager.getInstance().enterGuideMode()
            }
            MPLogger.debug(TAG + "data_test_", "KeyGuideActivity_onSessionStateChanged: " + connected)
        }

        override fun onSGSetChanged(set: Any?) {
            super.onSGSetChanged(set)
            MPLogger.debug(TAG + "data_test_", "KeyGuideActivity_onSGSetChanged,set: " + set)
        }

        override fun onSGTestUpdate(test: Any?) {
            super.onSGTestUpdate(test)
            // A null or non-BleSGTest payload casts to null. Its type then falls into the else
            // branch, gets an empty set, and the event is ignored below.
            val value = test as? BleSGTest
            val currentPosition = mBinding.viewPager.currentItem
            // Maps each test type to the pager indexes where it counts. For example,
            // MUISC_PLAY_PAUSE on index 3 or 6 passes, but the same event on index 4 is dropped.
            val expectedPositions: Set<Int> = when (value?.mType) {
                SGTestType.TAKE_PHOTO -> setOf(0) // 拍照在第一页
                SGTestType.RECORD_START -> setOf(1) // 录像在第二页
                SGTestType.RECORD_STOP -> setOf(2) // 停止录像在第三页
                SGTestType.MUISC_PLAY_PAUSE -> setOf(3, 6) // 音乐播放/暂停可以在第四页或第七页
                SGTestType.ADJUST_VOLUME -> setOf(4) // 音量调节在第五页
                SGTestType.MUCIC_NEXT -> setOf(5) // 下一首在第六页
                else -> emptySet()
            }

            MPLogger.debug(
                TAG + "data_test_",
                "KeyGuideActivity_onSGTestUpdate, type: ${value?.mType}, currentPosition: $currentPosition, expectedPositions: $expectedPositions"
            )

            // 只有当前页面匹配时才处理事件
            if (!expectedPositions.contains(currentPosition)) {
                MPLogger.debug(TAG + "data_test_", "KeyGuideActivity_onSGTestUpdate, 页面不匹配，忽略事件")
                return
            }

            // 音乐播放/暂停逻辑
            when (value?.mType) {
                // One double-tap type serves two pages. On index 3 it loads the first clip and
                // starts it unless something is already playing. On index 6, the only other index
                // that reaches here, it pauses playback if any is running.
                SGTestType.MUISC_PLAY_PAUSE -> {
                    if (currentPosition == 3) {//开始播放音乐
                        // The first clip is set as the data source on every play event on index 3,
                        // before the playing check runs.
                        AudioPlayer.getInstance().setDataSource(this@KeyGuideActivity, R.raw.g_d_1)
                        if (!AudioPlayer.getInstance().isPlaying()) {
                            AudioPlayer.getInstance().start()
                        }
                    } else {
                        if (AudioPlayer.getInstance().isPlaying()) {
                            AudioPlayer.getInstance().pause()
                        }
                    }
                }

                // Triple-tap loads the second clip, stops any current playback and then starts, so
                // audio always restarts on the new clip.
                SGTestType.MUCIC_NEXT -> {
                    AudioPlayer.getInstance().setDataSource(this@KeyGuideActivity, R.raw.g_d_2)
                    if (AudioPlayer.getInstance().isPlaying()) {
                        AudioPlayer.getInstance().stop()
                    }
                    AudioPlayer.getInstance().start()
                    
                }

                else -> {}
            }


            // Reached by every event that matches its page, including photo, record start/stop and
            // volume, which have no audio branch. Repeated matching events on the same page mark
            // it and start the blink again.
            setExecuteCurrentGuide(currentPosition)
        }

        override fun onReceiveRecordPacket(packet: RecordPacket) {
            super.onReceiveRecordPacket(packet)
            // The flag is never cleared, so only the first record packet received while the AI
            // page is shown completes it. Other packets are ignored.
            if (!hasExecutedRecordPacket && mBinding.viewPager.currentItem == 7) {
                MPLogger.debug(TAG + "data_test_", "KeyGuideActivity_onSGTestUpdate, onReceiveRecordPacket22...")
                hasExecutedRecordPacket = true
                // Index 7 is the AI dialogue page, the last of the eight pages. It is marked
                // only while that page is shown.
                setExecuteCurrentGuide(7)
                // This uses a new Handler, not the shared one, so onDestroy's
                // removeCallbacksAndMessages does not cancel this send. After one second it sends
                // AUDIO_TEXT with a BleVoice built from 0 and the millisecond clock. Long.toInt
                // keeps only the low 32 bits of that clock, so the value wraps and can be
                // negative.
                Handler(Looper.getMainLooper()).postDelayed({
                    BleConnector.sendObject(
                        BleKey.AUDIO_TEXT,
                        BleKeyFlag.UPDATE,
                        BleVoice(0, System.currentTimeMillis().toInt())
                    )

                }, 1000)
            }
        }

        // Wear state is only logged and has no effect on the pages.
        override fun onWearWayUpdate(state: Int) {
            MPLogger.debug(TAG, "设备佩戴状态更新：" + state)
        }

        // OTA progress is only logged.
        override fun onIPCOTAStateUpdate(state: BleIPCOTAState) {
            MPLogger.debug(TAG, "IPC OTA状态更新：state=${state.mState}, progress=${state.mProgress}")
        }
    }

    /**
     * The order matters. The binding must exist before the text, page and click setup and before
     * the listener is registered, since all of these touch mBinding. The page list must be filled
     * before setupViewPager builds the adapter from it. AudioPlayer is initialised before guide
     * mode is requested, so gesture events that follow have a player ready.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_key_guide)
        // Gives the data-binding layout a lifecycle so any observable bindings update with this
        // activity.
        mBinding.lifecycleOwner = this
        
        // Transparent status bar with dark icons, drawn over the guide layout.
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()


        // 初始化所有国际化文案
        initBailingualTexts()
        initGuidePages()
        setupViewPager()
        setupClickListeners()
        AntGlassesManager.getInstance().addListener(lister)
        AudioPlayer.getInstance().init(this)
        AntGlassesManager.getInstance().enterGuideMode()
    }
    
    /**
     * Initial button texts. The next-step text is replaced by updateBottomButtons whenever a page
     * is selected.
     */
    private fun initBailingualTexts() {
        mBinding.guideFinishTv.text = Bailingual.getText("ui_skip", "跳过当前步骤")
        mBinding.guideNextTv.text = Bailingual.getText("guide_next_step", "下一步")
    }

    /**
     * Removing the listener stops device callbacks from reaching views that are going away.
     * Clearing the handler drops a pending auto-advance. The QUIT test message is sent on every
     * destroy, whether the user skipped the guide, completed it, or the activity was torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        AntGlassesManager.getInstance().removeListener(lister)
        mBinding.rlNext.clearAnimation()
        handler.removeCallbacksAndMessages(null)
        AudioPlayer.getInstance().release()
        guideAdapter.release()
        BleConnector.sendObject(
            BleKey.SG_TEST,
            BleKeyFlag.UPDATE,
            BleSGTest(SGTestType.QUIT)
        )
    }
    
    /**
     * Builds the eight pages. Index 0 is photo, 1 is record start, 2 is record stop, 3 is music
     * play, 4 is volume, 5 is next track, 6 is pause and 7 is AI dialogue. onSGTestUpdate, the
     * record-packet check and the index-6 stop in the skip handler all rely on this order. Each
     * text has a Chinese fallback passed to Bailingual.
     */
    private fun initGuidePages() {
        guidePages.add(
            GuidePage(
                imageRes = R.drawable.guide_1,
                title = Bailingual.getText("short_press_1", "短按"),
                subtitle = Bailingual.getText("ui_text_9918", "「相机/电源键」"),
                description = Bailingual.getText("album_take_photo", "拍摄照片"),
                indicator = Bailingual.getText("guide_take_photo_1", "拍摄教学 1/3"),
                titleIconRes = R.drawable.ic_camera,
                extraHint = Bailingual.getText("device_glasses_13", "拍照时，眼镜外侧指示灯将会闪烁"),
                lottieAnimPath = "lottie/newer_guide_single_press.json"
            )
        )
        
        // Index 1. It is the only page given a videoStopImage. Both recording pages set
        // videoStatus to an empty string.
        guidePages.add(
            GuidePage(
                imageRes = R.drawable.guide_1,
                title = Bailingual.getText("double_click", "双击"),
                subtitle = Bailingual.getText("ui_text_9918", "「相机/电源键」"),
                description = Bailingual.getText("start_recording_video", "开始录制视频"),
                indicator = Bailingual.getText("guide_take_photo_2", "拍摄教学 2/3"),
                titleIconRes = R.drawable.ic_video_start,
                extraHint = Bailingual.getText("device_glasses_14", "录像时，眼镜外侧指示灯将会常亮"),
                videoStopImage = R.drawable.ic_circle_video_stop,
                videoStatus = "",
                lottieAnimPath = "lottie/newer_guide_double_press.json"
            )
        )

        guidePages.add(
            GuidePage(
                imageRes = R.drawable.guide_1,
                title = Bailingual.getText("short_press_1", "短按"),
                subtitle = Bailingual.getText("ui_text_9918", "「相机/电源键」"),
                description = Bailingual.getText("end_recording_video", "结束录制视频"),
                indicator = Bailingual.getText("guide_take_photo_3", "拍摄教学 3/3"),
                titleIconRes = R.drawable.ic_video_stop,
                extraHint = Bailingual.getText("device_glasses_14", "录像时，眼镜外侧指示灯将会常亮"),
                videoStatus = "",
                lottieAnimPath = "lottie/newer_guide_single_press.json"
            )
        )

        // Index 3. A double-tap here starts the first clip.
        guidePages.add(
            GuidePage(
                imageRes = R.drawable.gesture_one,
                title = Bailingual.getText("double_click", "双击"),
                subtitle = Bailingual.getText("touchpad", "「触控板」"),
                description = Bailingual.getText("start_2", "开始播放音乐"),
                indicator = Bailingual.getText("guide_text_2027", "音控教学 1/4"),
                titleIconRes = R.drawable.ic_play_start,
                extraHint = Bailingual.getText("device_glasses_15", "触控板位于右眼镜架侧面靠前位置"),
                lottieAnimPath = "lottie/newer_guide_touch_double_press.json"
            )
        )

        // Index 4. ADJUST_VOLUME events complete it without any audio action in this class.
        guidePages.add(
            GuidePage(
                imageRes = R.drawable.guide_3,
                title = Bailingual.getText("swipe_forward_backward", "前后滑动"),
                subtitle = Bailingual.getText("touchpad", "「触控板」"),
                description = Bailingual.getText("common_text_3787", "调节音量"),
                indicator = Bailingual.getText("guide_text_1475", "音控教学 2/4"),
                titleIconRes = R.drawable.ic_volume,
                extraHint = Bailingual.getText("common_text_401", "前滑调大音量，后滑调小音量"),
                lottieAnimPath = "lottie/newer_guide_slide.json",
            )
        )

        // Index 5. A triple-tap here restarts playback with the second clip.
        guidePages.add(
            GuidePage(
                imageRes = R.drawable.guide_4,
                title = Bailingual.getText("triple_click", "三击"),
                subtitle = Bailingual.getText("touchpad", "「触控板」"),
                description = Bailingual.getText("next_song", "切换下一首"),
                indicator = Bailingual.getText("guide_text_6085", "音控教学 3/4"),
                titleIconRes = R.drawable.ic_play_next,
                extraHint = "",
                lottieAnimPath = "lottie/newer_guide_touch_truble_press.json"
            )
        )

        // Index 6. It takes the same double-tap type as index 3, but here it pauses.
        guidePages.add(
            GuidePage(
                imageRes = R.drawable.guide_double_click,
                title = Bailingual.getText("double_click", "双击"),
                subtitle = Bailingual.getText("touchpad", "「触控板」"),
                description = Bailingual.getText("pause_playing_music", "暂停播放音乐"),
                indicator = Bailingual.getText("guide_text_4291", "音控教学 4/4"),
                titleIconRes = R.drawable.ic_play_stop,
                extraHint = Bailingual.getText("common_text_401", "前滑调大音量，后滑调小音量"),
                lottieAnimPath = "lottie/newer_guide_touch_double_press.json",
            )
        )
        
        // AI语音教学
        val aiExamples = listOf(
            AIChatExample(Bailingual.getTextByWeakKeyWord("ai_today_2", "%s\n今天天气怎么样？")),
            AIChatExample(Bailingual.getTextByWeakKeyWord("ai_xiaoyi_7", "%s\n我面前是什么？")),
            AIChatExample(Bailingual.getTextByWeakKeyWord("ai_xiaoyi_8", "%s\n播放一首歌！"))
        )

        // Index 7, the last page, also referred to by its literal number in onReceiveRecordPacket.
        // It is completed by a record packet, not by a gesture test. Its title and the three
        // examples use getTextByWeakKeyWord with %s templates.
        guidePages.add(
            GuidePage(
                imageRes = R.drawable.guide_6,
                title = Bailingual.getTextByWeakKeyWord("ai_xiaoyi_6", "%s"),
                subtitle = "",
                description = Bailingual.getText("today", "今天天气怎么样"),
                indicator = Bailingual.getText("guide_text_7425", "AI 对话教学 1/1"),
                titleIconRes = R.drawable.ic_ai_header,
                extraHint = "",
                tryTitle = Bailingual.getText("common_text_2400", "试着说"),
                tryImage = R.drawable.ic_volume_1,
                aiChatExamples = aiExamples,
                lottieAnimPath = "lottie/user_guide_ai_session.json"

            )
        )

    }
    
    /**
     * The page callback only refreshes the button text. It does not hide the next-step row or stop
     * audio when the user swipes.
     */
    private fun setupViewPager() {
        guideAdapter = GuideAdapter(guidePages)
        val viewPager = mBinding.viewPager
        viewPager.adapter = guideAdapter

        // 设置页面切换监听器
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateBottomButtons(position)
            }
        })
    }

    /**
     * With eight pages, the last index is 7. Selecting it changes the next button to the
     * completion text, and any other position restores the next-step text.
     */
    private fun updateBottomButtons(position: Int) {
        val isLastPage = position == guidePages.size - 1



        // 更新下一步按钮文案
        mBinding.guideNextTv.text = if (isLastPage) {
            Bailingual.getText("complete_1", "完成")
        } else {
            Bailingual.getText("guide_next_step", "下一步")
        }

    }

    /**
     * Confirming closes the guide directly, without opening GuideFinishActivity. Cancel takes no
     * action of its own.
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
                    // 跳过引导，关闭当前页面
                    finish()
                }

                override fun onCancel() {

                }
            })
    }


    /**
     * Three controls. The close icon asks for confirmation, while the skip and next buttons both
     * move forward one page or, on the last page, open the finish screen.
     */
    private fun setupClickListeners() {
        // 关闭按钮
        mBinding.guideStartClose.setOnClickListener {
            showEnableBluetoothDialog()
        }

        // 跳过/完成按钮
        mBinding.guideFinishTv.setOnClickListener {
            val currentPosition = mBinding.viewPager.currentItem

            // Music is stopped only when the user skips from the pause page at index 6. Other ways
            // of leaving a page leave playback as it is.
            if (currentPosition == 6 && AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stop()
            }


            // Same end behaviour as the next button. On index 7 it opens GuideFinishActivity and
            // closes; otherwise it moves one page forward.
            if (currentPosition == guidePages.size - 1) {
                startActivity(Intent(this, GuideFinishActivity::class.java))
                finish()
            } else {
                mBinding.viewPager.setCurrentItem(currentPosition + 1)
            }
        }

        // 下一步/完成按钮
        mBinding.guideNextTv.setOnClickListener {
            val currentPosition = mBinding.viewPager.currentItem
            if (currentPosition < guidePages.size - 1) {
                mBinding.viewPager.setCurrentItem(currentPosition + 1)
            } else {
                startActivity(Intent(this, GuideFinishActivity::class.java))
                finish()
            }
        }
    }

    /**
     * currentPosition must be a valid index (0 to 7), since it indexes guidePages directly. The
     * check icon replaces the page's own icon for the rest of the activity, so swiping back shows
     * the page as done. notifyItemChanged makes the adapter rebind that page with the new icon.
     */
    private fun setExecuteCurrentGuide(currentPosition: Int) {
        guidePages[currentPosition].titleIconRes = R.drawable.ic_circle_check
        guideAdapter.notifyItemChanged(currentPosition)
        mBinding.rlNext.setVisibility(View.VISIBLE)
        blinkTwiceAndAutoNext()
    }


    /**
     * Timing: the alpha goes 0.2 to 1.0 over 500 ms, then reverses to 0.2, ending at about 1000
     * ms. The advance is posted 500 ms after that, so it runs about 1.5 s after the page was
     * marked.
     */
    private fun blinkTwiceAndAutoNext() {
        val startPosition = mBinding.viewPager.currentItem
        val alphaAnimation = AlphaAnimation(0.2f, 1.0f).apply {
            duration = 500 // 一次闪烁的时间
            repeatCount = 1 // 总共两次亮灭（一周期重复一次）
            repeatMode = Animation.REVERSE // 自动反向，形成暗->亮->暗
        }
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                // 动画结束后，模拟点击：如果不是最后一页，则进入下一页；若是最后一页，则跳转完成页
                handler.postDelayed({
                    // Stops a delayed advance from starting another activity once this one is
                    // closing.
                    if (isFinishing) return@postDelayed
                    // The position is captured when the blink starts and compared when the delay
                    // ends, so a page change the user made during the blink cancels the advance.
                    val currentPosition = mBinding.viewPager.currentItem
                    if (currentPosition != startPosition) {
                        mBinding.rlNext.setVisibility(View.INVISIBLE)
                    } else if (currentPosition < guidePages.size - 1) {
                        mBinding.viewPager.setCurrentItem(currentPosition + 1)
                        mBinding.rlNext.setVisibility(View.INVISIBLE)
                    } else {
                        startActivity(Intent(this@KeyGuideActivity, GuideFinishActivity::class.java))
                        finish()
                    }
                }, 500)
            }
        })
        mBinding.rlNext.startAnimation(alphaAnimation)
    }
}
