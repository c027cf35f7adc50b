/*
 * Shows a chat history as a RecyclerView of user questions (type "1") and AI answers (type "2"),
 * followed by an optional loading row and a fixed bottom spacer. An answer whose time is not in
 * printedMessageTimestamps is typed out on a main-thread Handler three characters at a time, then
 * rendered as Markdown, with a grey disclaimer header for medical or wealth questions. When that
 * finishes, its time is added to the set and saved through SPManager, so later binds render it at
 * once. setAiList loads the saved set; before it is called the set is empty and every answer
 * animates. Multi-select mode toggles positions in a set shared with the caller and reports the
 * count to the fragment.
 */
package com.melvonex.antling.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melvonex.antling.R
import com.melvonex.antling.activity.ImagePreviewActivity
import com.melvonex.antling.aichat.QuestionType
import com.melvonex.antling.databinding.AdapterAichatBinding
import com.melvonex.antling.fragment.AiChatFragment2
import com.melvonex.antling.model.AiChatModel
import com.melvonex.antling.model.ImageItem
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.tools.formatTime
import com.melvonex.antling.view.lottieview.CustomLottieView
import com.mpaas.mas.adapter.api.MPLogger
import io.noties.markwon.Markwon
import io.noties.markwon.html.HtmlPlugin
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Positions 0 until list.size map straight to list entries. The loading row, when shown, sits at
 * list.size, and the bottom spacer is always the last row, so all position arithmetic in this
 * class assumes that order.
 */
