/*
 * Shows the AI voice-chat conversation as a scrolling list and keeps that list and its saved copy
 * in step with a chat service. Chat events come in through the VoiceChatService.FragmentCallback
 * methods, which VoiceChatManager receives in onStart or after an EventBus event. Each ChatMessage
 * is converted to an AiChatModel and added to one shared list. The adapter holds that list, and
 * every add, update or delete writes it back through SPManager.saveAiChat. An empty list swaps in
 * a panel with rotating suggestions, a long-press menu offers copy, multi-select and delete,
 * device connection changes update a status dot, and play() streams a local PCM recording on a
 * worker thread.
 */
package com.melvonex.antling.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.media.AudioFormat
import android.media.AudioTrack
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.ant.glasses.sdk.AntGlassesManager
import com.ant.glasses.sdk.model.IPCStoresInfo
import com.blankj.utilcode.util.ToastUtils
import com.melvonex.antling.R
import com.melvonex.antling.activity.AIChatSettingsActivity
import com.melvonex.antling.adapter.AiChatAdapter
import com.melvonex.antling.aichat.ChatMessage
import com.melvonex.antling.aichat.MessageType
import com.melvonex.antling.aichat.VoiceChatManager
import com.melvonex.antling.aichat.VoiceChatService
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.FragmentAichatBinding
import com.melvonex.antling.event.EventBusHelper
import com.melvonex.antling.event.RegistServiceCallback
import com.melvonex.antling.model.AiChatModel
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.util.ImportStatus
import com.melvonex.antling.util.ImportStatusListener
import com.melvonex.antling.util.ImportStatusManager
import com.google.gson.Gson
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleConnector
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "KotlinConstantConditions")
class AiChatFragment2 : BaseFragment(), VoiceChatService.FragmentCallback {

    /**
     * Assigned in onCreateView, so every view access in initView, the callbacks and the carousel
     * assumes onCreateView has already run.
     */
    lateinit var mBinding: FragmentAichatBinding
    var TAG: String = "GLASS_AiChatFragment2_"
    var aiChatAdapter: com.melvonex.antling.adapter.AiChatAdapter? = null
    /**
     * Both tracks are built in initView and released in onDestroy. play() does not use them and
     * builds its own short-lived track instead.
     */
    var audioTrack: AudioTrack? = null
    var audioPlay: AudioTrack? = null
    /**
     * These hold the last seen values of the "ai_language_code" and "voice_tone_voice" preferences
     * so that onResume can tell when either has changed.
     */
    var languageCode: String = ""
    var voiceCode: String = ""
    var gson: Gson = Gson()
    /**
     * This is the one list shared with the adapter through setAiList. Changes are made under
     * synchronized(list!!), but initData and reloadList swap in a new instance, so the lock is
     * always on whichever list is current.
     */
    var list: ArrayList<AiChatModel>? = arrayListOf()
    /**
     * The same set instance goes to the adapter in setMultiSelectMode. deleteSelectedItems reads
     * whatever the set holds when the delete icon is tapped.
     */
    private val selectedPositions = HashSet<Int>()
    /**
     * Four localized prompts cycled by the suggestion carousel. currentSuggestionIndex wraps
     * modulo this size.
     */
    private val suggestions = listOf(
        Bailingual.getText("today", "今天天气怎么样"),
        Bailingual.getText("what_is_front", "我面前是什么"),
        Bailingual.getText("play_jay_chou_song", "播放一首周杰伦的歌"),
        Bailingual.getText("tell_story", "给我讲个故事吧")
    )
    /**
     * This index is not reset when the carousel restarts, so the rotation picks up where it
     * stopped.
     */
    private var currentSuggestionIndex = 0
    private var suggestionHandler: Handler? = null
    private var suggestionRunnable: Runnable? = null
    var userId: String = ""
    val JSON: MediaType = "application/json; charset=utf-8".toMediaType()
    var os: FileOutputStream? = null
    var isDelete = false
    private var isMultiSelectMode = false
    var address = ""
    private var seq: Short = 0
    override fun getLayoutId(): Int {
        return R.layout.fragment_aichat
    }
    
