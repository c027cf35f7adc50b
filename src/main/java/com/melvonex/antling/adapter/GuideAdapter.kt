/*
 * Shows a list of onboarding guide pages, each with text, a static image or a Lottie animation,
 * and an optional carousel of AI chat examples. bind() fills one page's views. The attach and
 * detach callbacks start and stop a timer that advances the carousel on a shared main-thread
 * handler, tracked by adapter position. Lottie playback is only paused on detach or recycle, so a
 * later attach or bind can resume it without reloading. Call release() when the adapter is
 * discarded so no scroll callbacks stay queued.
 */
package com.melvonex.antling.adapter

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.melvonex.antling.R
import com.melvonex.antling.databinding.ItemGuidePageBinding
import com.melvonex.antling.model.GuidePage
import com.melvonex.antling.util.UILanguageMapper
import com.melvonex.antling.view.PagerIndicatorView
import java.lang.ref.WeakReference

class GuideAdapter(private val guidePages: List<GuidePage>) : 
    RecyclerView.Adapter<GuideAdapter.GuideViewHolder>() {

    /**
     * One main-thread handler serves every auto-scroll runnable, so release() can cancel them all
     * in one call.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Runnables are stored by adapter position so that stopAutoScroll can find the one that
     * startAutoScroll posted for the same holder.
     */
    private val autoScrollRunnables = mutableMapOf<Int, AutoScrollRunnable>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
        val binding = ItemGuidePageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GuideViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GuideViewHolder, position: Int) {
        holder.bind(guidePages[position], position)
    }

    override fun onViewAttachedToWindow(holder: GuideViewHolder) {
        super.onViewAttachedToWindow(holder)
        
        // Start automatic scrolling for AI chat examples
        startAutoScroll(holder)
        
        // Resume Lottie animation when page becomes visible,
        // but only if the animation has already been loaded by bind().
        val position = holder.adapterPosition
        // adapterPosition is NO_POSITION (-1) while the holder is not bound to an item, so it must
        // be checked before indexing guidePages.
        if (position != RecyclerView.NO_POSITION && position < guidePages.size) {
            val page = guidePages[position]
            // The animation is resumed only when the view reports its data ready. Otherwise the
            // asynchronous load that bind() started is left to run, and no second load is started
            // here.
            if (page.lottieAnimPath.isNotEmpty() && holder.binding.guideLottieView.isDataReady()) {
                // Only resume — do NOT trigger a new animation here.
                holder.binding.guideLottieView.resumeAnimation()
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: GuideViewHolder) {
        super.onViewDetachedFromWindow(holder)
        
        // Stop automatic scrolling
        stopAutoScroll(holder)
        
        // Pause Lottie animation without releasing it
        if (holder.binding.guideLottieView.isAnimating()) {
            // Pausing keeps the loaded animation, so the next onViewAttachedToWindow can resume it
            // through the isDataReady check.
            holder.binding.guideLottieView.pauseAnimation()
        }
    }

    override fun onViewRecycled(holder: GuideViewHolder) {
        super.onViewRecycled(holder)
        
        // Pause animation when view is recycled, without releasing it
        if (holder.binding.guideLottieView.isAnimating()) {
            // Recycling also only pauses. bind() later either resumes the same loaded path or
            // loads a different one.
            holder.binding.guideLottieView.pauseAnimation()
        }
    }

    override fun getItemCount(): Int = guidePages.size

    /**
     * Passing null to removeCallbacksAndMessages removes every pending runnable on this handler.
     * Without this call, each scroll chain keeps reposting itself every 3000 ms while its holder
     * is still reachable.
     */
    fun release() {
        autoScrollRunnables.clear()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Only pages with chat examples get a timer. The first advance happens 3000 ms after the view
     * is attached.
     */
    private fun startAutoScroll(holder: GuideViewHolder) {
        val position = holder.adapterPosition
        if (position != RecyclerView.NO_POSITION && position < guidePages.size) {
            val page = guidePages[position]
            if (page.aiChatExamples.isNotEmpty()) {
                val runnable = AutoScrollRunnable(WeakReference(holder))
                autoScrollRunnables[position] = runnable
                handler.postDelayed(runnable, 3000L)
            }
        }
    }

    /**
     * The runnable is looked up by the holder's current position, the same key that
     * startAutoScroll used.
     */
    private fun stopAutoScroll(holder: GuideViewHolder) {
        val position = holder.adapterPosition
        if (position != RecyclerView.NO_POSITION) {
            val runnable = autoScrollRunnables.remove(position)
            if (runnable != null) {
                handler.removeCallbacks(runnable)
            }
        }
    }

    /**
     * The holder is held weakly, so a queued runnable does not keep it alive. If the holder has
     * been collected, run() does nothing and does not repost, which ends the chain.
     */
    private inner class AutoScrollRunnable(private val viewHolderRef: WeakReference<GuideViewHolder>) : Runnable {
        override fun run() {
            viewHolderRef.get()?.let { vh ->
                val bannerContainer = vh.binding.aiChatBannerContainer
                val viewPager = bannerContainer.findViewById<ViewPager2>(R.id.ai_chat_banner)
                val currentItem = viewPager.currentItem
                val itemCount = viewPager.adapter?.itemCount ?: 0
                if (itemCount > 0) {
                    // The carousel wraps around: with 4 items and currentItem 3, (3 + 1) % 4 = 0,
                    // so it returns to the first example.
                    val nextItem = (currentItem + 1) % itemCount
                    viewPager.currentItem = nextItem
                    // The runnable reposts itself until removeCallbacks or release() stops it. If
                    // the banner has no adapter or no items, it does not repost.
                    handler.postDelayed(this, 3000L)
                }
            }
        }
    }

    /**
     * The holder keeps its page-change callback so that a rebind can unregister the old one before
     * adding a new one.
     */
    class GuideViewHolder(val binding: ItemGuidePageBinding) : RecyclerView.ViewHolder(binding.root) {
        private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

        fun bind(guidePage: GuidePage, position: Int) {


            // 中文时标题水平排列，否则垂直排列
             binding.itemGuideTitleContainer.setOrientation(if (UILanguageMapper.isChinese()) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL)
            // 文字大小设置
            val lastTypeface = if (UILanguageMapper.isChinese()) R.style.TextAppearance_Bold_32 else R.style.TextAppearance_Bold_26
            // Title and subtitle share one text style: Bold_32 for Chinese UI and Bold_26
            // otherwise.
            binding.guideTitle.setTextAppearance(lastTypeface)
            binding.guideSubtitle.setTextAppearance(lastTypeface)

            val descTypeface = if (UILanguageMapper.isChinese()) R.style.TextAppearance_Bold_32 else R.style.TextAppearance_Bold_26
            // The description uses the same language test to pick between the same two styles.
            binding.guideDescription.setTextAppearance(descTypeface)


            Glide.with(binding.guideImage.context)
                .load(guidePage.imageRes)
                .into(binding.guideImage)


            // Handle text content
            binding.guideTitle.text = guidePage.title
            binding.guideSubtitle.text = guidePage.subtitle
            binding.guideDescription.text = guidePage.description

            // Handle indicator text
            binding.guideIndicator.text = guidePage.indicator

            // Handle title icon
            binding.guideTitleIcon.setImageResource(guidePage.titleIconRes)


            // The hint shows only when it has text and the UI is Chinese. Its text is still set in
            // every case.
            binding.guideExtraHint.visibility = if (guidePage.extraHint.isNotEmpty() && UILanguageMapper.isChinese()) View.VISIBLE else View.GONE


            binding.guideExtraHint.text = guidePage.extraHint

            // A resource id of 0 means there is no image. The else branch clears the text so a
            // recycled holder does not show the previous page's status.
            if (guidePage.videoStopImage != 0) {
                binding.itemGuideVideoStopIv.visibility = View.VISIBLE
                binding.itemGuideVideoStopIv.setImageResource(guidePage.videoStopImage)
                binding.itemGuideVideoStopDescribeTv.text = guidePage.videoStatus
            } else {
                binding.itemGuideVideoStopIv.visibility = View.GONE
                binding.itemGuideVideoStopDescribeTv.text = ""
            }


            // The same 0-means-absent rule applies here, and the text is cleared for the same
            // reason.
            if (guidePage.tryImage != 0) {
                binding.itemGuideDescribeIv.visibility = View.VISIBLE
                binding.itemGuideDescribeIv.setImageResource(guidePage.tryImage)
                binding.itemGuideDescribeTv.text = guidePage.tryTitle
            } else {
                binding.itemGuideDescribeIv.visibility = View.GONE
                binding.itemGuideDescribeTv.text = ""
            }

            // 处理 Lottie 动画显示
            if (guidePage.lottieAnimPath.isNotEmpty()) {
                // 显示 Lottie 动画，隐藏 ImageView
                binding.guideLottieView.visibility = View.VISIBLE
                binding.guideImage.visibility = View.GONE

                // 检查 Lottie 动画是否已经加载且路径匹配
                // 如果已经加载且路径匹配，则直接恢复动画；否则异步重新设置动画
                if (binding.guideLottieView.isLoaded() && 
                    binding.guideLottieView.getAnimationPath() == guidePage.lottieAnimPath) {
                    // 动画已经加载，直接恢复播放（如果没有播放）
                    if (!binding.guideLottieView.isAnimating()) {
                        binding.guideLottieView.resumeAnimation()
                    }
                } else {
                    // 异步设置 Lottie 动画
                    binding.guideLottieView.setAnimationFromAssetsAsync(guidePage.lottieAnimPath)
                }
            } else {
                // 没有 Lottie 动画，显示普通 ImageView
                binding.guideLottieView.visibility = View.GONE
                binding.guideImage.visibility = View.VISIBLE

                // 暂停并释放当前的 Lottie 动画资源
                if (binding.guideLottieView.isAnimating()) {
                    binding.guideLottieView.pauseAnimation()
                }
                // Pages without an animation release the view's animation, so a holder reused from
                // an animated page does not keep the old one.
                binding.guideLottieView.release()
            }

            // Handle AI chat examples if present
            if (guidePage.aiChatExamples.isNotEmpty()) {
                binding.aiChatBannerContainer.visibility = View.VISIBLE
                binding.guideTitle.visibility = View.GONE
                binding.guideSubtitle.visibility = View.GONE
                binding.guideDescription.visibility = View.GONE
                
                // A new banner adapter is built on every bind, and the indicator below is reset to
                // the first dot to match.
                val chatBannerAdapter = ChatBannerAdapter(guidePage.aiChatExamples)
                // Use the ViewPager2 inside the included layout
                val viewPager = binding.aiChatBannerContainer.findViewById<ViewPager2>(R.id.ai_chat_banner)
                viewPager.adapter = chatBannerAdapter
                val indicator = binding.aiChatBannerContainer.findViewById<PagerIndicatorView>(R.id.banner_indicator)
                indicator.count = guidePage.aiChatExamples.size
                indicator.currentPosition = 0
                // Keeps one neighbouring page on each side.
                viewPager.offscreenPageLimit = 1  // Keep only 1 item on each side
                // Without unregistering the previous callback, every rebind would stack another
                // listener on the same ViewPager2.
                pageChangeCallback?.let { viewPager.unregisterOnPageChangeCallback(it) }
                viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // Setting currentItem also triggers onPageSelected, so the indicator
                        // follows both user swipes and auto-scroll steps.
                        indicator.currentPosition = position
                    }
                }.also { pageChangeCallback = it })
            } else {
                // The text views are made visible again because this holder may have hidden them
                // earlier while bound to a chat page.
                binding.aiChatBannerContainer.visibility = View.GONE
                binding.guideTitle.visibility = View.VISIBLE
                binding.guideSubtitle.visibility = View.VISIBLE
                binding.guideDescription.visibility = View.VISIBLE
            }
        }
    }
}