class AiChatAdapter(
    context: Context?,
    aiChatFragment: AiChatFragment2
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 视图类型常量
    companion object {
        /**
         * Log tag used for the hasPrinted debug output in ViewHolder.bind.
         */
        val TAG = "AiChatAdapter"
        /**
         * View type for every list entry; getItemViewType returns it for any position not taken by
         * the loading row or the spacer.
         */
        const val TYPE_NORMAL = 0
        const val TYPE_BOTTOM_SPACE = 1
        const val TYPE_LOADING = 2

        /** 流式输出：每段间隔（毫秒） */
        const val PRINT_SPEED_MS = 30

        // 标题颜色
        private const val TITLE_COLOR = "#C0C4CC"

        // Header文本常量
        private const val HEADER_MEDICAL = "内容由专业医疗AI服务生成"
        private const val HEADER_WEALTH = "内容由专业理财AI服务生成"

        /**
         * Glide 复用配置：避免每次 bind 都 new RequestOptions
         */
        private val IMAGE_REQUEST_OPTIONS: RequestOptions =
            RequestOptions()
                .centerCrop()
                .error(android.R.drawable.ic_menu_report_image)
    }

    var context: Context? = context

    var aiChatFragment: AiChatFragment2? = aiChatFragment

    /**
     * A null list counts as zero messages, yet the adapter still reports one row for the bottom
     * spacer.
     */
    var list: ArrayList<AiChatModel>? = null

    /**
     * Adds one row at index list.size while true; changed only through setLoading so the insert
     * and remove notifications stay paired.
     */
    private var isLoading = false

    // 多选模式相关
    private var isMultiSelectMode = false
    /**
     * Holds adapter positions, not message identities, so entries stay tied to row indexes if the
     * list contents shift.
     */
    var selectedPositions = HashSet<Int>()

    // Markwon实例（用于渲染Markdown）
    var mMarkdown: Markwon? = null
    /**
     * Built once in init from the constructor context and reused by onCreateViewHolder for every
     * inflated row.
     */
    private val mInflater: LayoutInflater

    // 长按监听器
    private var longClickListener: OnItemLongClickListener? = null

    // 记录每个消息的Handler，以便能够中断
    private val animationHandlers = HashMap<Int, Handler>()

    // 记录哪些消息已经打印过Markdown
    // 使用时间戳作为唯一标识
    private val printedMessageTimestamps = HashSet<Long>()

    // RecyclerView引用，用于滚动
    private var recyclerView: RecyclerView? = null

    init {
        // The constructor needs a non-null context: the !! here throws NullPointerException if the
        // nullable parameter is null.
        mMarkdown = Markwon.builder(context!!)
            .usePlugin(HtmlPlugin.create())
            .build()
        mInflater = LayoutInflater.from(context)
    }

    // 长按事件接口
    interface OnItemLongClickListener {
        /**
         * view is the exact child that was long-pressed (question text, question image or answer
         * text), and aiChatModel may be null when the list had no entry.
         */
        fun onItemLongClick(position: Int, view: View, aiChatModel: AiChatModel?)
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener) {
        longClickListener = listener
    }

    /**
     * After this call the adapter holds the caller's own set, so toggles made in the row click
     * handler are visible to the caller without a callback.
     */
    fun setMultiSelectMode(isMultiSelect: Boolean, selected: HashSet<Int>) {
        isMultiSelectMode = isMultiSelect
        selectedPositions.clear()
        selectedPositions = selected
        notifyDataSetChanged()
    }

    fun setLoading(showLoading: Boolean) {
        // Returning early on an unchanged flag keeps getItemCount and the insert/remove
        // notifications from getting out of step.
        if (isLoading == showLoading) return
        isLoading = showLoading
        // On hide, list.size is the position the loading row held, because getItemViewType placed
        // it right after the last message.
        if (isLoading) notifyItemInserted(itemCount - 1) else notifyItemRemoved(list?.size ?: 0)
        if (isLoading && recyclerView != null) {
            // itemCount - 1 is the bottom spacer row, so the scroll brings both the loading
            // animation and the spacer into view.
            recyclerView!!.smoothScrollToPosition(itemCount - 1)
        }
    }

    /**
     * Clears pending typewriter callbacks first so ticks tied to old positions cannot write into
     * rows that now show other messages.
     */
    fun setAiList(list: ArrayList<AiChatModel>?) {
        this.list = list
        // 清除所有动画Handler
        clearAllAnimations()
        // 从持久化存储加载已打印的消息时间戳
        val savedTimestamps = SPManager.getPrintedMessageTimestamps()
        // The in-memory set is replaced, not merged, so it always matches what SPManager has
        // stored when a new list arrives.
        printedMessageTimestamps.clear()
        printedMessageTimestamps.addAll(savedTimestamps)
        notifyDataSetChanged()
    }

    /**
     * 创建header的SpannableStringBuilder
     */
    fun createHeaderSpan(headerText: String): SpannableStringBuilder {
        // Both spans cover 0 until headerText.length with EXCLUSIVE_EXCLUSIVE flags, so text
        // appended later after the header does not take on its grey colour.
        val spanBuilder = SpannableStringBuilder()
        val colorSpan = ForegroundColorSpan(Color.parseColor(TITLE_COLOR))
        // 创建普通字体样式（无粗体）
        val styleSpan = StyleSpan(Typeface.NORMAL)
        spanBuilder.append(headerText)
        spanBuilder.setSpan(
            colorSpan,
            0,
            headerText.length,
            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanBuilder.setSpan(
            styleSpan,
            0,
            headerText.length,
            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spanBuilder
    }

    /**
     * 流式输出：先显示纯文本，再渲染 Markdown；正文完成后单独追加一段 header。
     *
     * @param textView    目标 TextView
     * @param fullText    主体正文（流式 + 最终 Markdown 均用此文本）
     * @param headerText  尾部 header，正文完成后单独一段；null 则不追加
     * @param position    消息 position，用于 Handler 复用/取消
     */
    private fun startTypewriterAnimationWithHeader(
        textView: TextView,
        fullText: String,
        headerText: String?,
        position: Int,
        item: AiChatModel? = null
    ) {
        // Only one typewriter runs per position: a pending run for the same position is dropped
        // before the new Handler replaces it in the map.
        val existing = animationHandlers[position]
        existing?.removeCallbacksAndMessages(null)
        val handler = Handler(Looper.getMainLooper())
        animationHandlers[position] = handler

        // currentLength lives in the enclosing scope, so each posted run of the same Runnable
        // continues where the last one stopped.
        val plainTextLength = fullText.length
        var currentLength = 0

        val runnable = object : Runnable {
            override fun run() {
                if (currentLength < plainTextLength) {
                    // With a 10-character answer the first run happens at once and shows 3
                    // characters, then 6, 9 and 10 follow at 30 ms steps, and the next run about
                    // 120 ms after the first one takes the else branch.
                    currentLength = minOf(currentLength + 3, plainTextLength)
                    textView.text = fullText.subSequence(0, currentLength)
                    // Each step scrolls to the last message, index size - 1, so the growing answer
                    // stays in view; a null list scrolls to 0.
                    recyclerView?.smoothScrollToPosition(list?.let { it.size - 1 } ?: 0)
                    handler.postDelayed(this, PRINT_SPEED_MS.toLong())
                } else {
                    // 主体内容打印完成，renderMarkdown 渲染正文
                    mMarkdown?.setMarkdown(textView, fullText)
                    // 正文渲染完成后，在正文后单独追加 header
                    if (headerText != null) {
                        // The header is appended only after setMarkdown, because setMarkdown
                        // replaces the TextView text and would otherwise discard it.
                        val currentText = textView.text
                        val headerSpan = createHeaderSpan(headerText)
                        if (currentText != null) {
                            val combined = SpannableStringBuilder()
                            combined.append(currentText)
                            combined.append("\n\n")
                            combined.append(headerSpan)
                            textView.text = combined
                        } else {
                            textView.text = headerSpan
                        }
                    }
                    recyclerView?.smoothScrollToPosition(list?.let { it.size - 1 } ?: 0)
                    // The timestamp is recorded only when the run completes. A run cancelled by
                    // rebinding, recycling or setAiList never reaches here, so that answer types
                    // out again from the start on its next bind. Messages with equal time values
                    // share one entry.
                    item?.time?.let { time ->
                        printedMessageTimestamps.add(time.toLong())
                        SPManager.savePrintedMessageTimestamps(
                            printedMessageTimestamps
                        )
                    }
                }
            }
        }

        // post rather than postDelayed makes the first three characters appear on the next
        // main-loop turn without waiting PRINT_SPEED_MS.
        handler.post(runnable)
    }

    /**
     * 清除所有动画Handler
     */
    private fun clearAllAnimations() {
        // Cancels the pending callbacks of every Handler, then empties the map so onViewRecycled
        // and bind find no stale entries.
        for (handler in animationHandlers.values) {
            handler.removeCallbacksAndMessages(null)
        }
        animationHandlers.clear()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept so the typewriter and setLoading can scroll; onDetachedFromRecyclerView sets it to
        // null, after which those scrolls are skipped through the null-safe calls.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is ViewHolder) {
            // The entry is removed as well as cancelled, keyed by the position saved in bind, so a
            // recycled view no longer gets typewriter updates meant for its old message.
            animationHandlers.remove(holder.boundPosition)?.removeCallbacksAndMessages(null)
        }
    }

    /**
     * 底部空白 ViewHolder
     */
    class BottomSpaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        /**
         * Only the ViewHolder branch gets data in onBindViewHolder; the spacer and loading holders
         * have nothing to bind.
         */
        return when (viewType) {
            TYPE_BOTTOM_SPACE -> {
                val view = mInflater.inflate(R.layout.item_chat_bottom_space, parent, false)
                BottomSpaceViewHolder(view)
            }

            TYPE_LOADING -> {
                val view = mInflater.inflate(R.layout.adapter_loading, parent, false)
                LoadingViewHolder(view)
            }

            else -> ViewHolder(AdapterAichatBinding.inflate(mInflater, parent, false), this)
        }
    }

    override fun getItemCount(): Int {
        val size = list?.size ?: 0
        // Example: 4 messages while loading give 6 rows, 0 to 3 messages, 4 loading, 5 spacer;
        // without loading there are 5 rows and the spacer is at 4.
        val loadingExtra = if (isLoading) 1 else 0
        // 增加底部空白占位
        return size + loadingExtra + 1
    }

    override fun getItemViewType(position: Int): Int {
        val listSize = list?.size ?: 0
        val loadingExtra = if (isLoading) 1 else 0
        return when {
            // The loading check comes first because, while loading, list.size is the loading row
            // and the spacer moves to list.size + 1.
            isLoading && position == listSize -> TYPE_LOADING
            position == listSize + loadingExtra -> TYPE_BOTTOM_SPACE
            else -> TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder -> {
                // Selection is looked up by adapter position on every bind, so notifyItemChanged
                // after a toggle redraws the checkbox icon.
                val isSelected = selectedPositions.contains(position)
                holder.bind(
                    list?.get(position),
                    position,
                    longClickListener,
                    isMultiSelectMode,
                    isSelected
                )
                // 设置点击事件
                holder.itemView.setOnClickListener {
                    // Outside multi-select mode a row click does nothing; the position captured at
                    // bind time is the one toggled.
                    if (isMultiSelectMode) {
                        if (selectedPositions.contains(position)) {
                            selectedPositions.remove(position)
                        } else {
                            selectedPositions.add(position)
                        }
                        aiChatFragment?.let {
                            // The fragment receives the new count after each toggle, so its
                            // display follows every single change.
                            it.setSelCount(selectedPositions.size)
                        }
                        // Only the tapped row is rebound, which swaps its checkbox drawable
                        // through bind.
                        notifyItemChanged(position)

                    }
                }
            }
        }
    }

    /**
     * 加载中 ViewHolder
     */
    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looks up the CustomLottieView with the id lottie_loading, which must exist in the
         * inflated adapter_loading layout.
         */
        private val lottieLoading: CustomLottieView = itemView.findViewById(R.id.lottie_loading)

        /**
         * Loads the asset animation and starts it as soon as the holder is created, so a newly
         * inserted loading row is animated before its first attach event.
         */
        init {
            // 设置动画资源
            lottieLoading.setAnimationFromAssetsNoPlayAsync(
                "lottie/ai_chat_loading.json",
                true
            )
            // 立即开始播放
            lottieLoading.playAnimation()
            // 监听视图附加/分离事件
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                // Restarts playback whenever the row is attached again, for example after
                // scrolling back into view.
                override fun onViewAttachedToWindow(v: View) {
                    // 视图附加时播放
                    lottieLoading.playAnimation()
                }

                // Stops the animation whenever the row leaves the window.
                override fun onViewDetachedFromWindow(v: View) {
                    // 视图分离时取消动画
                    lottieLoading.cancelAnimation()
                }
            })
        }
    }

    class ViewHolder(
        var mbinding: AdapterAichatBinding,
        var adapter: AiChatAdapter
    ) : RecyclerView.ViewHolder(mbinding.mainLlRoot) {

        val context: Context
            get() = itemView.context

        /**
         * Set in bind and read by onViewRecycled to find which Handler entry belongs to this
         * holder; NO_POSITION until the first bind.
         */
        var boundPosition = RecyclerView.NO_POSITION

        fun bind(
            aiChatModel: AiChatModel?,
            position: Int,
            listener: OnItemLongClickListener?,
            isMultiSelectMode: Boolean,
            isSelected: Boolean
        ) {
            // RecyclerView 会回收 item；若上次绑定加载过图片，需先清空避免新内容错乱
            mbinding.ivQueryPic.setImageDrawable(null)

            // 取消该消息的动画（如果有）
            adapter.animationHandlers[position]?.removeCallbacksAndMessages(null)
            // Must be updated on every bind, since a recycled holder may come back at a different
            // position.
            boundPosition = position

                // Question rows hide every answer view; answer rows below hide every question
                // view, because a recycled holder may keep visibility from either kind.
                if (aiChatModel != null && aiChatModel.type == "1") {
                    val qContent = aiChatModel.content?.takeIf { it.isNotEmpty() }
                    qContent?.let {
                        mbinding.tvQuery.text = it
                    }
                    // An empty or null content clears the text, so a recycled row does not keep
                    // the previous question.
                    if (qContent == null) mbinding.tvQuery.text = ""
                    mbinding.tvQueryTime.text = showTime(aiChatModel.time?.let { it.formatTime() })
                    mbinding.tvQuery.visibility = View.VISIBLE
                    mbinding.tvQueryTime.visibility = View.VISIBLE
                    mbinding.answer.visibility = View.GONE
                    mbinding.tvAnswerTime.visibility = View.GONE
                    mbinding.ivAnswerAvatar.visibility = View.GONE
                    // 如果有图片，显示图片（复用 IMAGE_REQUEST_OPTIONS 减少 Glide 内存/GC）
                    if (!TextUtils.isEmpty(aiChatModel.filePath)) {
                        // Glide loads into the same ImageView it is bound to, and the shared
                        // IMAGE_REQUEST_OPTIONS center-crops the image and shows the system
                        // report-image icon on error.
                        Glide.with(mbinding.ivQueryPic)
                            .load(aiChatModel.filePath)
                            .apply(IMAGE_REQUEST_OPTIONS)
                            .into(mbinding.ivQueryPic)
                        // An image question shows only the picture card; the text view is hidden
                        // even when content is present.
                        mbinding.ivQueryPic.visibility = View.VISIBLE
                        mbinding.cardQueryPic.visibility = View.VISIBLE
                        // 有图片时隐藏文字部分
                        mbinding.tvQuery.visibility = View.GONE
                    } else {
                        mbinding.ivQueryPic.visibility = View.GONE
                        mbinding.cardQueryPic.visibility = View.GONE

                    }

                } else if (aiChatModel != null && aiChatModel.type == "2") {
                    // An answer with empty content hides all content views, leaving a blank row
                    // that still reacts to clicks and the checkbox.
                    if (TextUtils.isEmpty(aiChatModel.content)) {
                        mbinding.answer.text = ""
                        mbinding.answer.visibility = View.GONE
                        mbinding.tvAnswerTime.visibility = View.GONE
                        mbinding.tvQuery.visibility = View.GONE
                        mbinding.ivQueryPic.visibility = View.GONE
                        mbinding.tvQueryTime.visibility = View.GONE
                        mbinding.cardQueryPic.visibility = View.GONE
                        mbinding.ivAnswerAvatar.visibility = View.GONE
                    } else {
                        // 获取header文本
                        val headerText = when (aiChatModel.questionType) {
                            // Only these two question types get a disclaimer header; any other
                            // type, including null, gets none.
                            QuestionType.MEDICAL_RELATED_ISSUE -> HEADER_MEDICAL
                            QuestionType.WEALTH_RELATED_ISSUE -> HEADER_WEALTH
                            else -> null
                        }
                        // 检查这条消息是否已经打印过（用户自己的消息不会进入这里）
                        val hasPrinted =
                            aiChatModel.time?.let { adapter.printedMessageTimestamps.contains(it.toLong()) }
                                ?: false
                        // hasPrinted is false whenever time is null, so such answers type out on
                        // every bind because nothing is ever recorded for them.
                        MPLogger.debug(TAG, "hasPrinted = $hasPrinted")
                        // Both branches set the same visibilities; they differ only in whether the
                        // answer text is animated or set straight away.
                        if (!hasPrinted) {
                            // 第一次显示：流式输出（按字），再渲染 Markdown
                            val fullContent = aiChatModel.content ?: ""
                            // The animation fills mbinding.answer asynchronously, so the time and
                            // visibility lines below apply right away while the text is still
                            // growing.
                            adapter.startTypewriterAnimationWithHeader(
                                mbinding.answer,
                                fullContent,
                                headerText,
                                position,
                                aiChatModel
                            )

                            // 设置时间（先设置，因为是异步渲染）
                            mbinding.tvAnswerTime.text =
                                showTime(aiChatModel.time?.let { it.formatTime() })

                            // 显示头像
                            mbinding.answer.visibility = View.VISIBLE
                            mbinding.tvAnswerTime.visibility = View.VISIBLE
                            mbinding.ivAnswerAvatar.visibility = View.VISIBLE
                            // 隐藏问题部分
                            mbinding.tvQuery.visibility = View.GONE
                            mbinding.ivQueryPic.visibility = View.GONE
                            mbinding.tvQueryTime.visibility = View.GONE
                            mbinding.cardQueryPic.visibility = View.GONE
                        } else {
                            // 已经打印过：直接渲染 Markdown（静态）
                            adapter.mMarkdown?.setMarkdown(
                                mbinding.answer,
                                aiChatModel.content ?: ""
                            )

                            // 如果有header，追加显示
                            headerText?.let {
                                // Matches the typewriter's final step: Markdown first, then a
                                // blank line and the grey header, so animated and static answers
                                // look the same.
                                val existingText = mbinding.answer.text
                                val spanBuilder = adapter.createHeaderSpan(headerText)
                                if (existingText != null) {
                                    val combined = SpannableStringBuilder()
                                    combined.append(existingText)
                                    // Two newlines put one empty line between the rendered
                                    // Markdown and the header.
                                    combined.append("\n\n") // 两个换行，空一行

                                    combined.append(spanBuilder)
                                    mbinding.answer.text = combined
                                } else {
                                    mbinding.answer.text = spanBuilder
                                }
                            }
                            mbinding.tvAnswerTime.text =
                                showTime(aiChatModel.time?.let { it.formatTime() })

                            mbinding.answer.visibility = View.VISIBLE
                            mbinding.tvAnswerTime.visibility = View.VISIBLE
                            mbinding.ivAnswerAvatar.visibility = View.VISIBLE
                            // 隐藏问题部分
                            mbinding.tvQuery.visibility = View.GONE
                            mbinding.ivQueryPic.visibility = View.GONE
                            mbinding.tvQueryTime.visibility = View.GONE
                            mbinding.cardQueryPic.visibility = View.GONE
                        }
                    }

                }

            // 设置多选模式UI
            if (isMultiSelectMode) {
                // The checkbox shows ic_chat_sel or ic_chat_unsel depending on whether this
                // position is in selectedPositions at bind time.
                mbinding.ivCheckbox.visibility = View.VISIBLE
                mbinding.ivCheckbox.setImageResource(if (isSelected) R.drawable.ic_chat_sel else R.drawable.ic_chat_unsel)
            } else {
                mbinding.ivCheckbox.visibility = View.GONE
            }

            // 设置长按事件
            mbinding.tvQuery.setOnLongClickListener { v ->
                listener?.onItemLongClick(position, v, aiChatModel)
                // Returning true consumes the long press, so the view's regular click listener
                // does not also fire.
                true
            }
            mbinding.ivQueryPic.setOnLongClickListener { v ->
                listener?.onItemLongClick(position, v, aiChatModel)
                true
            }
            mbinding.answer.setOnLongClickListener { v ->
                listener?.onItemLongClick(position, v, aiChatModel)
                true
            }

            // 设置图片点击事件
            mbinding.ivQueryPic.setOnClickListener {
                // Builds a one-item list from this message's filePath; the preview opens at index
                // 0.
                val imageItem = ImageItem(
                    "1",
                    aiChatModel?.filePath,
                    null,
                    "",
                    0L,
                    0,
                    false
                )
                val imageList = listOf(imageItem)

                // Uses the holder's itemView context, so the preview starts from whatever context
                // the RecyclerView was inflated with.
                ImagePreviewActivity.start(context, imageList, 0, false)
            }
        }

        /**
         * Returns null for null input. If the string contains today's yyyy-MM-dd text in the
         * device locale, it returns everything after the first space, i.e. just the time part; any
         * other string comes back unchanged.
         */
        fun showTime(timeStr: String?): String? {
            timeStr?.let {
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val todayDate = sdf.format(Date()) // 直接得到当天日期字符串
                if (timeStr.contains(todayDate)) {
                    // If there is no space, indexOf gives -1, the start index becomes 0, and the
                    // whole string is returned.
                    val range = timeStr.substring(
                        timeStr.indexOf(" ") + 1,
                        timeStr.length
                    )
                    return range
                }
            }
            return timeStr
        }
    }
}