    /**
     * 初始化双语文本
     */
    private fun initBailingualTexts() {
        // 顶部标题
        mBinding.tvChatName.text = Bailingual.getText("ai_xiaoyi_ai", "Willit AI")
        mBinding.tvChatStatus.text = Bailingual.getText("ai_ui_text_5530", "内容由AI生成，仅供参考")
        
        // 空视图
        mBinding.tvEmptyTitle.text = Bailingual.getText("no_dialogue_record", "还没有对话记录哦")
        mBinding.tvEmptyDesc.text = Bailingual.getText("device_glasses", "戴上眼镜可以对Willit AI说")
        // The first carousel tick, 3 s later, moves to index 1, so this initial text plays the
        // part of entry 0.
        mBinding.tvSuggestion.text = Bailingual.getText("today_6", "今天天气怎么样")
        
        // 底部提示（带弱关键词）
        mBinding.tvBottomHint.text = Bailingual.getTextByWeakKeyWord(
            "ai_start_1",
            "说“%s”开始对话"
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MPLogger.info(TAG, "AiChatFragment2 创建")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        mBinding = FragmentAichatBinding.inflate(inflater, container, false)
        // 设置聆听中的初始文案
        mBinding.aichatAudio.setText(Bailingual.getText("listening_on_device", "设备聆听中..."))
        return mBinding.root
    }
    override fun initView(view: View) {
        aiChatAdapter = AiChatAdapter(context, this)
        MPLogger.debug(TAG, "initView ")
        
        // 初始化双语文本
        initBailingualTexts()

        // The two tracks are set up the same way: 16 kHz, mono, 16-bit PCM, streaming, with a
        // 2048-byte buffer.
        audioTrack = AudioTrack.Builder()
            .setAudioFormat(
                AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(16000)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO) // 单声道
                    .build()
            )
            .setBufferSizeInBytes(2048)
            .setTransferMode(AudioTrack.MODE_STREAM) // 流模式
            .build()

        audioPlay = AudioTrack.Builder()
            .setAudioFormat(
                AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(16000)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO) // 单声道
                    .build()
            )
            .setBufferSizeInBytes(2048)
            .setTransferMode(AudioTrack.MODE_STREAM) // 流模式
            .build()
        // The adapter is created at the top of initView, before it is attached here. The
        // long-press listener below is set on that same instance.
        mBinding.rcView.adapter = aiChatAdapter
        mBinding.rcView.layoutManager = LinearLayoutManager(context)
        
        // 设置列表长按回调
        aiChatAdapter?.setOnItemLongClickListener(object : com.melvonex.antling.adapter.AiChatAdapter.OnItemLongClickListener {
            // The position comes from the adapter at long-press time and is later used as-is by
            // deleteItem and enterMultiSelectMode.
            override fun onItemLongClick(position: Int, view: View, item: AiChatModel?) {
                showPopupMenu(view, position, item)
            }
        })
        
        // 多选模式下的工具栏按钮
        mBinding.ivChatMultiBack.setOnClickListener { exitMultiSelectMode() }
        mBinding.icChatIcon.setOnClickListener { }
        // This icon has two roles. In multi-select mode (isDelete true) it deletes the selected
        // rows. Otherwise it opens AIChatSettingsActivity.
        mBinding.icChatDel.setOnClickListener {
            if (isDelete){
                deleteSelectedItems()
                exitMultiSelectMode()
                // deleteSelectedItems never calls checkEmptyView, so this is where the empty panel
                // appears after every row has been deleted.
                if (list?.isEmpty() == true) checkEmptyView()
            } else {
                requireContext().startActivity(Intent(requireContext(), AIChatSettingsActivity::class.java))
            }
        }
        
        mBinding.tvChatName.setOnClickListener {
            MPLogger.debug(TAG, "暂停语音回调")
        }

        // Registers registerFragmentCallbackByEvent. The matching unregister is in onDestroy.
        EventBusHelper.register(this)
        // Asks the connected device over BLE for BleKey.SG_KEYWORD_AWAKE using the READ flag.
        BleConnector.sendData(BleKey.SG_KEYWORD_AWAKE, BleKeyFlag.READ)
    }

    /**
     * 接收对话服务的历史对话数据
     */
    override fun onChatHistorySync(history: List<ChatMessage>) {
        // Clears and refills the existing list in place, so the adapter keeps the same reference.
        // Unlike the other callbacks, this one does not persist through SPManager.
        MPLogger.info(TAG, "onChatHistorySync: 收到历史对话 ${history.size} 条")
        
        // 清空当前列表并重新加载历史对话
        list?.clear()
        for (message in history) {
            val aiChatModel = convertChatMessageToAiChatModel(message)
            list?.add(aiChatModel)
        }
        
        aiChatAdapter?.setAiList(list)
        if (list?.isNotEmpty() == true) {
            // Only scrolls when history is not empty. scrollToBottom would return early anyway,
            // but this skips the call.
            scrollToBottom()
        }
        checkEmptyView()
    }

    /**
     * 接收对话服务的实时消息更新
     */
    override fun onNewMessage(message: ChatMessage) {
        MPLogger.info(TAG, "onNewMessage: type=${message.type}, content=${message.content}")
        
        // An arriving AI reply ends the loading indicator. The post queues the change on the
        // view's UI thread.
        if (message.type == MessageType.AI){
            mBinding.rcView.post {
                aiChatAdapter?.setLoading(false)
            }
        }
        
        val aiChatModel = convertChatMessageToAiChatModel(message)
        synchronized(list!!) {
            list?.add(aiChatModel)
            MPLogger.debug(TAG, "onNewMessage: 添加消息后 list 大小=${list?.size}, 最后一条内容=${list?.lastOrNull()?.content}")
            // The index is the new last slot. For example, a list of 3 grows to 4 and item 3 is
            // inserted.
            aiChatAdapter?.notifyItemInserted(list!!.size - 1)
            MPLogger.debug(TAG, "onNewMessage: 已调用 notifyItemInserted")
            // The whole list is saved on every new message, not just the added item.
            SPManager.saveAiChat(list!!)
        }
        scrollToBottom()
        checkEmptyView()
    }

    /**
     * 接收消息更新（如 AI 回答更新）
     * 按 id 匹配要更新的消息
     */
    override fun onMessageUpdated(message: ChatMessage) {
        MPLogger.info(TAG, "onMessageUpdated: content=${message.content}, id=${message.id}, timestamp=${message.timestamp}")
        // Finds the row by messageId. The result is -1 when the list is null or nothing matches,
        // and then the update is only logged.
        var index = list?.indexOfFirst { it.messageId == message.id } ?: -1
        MPLogger.info(TAG, "onMessageUpdated: index=${index}, listSize=${list?.size}")
        if (index >= 0) {
            synchronized(list!!) {
                // copy keeps type, userId, filePath and messageId and replaces only content, time
                // and questionType.
                val updatedModel = list!![index].copy(
                    content = message.content,
                    time = message.timestamp,
                    questionType = message.questionType
                )
                list!![index] = updatedModel
                // The "content" payload lets the adapter do a partial rebind of that row instead
                // of a full one.
                aiChatAdapter?.notifyItemChanged(index, "content")
                SPManager.saveAiChat(list!!)
            }
            scrollToBottom()
        } else {
            MPLogger.warn(TAG, "onMessageUpdated: 未找到对应的消息，id=${message.id}, timestamp=${message.timestamp}")
        }
        
    }

    /**
     * 监听状态更新
     */
    override fun onListener(isListener: Boolean) {
        MPLogger.info(TAG, "onListener = $isListener")
        
        // True means the device is recording. The hint bar and the waveform view are shown one at
        // a time.
        if (isListener) {
            // 正在录音：隐藏底部文字，显示波形动画
            mBinding.layoutBottomHint.visibility = View.GONE
            mBinding.aichatAudio.visibility = View.VISIBLE
            mBinding.aichatAudio.startAnimation()
        } else {
            // 录音结束：显示底部文字，隐藏波形动画
            mBinding.layoutBottomHint.visibility = View.VISIBLE
            mBinding.aichatAudio.visibility = View.GONE
            mBinding.aichatAudio.stopAnimation()
            // The end of listening also clears any loading indicator still showing.
            aiChatAdapter?.setLoading(false)  // 同时关闭loading
        }
    }
    
    override fun onMsgToast(msg: String) {
        ToastUtils.showShort(msg)
    }

    /**
     * 显示/隐藏加载中
     */
    override fun onShowLoading(isShow: Boolean) {
        MPLogger.info(TAG, "onShowLoading: $isShow")
        aiChatAdapter?.setLoading(isShow)
    }
    
    /**
     * 将 ChatMessage 转换为 AiChatModel
     */
    private fun convertChatMessageToAiChatModel(message: ChatMessage): AiChatModel {
        // 将类型转换为字符串：USER -> "1", AI -> "2"
        val typeString = when (message.type) {
            // Because the when is used as a value with no else branch, adding a MessageType value
            // requires a new branch here.
            MessageType.USER -> "1"
            MessageType.AI -> "2"
        }
        // userId comes from this fragment's current field, not from the message.
        return AiChatModel(
            content = message.content,
            type = typeString,
            userId = userId,
            filePath = message.filePath,
            time = message.timestamp,
            messageId = message.id,
            questionType = message.questionType
        )
    }

    override fun setHintString(awakeKey: String) {
    }

    /**
     * Starts each load with a fresh empty list, so the empty panel and carousel show until history
     * or messages arrive.
     */
    override fun initData() {
        userId = SPManager.getString(Constant.USER_PHONE)
        list = arrayListOf()
        
        languageCode = SPManager.getString("ai_language_code")
        voiceCode = SPManager.getString("voice_tone_voice")
        
        checkEmptyView()
        startSuggestionCarousel()
        
        // 注册设备连接状态监听器
        ImportStatusManager.registerStatusListener(listener)
        
        // 主动查询当前设备连接状态
        val isConnected = AntGlassesManager.getInstance().isDeviceConnected()
        MPLogger.debug(TAG, "initData 主动查询设备连接状态：$isConnected")
        // Only a connected result is pushed. When the device is not connected, the status dot
        // keeps whatever it showed before.
        if (isConnected) {
            ImportStatusManager.setDeviceConnect(isConnected)
        }
    }

    // 设备连接状态监听器
    private val listener: ImportStatusListener = object : ImportStatusListener {
        // File import events are ignored here.
        override fun onFileStatusChanged(
            status: ImportStatus,
            importType: ImportStatusManager.ImportType,
            ipcStoresInfo: IPCStoresInfo?,
            filePath: List<String>
        ) {
        }

        // The power value is ignored. Only the connected flag drives the dot.
        override fun onDeviceConnectedStatusChanged(
            isConnected: Boolean,
            power: Int
        ) {
            updateDeviceStatus(isConnected)
        }
    }
    
    /**
     * 更新设备连接状态指示点
     */
    private fun updateDeviceStatus(isConnected: Boolean) {
        // Swaps the status-dot drawable between the connected and unconnected images.
        if (isConnected) {
            // 设备已连接
            mBinding.icChatConnected.setImageResource(R.drawable.ic_ai_chat_connected_point)
        } else {
            // 设备未连接
            mBinding.icChatConnected.setImageResource(R.drawable.ic_ai_chat_unconnected_point)
        }
    }

    /**
     * A null list makes the check false, so the list view stays visible rather than the empty
     * panel.
     */
    private fun checkEmptyView() {
        if (list?.isEmpty() == true) {
            mBinding.rcView.visibility = View.GONE
            mBinding.layoutEmpty.visibility = View.VISIBLE
            // Restarting here is harmless because startSuggestionCarousel stops any running
            // carousel first.
            startSuggestionCarousel()
        } else {
            mBinding.rcView.visibility = View.VISIBLE
            mBinding.layoutEmpty.visibility = View.GONE
            stopSuggestionCarousel()
        }
    }
    
    /**
     * Each call replaces the handler and runnable, so at most one carousel runnable is ever
     * scheduled.
     */
    private fun startSuggestionCarousel() {
        // 避免多个轮播同时运行
        stopSuggestionCarousel()
        suggestionHandler = Handler(Looper.getMainLooper())
        // Every tick fades the text up and out over 300 ms, changes it, then slides it back in
        // from below over 300 ms. The next tick is scheduled 3000 ms after this one starts, not
        // after the animation ends.
        suggestionRunnable = object : Runnable {
            override fun run() {
                // 动画：向上滚动消失
                mBinding.tvSuggestion.animate()
                    .translationY(-50f)
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction {
                        // 更新文字
                        currentSuggestionIndex = (currentSuggestionIndex + 1) % suggestions.size
                        // Wraps around. For example, with 4 suggestions, index 3 becomes (3+1) % 4
                        // = 0.
                        mBinding.tvSuggestion.text = suggestions[currentSuggestionIndex]
                        
                        // 从下方滚上来
                        mBinding.tvSuggestion.translationY = 50f
                        mBinding.tvSuggestion.animate()
                            .translationY(0f)
                            .alpha(1f)
                            .setDuration(300)
                            .start()
                    }
                    .start()
                
                // 3秒后再次执行
                suggestionHandler?.postDelayed(this, 3000)
            }
        }
        // The first change comes 3 s after the start, not right away.
        suggestionHandler?.postDelayed(suggestionRunnable!!, 3000)
    }
    
    private fun stopSuggestionCarousel() {
        // Only pending ticks are removed. An animation already running still finishes and runs its
        // end action.
        suggestionRunnable?.let { suggestionHandler?.removeCallbacks(it) }
        suggestionHandler = null
        suggestionRunnable = null
    }
    
    private fun scrollToBottom() {
        // Returns early for a null or empty list, so the posted block never runs with a last index
        // of -1.
        if ((list?.size ?: 0) == 0) return
        // Bails out if the layout manager is not a LinearLayoutManager.
        val layoutManager = mBinding.rcView.layoutManager as? LinearLayoutManager ?: return
        
        mBinding.rcView.post {
            val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
            val itemCount = aiChatAdapter?.itemCount ?: 0
            val lastItemIndex = itemCount - 1
            
            // For example, with 10 items and item 9 visible, nothing is scrolled.
            // findLastVisibleItemPosition returns -1 before layout, which forces a scroll.
            if (lastVisiblePosition >= lastItemIndex) {
                // 已经在底部，无需滚动
                return@post
            }
            
            // 直接跳转到底部对齐顶部，确保最后一条完全可见
            layoutManager.scrollToPositionWithOffset(lastItemIndex, 0)
            
            // 二次验证：确保底部对齐
            mBinding.rcView.post {
                // Repeats the jump after the next layout pass, using the itemCount captured in the
                // outer block.
                layoutManager.scrollToPositionWithOffset(itemCount - 1, 0)
            }
        }
    }

    /**
     * 显示长按操作菜单
     */
    private fun showPopupMenu(anchorView: View, position: Int, aiChatModel: AiChatModel?) {
        // Inflated with a null root because the PopupWindow supplies the window, and the width is
        // set below.
        val popupView = LayoutInflater.from(context).inflate(R.layout.popup_chat_menu, null)
        
        // Fixed 180 dp width. focusable true lets back presses and outside taps go to the popup.
        val popupWindow = PopupWindow(
            popupView,
            dp2px(requireContext(),180f),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        
        // A background drawable is set together with isOutsideTouchable so that a tap outside the
        // popup dismisses it.
        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.isOutsideTouchable = true
        
        // 复制 (双语)
        popupView.findViewById<TextView>(R.id.tv_copy).text = Bailingual.getText("copy", "复制")
        popupView.findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            // A null item copies an empty string, and the "copied" toast still shows.
            copyToClipboard(aiChatModel?.content.orEmpty())
            Toast.makeText(context, Bailingual.getText("copy_2", "已复制"), Toast.LENGTH_SHORT).show()
            popupWindow.dismiss()
        }
        
        // 多选 (双语)
        popupView.findViewById<TextView>(R.id.tv_multi_select).text = Bailingual.getText("multiple_choice", "多选")
        popupView.findViewById<TextView>(R.id.tv_multi_select).setOnClickListener {
            enterMultiSelectMode(position)
            popupWindow.dismiss()
        }
        
        // 删除 (双语)
        popupView.findViewById<TextView>(R.id.tv_delete).text = Bailingual.getText("delete", "删除")
        popupView.findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            deleteItem(position)
            popupWindow.dismiss()
        }
        
        // Drops below the anchor row, offset 50 dp to the right.
        popupWindow.showAsDropDown(anchorView, dp2px(requireContext(), 50f), 0)
    }
    
    /**
     * 复制到剪贴板
     */
    private fun copyToClipboard(text: String) {
        // With no attached context the clipboard is null and nothing is copied.
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clip = ClipData.newPlainText("chat_content", text)
        clipboard?.setPrimaryClip(clip)
    }

    /**
     * 设置已选择条数
     */
    fun setSelCount(count: Int) {
        // The %d is filled with count. For example, 3 gives the "3 messages selected" text.
        mBinding.tvChatMultiMsg.text = String.format(Bailingual.getText("message_select_1", "已选择%d条消息"), count)
    }

    /**
     * Ignores positions out of range. checkEmptyView still runs either way.
     */
    private fun deleteItem(position: Int) {
        synchronized(list!!) {
            val currentList = list
            if (currentList != null && position in currentList.indices) {
                currentList.removeAt(position)
                aiChatAdapter?.notifyItemRemoved(position)
                // Rebinds every row after the removed one, because their positions shifted. For
                // example, with 5 rows, removing 1 leaves 4, so rows 1 to 3 are rebound.
                aiChatAdapter?.notifyItemRangeChanged(position, currentList.size - position)
                SPManager.saveAiChat(currentList)
            }
            checkEmptyView()
        }
    }
    
    /**
     * 重新加载对话列表
     */
    fun reloadList(){
        // Replaces the list instance with the saved chat for the current userId. The `as` cast
        // throws if the stored value is not an ArrayList.
        list = SPManager.getAiChat(userId) as ArrayList<AiChatModel>
        synchronized(list!!) {
            aiChatAdapter?.setAiList(list)
        }
        // Only scrolls when there are more than 2 items. With 2 or fewer, the list stays at the
        // top.
        if ((list?.size ?: 0) > 2) {
            scrollToBottom()
        }
        checkEmptyView()
    }
    
    /**
     * 进入多选模式
     */
    private fun enterMultiSelectMode(startPosition: Int) {
        // Clears the selection before handing it to the adapter, so each session starts with
        // nothing selected.
        isMultiSelectMode = true
        selectedPositions.clear()
        aiChatAdapter?.setMultiSelectMode(true, selectedPositions)
        
        // 切换工具栏显示
        mBinding.icChatDel.setImageResource(R.drawable.ic_delete_red)
        // Switches icChatDel from opening settings to deleting.
        isDelete = true
        
        // 隐藏不需要的View
        mBinding.tvChatName.visibility = View.GONE
        mBinding.tvChatStatus.visibility = View.GONE
        mBinding.icChatIcon.visibility = View.GONE
        mBinding.icChatConnected.visibility = View.GONE
        
        // 显示多选相关UI
        mBinding.tvChatMultiMsg.text = String.format(Bailingual.getText("message_select_2", "已选择%d条消息"), 0)
        mBinding.tvChatMultiMsg.visibility = View.VISIBLE
        mBinding.ivChatMultiBack.visibility = View.VISIBLE
        
        // 退出按钮
        mBinding.ivChatMultiBack.setOnClickListener {
            // Replaces the back listener set in initView. The guard keeps it from acting outside
            // multi-select mode.
            if (isMultiSelectMode) exitMultiSelectMode()
        }
        
        Toast.makeText(context, Bailingual.getText("multiple_choice_2", "已进入多选模式"), Toast.LENGTH_SHORT).show()
    }
    
    /**
     * 退出多选模式
     */
    private fun exitMultiSelectMode() {
        // Undoes enterMultiSelectMode step by step, including clearing the shared selection set
        // and switching icChatDel back to opening settings.
        isMultiSelectMode = false
        selectedPositions.clear()
        aiChatAdapter?.setMultiSelectMode(false, selectedPositions)
        
        // 隐藏多选相关UI
        mBinding.tvChatMultiMsg.text = String.format(Bailingual.getText("message_select_2", "已选择%d条消息"), 0)
        mBinding.tvChatMultiMsg.visibility = View.GONE
        mBinding.ivChatMultiBack.visibility = View.GONE
        
        // 恢复View显示
        mBinding.tvChatName.visibility = View.VISIBLE
        mBinding.tvChatStatus.visibility = View.VISIBLE
        mBinding.icChatIcon.visibility = View.VISIBLE
        mBinding.icChatConnected.visibility = View.VISIBLE
        
        mBinding.icChatDel.setImageResource(R.drawable.ic_setting_black)
        isDelete = false
    }
    
    /**
     * 批量删除选中的项
     */
    private fun deleteSelectedItems() {
        // An empty selection only shows a toast and leaves multi-select mode on.
        if (selectedPositions.isEmpty()) {
            Toast.makeText(context, Bailingual.getText("select_item_delete", "请选择要删除的项"), Toast.LENGTH_SHORT).show()
            return
        }
        
        // Deletes from the highest index down so that earlier removals never shift later targets.
        // For example, {1, 3} removes 3 first, then 1.
        val sortedPositions = selectedPositions.sortedDescending()
        synchronized(list!!) {
            sortedPositions.forEach { position ->
                if (position >= 0 && position < (list?.size ?: 0)) {
                    list?.removeAt(position)
                }
            }
            // The removals can be scattered, so the whole list is refreshed instead of using
            // per-item notifications.
            aiChatAdapter?.notifyDataSetChanged()
            SPManager.saveAiChat(list!!)
        }
        
        // Clears selectedPositions. sortedPositions is a separate list, so its size still counts
        // every selected index for the toast.
        exitMultiSelectMode()
        Toast.makeText(context, String.format(Bailingual.getText("deleted_item", "已删除 %d 项"), sortedPositions.size), Toast.LENGTH_SHORT).show()
    }

    /**
     * The callback is registered again on every start. The matching unregister happens only in
     * onDestroy.
     */
    override fun onStart() {
        super.onStart()
        MPLogger.info(TAG, "onStart() 注册对话服务数据监听")
        registerFragmentCallback()
    }
    
    /**
     * 注册对话服务回调
     */
    private fun registerFragmentCallback() {
        VoiceChatManager.getInstance().registerFragmentCallback(this)
    }

    /**
     * Delivered on the main thread. Only an event with isRegist true leads to registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun registerFragmentCallbackByEvent(event: RegistServiceCallback){
        MPLogger.debug(TAG, "registerFragmentCallbackByEvent event = ${event.isRegist}")
        if (event.isRegist) {
            registerFragmentCallback()
        }
    }

    /**
     * Compares stored preferences against the cached fields to notice changes made elsewhere, such
     * as the settings screen.
     */
    override fun onResume() {
        super.onResume()
        MPLogger.info(TAG, "onResume()")
        // 检查语言或音色是否已更改
        val sp_languageCode = SPManager.getString("ai_language_code")
        val sp_voiceCode = SPManager.getString("voice_tone_voice")
        MPLogger.debug(TAG, "sp_languageCode = $sp_languageCode, sp_voiceCode = $sp_voiceCode")
        MPLogger.debug(TAG, "languageCode = $languageCode, voiceCode = $voiceCode")
        
        // 检查用户ID是否已更改
        val sp_userId = SPManager.getString(Constant.USER_PHONE)
        // A different user phone means another user's saved chat, so the list is reloaded for the
        // new id.
        if (userId != sp_userId) {
            userId = sp_userId
            reloadList()
        }
        
        // A language or voice change only updates the cached fields and logs it.
        if (sp_languageCode != languageCode || sp_voiceCode != voiceCode) {
            languageCode = sp_languageCode
            voiceCode = sp_voiceCode
            MPLogger.info(TAG, "修改语音=$languageCode ,修改音色=$voiceCode")
        }
    }

    override fun onPause() {
        super.onPause()
        MPLogger.info(TAG, "onPause()")
    }

    override fun onStop() {
        super.onStop()
        MPLogger.info(TAG, "onStop()")
    }

    fun play() {
        MPLogger.debug(TAG, "play() 开始播放")
        // Reads recorded_audio.pcm under the app's external Music directory, in ai_chat/local.
        val audioFile = File(context?.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "ai_chat/local").absolutePath + "/recorded_audio.pcm"
        val file = File(audioFile)
        if (!file.exists()) {
            MPLogger.error(TAG, "播放失败：文件不存在 - $audioFile")
            return
        }
        if (file.length() <= 0) {
            MPLogger.error(TAG, "播放失败：文件大小为 0 - ${file.length()} bytes")
            return
        }
        MPLogger.debug(TAG, "播放文件：$audioFile, 大小：${file.length()} bytes")
        // Both the read buffer and the track buffer use the minimum size for 16 kHz mono 16-bit.
        val bufSize = AudioTrack.getMinBufferSize(
            16000,  // 采样率
            AudioFormat.CHANNEL_OUT_MONO,  // 单声道
            AudioFormat.ENCODING_PCM_16BIT
        )
        // Runs on its own thread so that blocking writes and file reads stay off the UI thread.
        Thread {
            var localAudioPlay: AudioTrack? = null
            try {
                localAudioPlay = AudioTrack.Builder()
                    .setAudioFormat(
                        AudioFormat.Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(16000)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .build()
                    )
                    .setBufferSizeInBytes(bufSize)
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build()
                FileInputStream(file).use { fileInputStream ->
                    val buffer = ByteArray(bufSize)
                    var bytesRead: Int
                    var totalRead = 0
                    localAudioPlay?.play()
                    MPLogger.debug(TAG, "AudioTrack 开始播放")
                    // read returns -1 at end of file, which ends the loop.
                    while ((fileInputStream.read(buffer).also { bytesRead = it }) != -1) {
                        if (bytesRead > 0) {
                            totalRead += bytesRead
                            // 将字节数组转换为 short 数组
                            val shorts = ShortArray(bytesRead / 2)
                            // The file is read as little-endian 16-bit samples.
                            val shortBuffer = ByteBuffer.wrap(buffer, 0, bytesRead)
                                .order(ByteOrder.LITTLE_ENDIAN)
                                .asShortBuffer()
                            shortBuffer.get(shorts)
                            // WRITE_BLOCKING waits until every sample is queued, which paces the
                            // loop to playback speed.
                            localAudioPlay?.write(shorts, 0, shorts.size, AudioTrack.WRITE_BLOCKING)
                        }
                    }
                    MPLogger.debug(TAG, "文件读取完成，总读取：$totalRead bytes")
                    localAudioPlay?.stop()
                    MPLogger.debug(TAG, "播放完成")
                }
            } catch (e: Exception) {
                MPLogger.error(TAG, "播放异常：${e.message}")
                e.printStackTrace()
            } finally {
                // Stops and releases the track even after an error. A failure here is only logged.
                try {
                    localAudioPlay?.stop()
                    localAudioPlay?.release()
                    MPLogger.debug(TAG, "AudioTrack 资源已释放")
                }catch (e: Exception) {
                    MPLogger.error(TAG, "释放资源失败：${e.message}")
                }
            }
        }.start()
    }

    /**
     * Only audioTrack is stopped. It is not released.
     */
    private fun stopAudio() {
        audioTrack?.stop()
    }

    /**
     * 将dp值转换为像素值
     */
    private fun dp2px(context: Context, dpValue: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dpValue, context.resources.displayMetrics
        ).toInt()
    }

    /**
     * Undoes the setup: the EventBus registration, the service callback, both audio tracks and the
     * carousel.
     */
    override fun onDestroy() {
        super.onDestroy()
        MPLogger.info(TAG, "AiChatFragment2 销毁")
        EventBusHelper.unregister(this)
        // 清除 Fragment 回调
        VoiceChatManager.getInstance().unregisterFragmentCallback()
        // 清理音频资源（释放 AudioTrack）
        audioTrack?.stop()
        audioTrack?.release()
        audioTrack = null
        audioPlay?.release()
        audioPlay = null
        stopSuggestionCarousel()
    }
}
