/*
 * Renders a chat answer as a typewriter stream. A ValueAnimator counts an integer index from the
 * last printed position up to the current text length, and each frame shows that prefix of either
 * a parsed markdown Spanned or the raw message. updateData receives each longer version of the
 * message and chooses the path: the markdown parser normally, or raw typing when a config flag is
 * set, the text holds a table delimiter row, or parsing failed earlier. Speed is a per-character
 * duration from config, shortened inside code blocks, and the newest characters fade in through
 * alpha spans. Progress is copied into StreamPrintTextData so a recycled view can resume through
 * resetData, and completion is reported to the adapter, the chat controller, the listener and the
 * speed checker.
 */
package com.mpaas.ai.expression.md;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.alipay.android.phone.myassistant.chat.markdown.MarkdownBlockVisitor;
import com.alipay.android.phone.myassistant.chat.markdown.MarkdownParser;
import com.alipay.android.phone.myassistant.chat.markdown.widget.BaseMarkdownTextView;
import com.alipay.mobile.common.logging.LogCatLog;
import com.mpaas.ai.agent.chat.IChatController;
import com.mpaas.ai.api.ResourceIds;
import com.mpaas.ai.kernel.common.ResourceUtils;

import io.noties.markwon.core.spans.CodeBlockSpan;
import io.noties.markwon.utils.ConfigHelper;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One animator per view is reused across all chunks of a message. The index fields below are
 * cleared by resetData and moved forward mainly by the animator's update listener and by the
 * restore calls.
 */
public class LuiStreamPrintTextView extends BaseMarkdownTextView implements MarkdownBlockVisitor {
    private static final String TAG = "MA_StreamPrintTextView";

    /**
     * Lifecycle of one message: STARTED while chunks print, FINISHED when the animator catches up
     * with the text received so far, and COMPLETED when it catches up and the response reports
     * that no further chunk follows.
     */
    public enum StreamPrintStatus {
        UN_STARTED,
        STARTED,//流式输出中
        FINISHED,//流式输出结束
        COMPLETED//全部结束（返回结果不再有 has_next=true)
    }

    // 打字速度
    private static final int GRADIANT_COUNT = 10;
    /**
     * Once past the first few indices, frames render only at multiples of this value, which limits
     * re-layouts. With 3, a run to 10 renders whichever of 1, 2, 3, 6, 9 and 10 the animator
     * reaches.
     */
    private static final int ONCE_TIME_PRINT_WORDS = 3;
    private static final int ONCE_TIME_PRINT_WORDS_N_THINK = 10;
    /**
     * Default milliseconds per character. The animator's total duration is this value times the
     * number of characters still to print.
     */
    private static final int SINGLE_CHARACTER_DURATION = 10; //ms

    private IChatAdapter chatAdapter;
    /**
     * Parsed markdown whose prefix is shown on the markdown path. There its length is textCount,
     * and its ForegroundColorSpan and CodeBlockSpan entries drive the fading and the code-block
     * speed.
     */
    private Spanned markdown;
    /**
     * Per-message model that receives status and currentPrintIndex, so progress survives view
     * recycling.
     */
    public StreamPrintTextData data;

    private Context context;
    private ValueAnimator textAnimation;
    /**
     * Prefix currently displayed. On the markdown path each frame replaces it with a new
     * subSequence of markdown, so fade spans added to it are never set on markdown itself.
     */
    private SpannableStringBuilder spannableStringBuilder;
    private StringBuffer stringBuffer = new StringBuffer();
    private ValueAnimator.AnimatorUpdateListener animationUpdateListener;
    /**
     * Last animator value acted on. A repeated value renders nothing.
     */
    private int prevIndex = 0;
    /**
     * Number of characters printed so far. -1 means nothing has printed yet, and the next start
     * then runs from index 1.
     */
    private int currentIndex = -1;
    private int baseFontColor = DEFAULT_PRINT_TEXT_COLOR;
    /**
     * Set by restoreData so that the next new animator starts at the restored index instead of 1.
     * It is cleared as soon as that animator is built.
     */
    private boolean isViewReuse = false;

    private static final String KEY_CODE_BLOCK_STREAM_SPEED_OFFSET = "code_block_speed_offset";

    private static final String KEY_FORCE_USE_ORIGINAL_TEXT_ANIMATOR = "use_original_text_animator";

    /**
     * Milliseconds per character, changed by config callbacks, thinking mode and code-block
     * acceleration. It is read only when an animator starts or restarts.
     */
    private int duration = SINGLE_CHARACTER_DURATION;//一个字的打字时长

    /**
     * True when raw msg text is streamed and parsed again on every frame, instead of revealing a
     * Spanned that was parsed beforehand.
     */
    private boolean forceUseOriginalTextAnimation = false;
    private boolean configForceUseOriginalTextAnimation = false;
    /**
     * Stays set after a parse exception in updateData, so later chunks of the message keep the raw
     * path until resetData clears it.
     */
    private boolean markwonParseError = false;
    private StreamPrintStatus textPrintStatus = StreamPrintStatus.UN_STARTED;

    /**
     * End offset of the code block currently printing at the faster speed; null when no block is
     * active.
     */
    private Integer codeBlockEndIndex;

    private View.OnLayoutChangeListener onLayoutChangeListener;
    private StreamPrintTextSpeedChecker speedChecker;
    //  设置一个变量定义总长度
    private int textCount;
    /**
     * Length seen at the previous start. startAnimationInner compares it with textCount to detect
     * a final chunk that added no characters.
     */
    private int prevTextCount;
    public static final int DEFAULT_PRINT_TEXT_COLOR = 0xFF1F3B63;
    public static final int DEEP_THINKING_PRINT_TEXT_COLOR = 0x990E489A;
    /**
     * Buffer type passed to setText on the markdown path.
     */
    private TextView.BufferType bufferType;
    /**
     * Run after every rendered frame on the markdown path.
     */
    private Runnable onComplete;

    private MarkdownParser markdownParser;

    private IChatController chatController;

    private boolean isNeedForbiddenRemovePopUpWindow;

    // 动画监听接口
    public interface TextAnimationListener {
        void animationFinish(StreamPrintTextData data);
    }

    private TextAnimationListener textAnimationListener;
    private Boolean isPreLoadCreate = false;

    /**
     * When false, frames are shown without the trailing fade spans.
     */
    private Boolean isGradiantColorAnimate = true;

    /**
     * Milliseconds taken off SINGLE_CHARACTER_DURATION inside code blocks; 0 turns acceleration
     * off. With the default of 5, code prints at 5 ms per character.
     */
    private int codeBlockSpeedOffset;
    /**
     * Static, so the first instance to read the setting fills it and every later instance shares
     * the value.
     */
    private static Float sysAnimatorScale = null;

    public LuiStreamPrintTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Variant that takes a preload flag, stored before init runs.
     */
    public LuiStreamPrintTextView(Context context, AttributeSet attrs, Boolean isPreLoadCreate) {
        super(context, attrs);
        this.isPreLoadCreate = isPreLoadCreate;
        init(context);
    }

    public LuiStreamPrintTextView(Context context) {
        this(context, null);
    }

    public LuiStreamPrintTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private boolean isThinking = false;
    private boolean hasDeepThinkingEnd = false;
    private boolean hasInitDurationConfig = false;

    /**
     * Paint for the thinking bar; updateThinking sets its colour and stroke on every call.
     */
    private Paint paintThink = new Paint();
    private static final int THINK_LINE_WIDTH = 3;
    /**
     * Gap in pixels between the thinking bar and the bottom of the view; it is also the bar's
     * fixed end near the top.
     */
    private static final int THINK_PADDING_SPACE = Utils.dpToPx(1f);

    private View viewParent ;
    /**
     * Applies or removes the deep-thinking style: a muted colour, 13dp text, and a 24dp left
     * indent that leaves room for the bar drawn in onDraw. Leaving thinking mode restores the
     * colour and padding but not the text size.
     */
    public void updateThinking(boolean isThinking) {
        this.isThinking = isThinking;
        paintThink.setColor(Color.parseColor("#1f1677ff"));
        paintThink.setStrokeWidth(THINK_LINE_WIDTH);
        paintThink.setAntiAlias(true);
        if (this.isThinking) {
            baseFontColor = DEEP_THINKING_PRINT_TEXT_COLOR;
            setTextColor(baseFontColor);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            int padding = Utils.dpToPx(24f);
            setPadding(padding, 0, 0, 0);
        } else {
            baseFontColor = DEFAULT_PRINT_TEXT_COLOR;
            setPadding(0, 0, 0, 0);
        }
        // In thinking mode this loads the thinking-speed config once. Otherwise it forces 10 ms,
        // replacing any speed set earlier from config.
        updateDuration(SINGLE_CHARACTER_DURATION);
    }

    public void updateDeepThinkingEnd(boolean hasDeepThinkingEnd) {
        this.hasDeepThinkingEnd = hasDeepThinkingEnd;
    }

    public boolean isHasDeepThinkingEnd() {
        return hasDeepThinkingEnd;
    }

    /**
     * Draws the text first, then, in thinking mode, a thin bar inside the left indent.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isThinking) {
            // 左边处理思考逻辑
            float startX = Utils.dpToPx(8f);
            // The bar is 3px wide at x = 8dp and spans vertically between THINK_PADDING_SPACE and
            // endY. endY is at least 16dp, so a short view still shows a bar: a 100dp-high view
            // gives an endY of 99dp, and a 10dp one gives 16dp.
            float startY = this.getHeight();
            float endX = startX + THINK_LINE_WIDTH;
            float endY = Math.max(startY - THINK_PADDING_SPACE, Utils.dpToPx(16f));
            canvas.drawRect(startX, endY, endX, THINK_PADDING_SPACE, paintThink);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setChatController(IChatController chatController) {
        this.chatController = chatController;
    }

    /**
     * Guarded so the thinking-speed config and its change listener are registered only once per
     * view. Later calls in thinking mode keep whatever duration is current.
     */
    private void initDurationConfig() {
        if (hasInitDurationConfig) {
            return;
        }
        duration = ZxbConfigService.instance().getConfigInt("single_character_duration_think", SINGLE_CHARACTER_DURATION, new ZxbConfigService.OnConfigChangeListener() {
            @Override
            public void onChanged(String str) {
                // A non-numeric config value is logged and leaves duration unchanged.
                try {
                    duration = Integer.parseInt(str);
                    LogCatLog.d(TAG, "updateDuration onChanged duration=" + duration);
                } catch (Throwable e) {
                    LogCatLog.d(TAG, "updateDuration onChanged e:" + e.getMessage());
                }
            }
        });
        hasInitDurationConfig = true;
    }

    /**
     * In thinking mode the argument is ignored and the thinking config is used instead.
     */
    public void updateDuration(int duration) {
        if (isThinking) {
            initDurationConfig();
        } else {
            this.duration = duration;
        }
    }

    /**
     * Sets up the speed config, parser, listeners and text styling. Each constructor path reaches
     * this exactly once.
     */
    private void init(Context context) {
        long time = SystemClock.elapsedRealtime();
        this.context = context;
        // Config callbacks go through updateDuration, so they have no effect while in thinking
        // mode. A new value only applies from the next animator start or restart.
        updateDuration(ZxbConfigService.instance().getConfigInt("single_character_duration", SINGLE_CHARACTER_DURATION, new ZxbConfigService.OnConfigChangeListener() {
            @Override
            public void onChanged(String str) {
                try {
                    updateDuration(Integer.parseInt(str));
                    LogCatLog.d(TAG, "onChanged duration=" + duration);
                } catch (Throwable e) {
                    LogCatLog.d(TAG, "onChanged e:" + e);
                }
            }
        }));

        spannableStringBuilder = new SpannableStringBuilder();
        markdownParser = MarkdownParserInitializer.get(this.getContext());

        onLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only logs when the parent grows taller. resetData attaches this listener, and a
                // finished stream removes it.
                if ((bottom - top) > (oldBottom - oldTop) && data != null) {
                    LogCatLog.d(TAG, "onLayoutChange: " + data.msg + ", oldBottom=" + oldBottom + ", bottom=" + bottom);
                }
            }
        };

        // Per-frame step: it filters the animator value, builds the visible prefix, styles and
        // shows it, then scrolls the list and feeds the speed checker.
        animationUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //  获取动画更新值
                int index = (int) valueAnimator.getAnimatedValue();
                // Ignores callbacks from any animator that is no longer this view's current one.
                if (valueAnimator != textAnimation) {
                    LogCatLog.d(TAG, "valueAnimator != textAnimation; " + valueAnimator.toString());
                    return;
                }
                if (prevIndex == index) {
                    return;
                }
                // Throttle: a value at or above ONCE_TIME_PRINT_WORDS that is not a multiple of it
                // is skipped, except the final index, so the full text always shows. With
                // textCount 11, values 4, 5 and 7 are skipped, while 3, 6 and 11 render.
                if (index % ONCE_TIME_PRINT_WORDS != 0 && index >= ONCE_TIME_PRINT_WORDS && index != textCount) {
                    return;
                }
                prevIndex = index;

                // Stops printing when Utils reports that the hosting Activity is no longer alive.
                if (context instanceof Activity && !Utils.isActivityAlive((Activity) context)) {
                    textAnimation.cancel();
                    return;
                }

                // The textCount case renders the last frame again even when the index did not
                // move.
                if (currentIndex != index || currentIndex == textCount) {
                    setStreamingPrintText(index);
                    currentIndex = index;
                    if(data!=null) {
                        data.currentPrintIndex = currentIndex;
                    }
                    try {
                        // Raw path: the parser parses and displays the raw prefix on every frame.
                        // Fading and onComplete are not applied on this path.
                        if (forceUseOriginalTextAnimation) {
                            markdownParser.setMarkwonText(LuiStreamPrintTextView.this, spannableStringBuilder.toString(), false, data.queryId);
                        } else {
                            // Order matters here. The speed check reads the currentIndex that was
                            // just updated, and the fade spans must be in place before setText
                            // shows the builder.
                            accelerateCodeBlockAnimationSpeed();  // 是否需要加速渲染代码块
                            if (getGradiantColorAnimate()) {
                                gradiantColorAnimateText();  // 文字的颜色的渐变动画
                            }
                            setText(spannableStringBuilder, bufferType);
                            if (onComplete != null) {
                                onComplete.run();
                            }
                        }
                        // Skipped when rendering throws, because the catch below takes over.
                        setRecyclerViewScrollToBottom();  // 滚动的到底部

                        // 流式打印速度检测
                        if (speedChecker != null) {
                            speedChecker.checkIfStreamPrintSoSlow(currentIndex, textCount, data);
                        }
                    } catch (Throwable e) {
                        // Any rendering failure falls back to showing the prefix through
                        // Html.fromHtml, using the overload with a mode flag from API 24 onward.
                        LogCatLog.e(TAG, "animationUpdateListener--:getMarkdownParser:" + e.getMessage(), e);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            setText(Html.fromHtml(spannableStringBuilder.toString(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            setText(Html.fromHtml(spannableStringBuilder.toString()));
                        }
                    }
                }
            }
        };
        // Default 16dp text; updateThinking may change it to 13dp.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // 调整行间距
        setLineSpacing(Utils.dpToPx(context, 3f), 1.2f);
        // Both values are read from ConfigHelper once, when the view is created, and are not
        // refreshed afterwards.
        codeBlockSpeedOffset = ConfigHelper.getInt(KEY_CODE_BLOCK_STREAM_SPEED_OFFSET, 5, false);
        configForceUseOriginalTextAnimation = ConfigHelper.getBoolean(KEY_FORCE_USE_ORIGINAL_TEXT_ANIMATOR, false, false);
        speedChecker = new StreamPrintTextSpeedChecker();
        initSysAnimatorScale();
        LogCatLog.d(TAG, "init costTime=" + (SystemClock.elapsedRealtime() - time));
    }

    /**
     * Fills the static scale on first use. If the setting is missing, the value stays null and the
     * next instance tries again. A scale of 0 makes system animators end at once, which would show
     * the stream in one step, so that case gets its own log line.
     */
    private void initSysAnimatorScale() {
        if (sysAnimatorScale == null) {
            // 读取系统动画时长缩放比例
            try {
                sysAnimatorScale = Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE);
                if (sysAnimatorScale == 0) {
                    LogCatLog.d(TAG, "initSysAnimatorScale is 0");
                }
                LogCatLog.d(TAG, "initSysAnimatorScale=" + sysAnimatorScale);
            } catch (Settings.SettingNotFoundException e) {
                LogCatLog.d(TAG, "initSysAnimatorScale e=" + e);
            }
        }
    }

    /**
     * Sets spannableStringBuilder to the first index characters of the text for the active path.
     * Empty text leaves the builder untouched.
     */
    private void setStreamingPrintText(int index) {
        if (forceUseOriginalTextAnimation) {
            spannableStringBuilder.clear();
            if (!TextUtils.isEmpty(data.msg)) {
                try {
                    // Raw path: the builder is cleared and refilled with the raw prefix. An index
                    // past the end falls back to the whole message.
                    spannableStringBuilder.append(data.msg.substring(0, index));
                } catch (Throwable ex) {
                    LogCatLog.e(TAG, "animationUpdateListener--spannableStringBuilder:", ex);
                    if (index <= data.msg.length()) {
                        spannableStringBuilder.append(data.msg.substring(0, index));
                    } else {
                        spannableStringBuilder.append(data.msg);
                        LogCatLog.e(TAG, "animationUpdateListener:index >= data.msg.length()");
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(markdown)) {
                try {
                    // The cast works when markdown is a SpannableStringBuilder, whose subSequence
                    // keeps spans. Otherwise, or when index is out of range, the catch copies the
                    // prefix into the existing builder, or the whole markdown when index exceeds
                    // its length.
                    spannableStringBuilder = ((SpannableStringBuilder) markdown.subSequence(0, index));
                } catch (Throwable ex) {
                    LogCatLog.e(TAG, "animationUpdateListener--spannableStringBuilder:", ex);
                    spannableStringBuilder.clear();
                    if (index <= markdown.length()) {
                        spannableStringBuilder.append(markdown.subSequence(0, index));
                    } else {
                        spannableStringBuilder.append(markdown);
                        LogCatLog.e(TAG, "animationUpdateListener:index >= data.msg.length()");
                    }
                }
            }
        }
    }

    /**
     * 文字从白逐渐到灰色
     */
    private void gradiantColorAnimateText() {
        // No fade is added on the final frame. Since the markdown path builds a fresh subSequence
        // each frame, the complete text then shows at full opacity.
        if (currentIndex == textCount) {
            return;
        }
        /**
         * 此处只执行渐变GRADIANT_COUNT个字的动画
         */
        for (int i = currentIndex - GRADIANT_COUNT + 1; i <= currentIndex; i++) {
            // Covers the last GRADIANT_COUNT positions up to currentIndex. Positions below
            // ONCE_TIME_PRINT_WORDS are never faded. currentIndex itself is skipped because the
            // prefix ends just before it. For example, currentIndex 20 fades positions 11 to 19.
            if (i < ONCE_TIME_PRINT_WORDS) {
                continue;
            }
            int color = calculateColor(i);
            if (i != currentIndex) {
                spannableStringBuilder.setSpan(new ForegroundColorSpan(color), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * 所有文字的颜色根据不同的图层计算
     *
     * @param index 文本下标值
     * @return 颜色
     */
    private int calculateColor(int index) {
        // Reads spans from markdown, so it is used only on the markdown path, where markdown is
        // set.
        int color = baseFontColor;   // 默认字体颜色
        // The markdown's own colour is kept when it has one, and only the alpha is replaced.
        // Otherwise baseFontColor is used, which depends on thinking mode.
        ForegroundColorSpan[] spans = markdown.getSpans(index, index + 1, ForegroundColorSpan.class);
        if (spans.length > 0) {
            color = spans[0].getForegroundColor();
        }
        //   在原来的颜色基础上精简alpha值
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Alpha is scaled to the range 0..255 and truncated; for example, 0.9 becomes 229.
        return Color.argb((int) (calculateAlpha(index) * 255), red, green, blue);
    }

    /**
     * @param index 文本下标值
     * @return 透明度
     */
    private float calculateAlpha(int index) {
        // Opacity falls toward the newest character. Past 10 printed characters, n is the distance
        // from currentIndex: with currentIndex 20, position 11 gets 0.9 and position 19 gets 0.1.
        // Up to 10 printed, n is GRADIANT_COUNT - index, so position 3 gets 0.7. A zero is raised
        // to 1 so that no faded character is fully transparent.
        int n = currentIndex > GRADIANT_COUNT ? currentIndex - index : (GRADIANT_COUNT - index);
        if (n == 0) {
            n = 1;
        }
        return n / (float) GRADIANT_COUNT;
    }

    /**
     * Reports whether currentIndex lies inside a code block. It caches the block's end so the span
     * lookup is skipped until printing passes it. Once printing passes a cached block, normal
     * speed is restored before checking whether a new block starts at that position.
     */
    private boolean isCodeBlockInProgress() {
        if (codeBlockSpeedOffset == 0) {
            return false; // 不加速渲染代码块
        }

        if (codeBlockEndIndex != null) { // 保存当前代码块的endIndex
            if (currentIndex < codeBlockEndIndex) {
                return true;
            } else {
                // 当前代码块 渲染结束，恢复字符流式输出
                restoreCodeBlockAnimationSpeed();
            }
        }

        // 当前字符是否在代码块内
        CodeBlockSpan[] array = markdown.getSpans(currentIndex, currentIndex + 1, CodeBlockSpan.class);
        // With no CodeBlockSpan at this character, the cache is cleared so the next check does a
        // fresh lookup.
        if (array.length == 0) {
            codeBlockEndIndex = null;
            return false;
        } else {
            // 更新当前代码块的endIndex
            codeBlockEndIndex = markdown.getSpanEnd(array[0]);
            LogCatLog.d(TAG, "onAnimationUpdate index:" + currentIndex + ", codeBlockEndIndex:" + codeBlockEndIndex);
            return true;
        }
    }

    /**
     * Switches to the faster code-block speed on entering a block; the duration check makes later
     * frames inside the block do nothing. It is skipped in thinking mode, where the speed comes
     * from the thinking config.
     */
    private void accelerateCodeBlockAnimationSpeed() {
        // 当前不处于代码块，或处于思考模式（时长不随代码块变化），不进行处理
        if (isThinking || !isCodeBlockInProgress()) {
            return;
        }

        // 加速渲染或者已经加速，不用重复处理
        if (duration == SINGLE_CHARACTER_DURATION - codeBlockSpeedOffset) {
            return;
        }

        // 重启动画
        updateDuration(SINGLE_CHARACTER_DURATION - codeBlockSpeedOffset);
        // Restarts the running animator so the new per-character duration applies to the remaining
        // characters.
        restartTextAnimation();
        LogCatLog.d(TAG, "onAnimationUpdate accelerate index:" + currentIndex);
    }

    /**
     * Returns to the default speed after a block ends. Because it compares against the constant, a
     * speed chosen by config is also replaced by 10 ms here.
     */
    private void restoreCodeBlockAnimationSpeed() {
        // 恢复渲染 或者 已经恢复，不用重复处理
        if (duration == SINGLE_CHARACTER_DURATION) {
            return;
        }

        LogCatLog.d(TAG, "onAnimationUpdate restore speed:" + currentIndex);
        // 重启动画
        updateDuration(SINGLE_CHARACTER_DURATION);
        restartTextAnimation();
    }

    /**
     * Only a running animator is restarted. Its range becomes currentIndex..textCount and its
     * length becomes duration times the characters left; 150 characters left at 5 ms gives 750 ms.
     * cancel fires the end callback with isCancelled set, so finish handling is skipped, but
     * processNext and the FINISH state still run before start sets PROCESSING again.
     */
    private void restartTextAnimation() {
        if (textAnimation != null && textAnimation.isRunning()) {
            textAnimation.cancel();
            // 重新设置动画时长
            if (currentIndex != -1) {
                textAnimation.setIntValues(currentIndex, textCount);
            } else {
                textAnimation.setIntValues(0, textCount);
            }
            int left = (textCount - currentIndex);
            int totalTime = duration * left;
            textAnimation.setDuration(totalTime);
            textAnimation.start();
        }
    }

    /**
     * Looks up the markwon table movement method by name through reflection. If the class or
     * method is absent, the failure is only logged and the current movement method stays.
     */
    private void setTableAwareMovementMethod() {
        try {
            // 使用反射来调用 TableAwareMovementMethod.create() 方法
            Class<?> clazz = Class.forName("io.noties.markwon.ext.tables.TableAwareMovementMethod");
            Method method = clazz.getDeclaredMethod("create");
            MovementMethod movementMethod = (MovementMethod) method.invoke(null);
            // 设置 MovementMethod
            setMovementMethod(movementMethod);
        } catch (Exception e) {
            LogCatLog.e(TAG, "setMovementMethod e:", e);
        }
    }

    @Override
    public void isCodeBlock(boolean isCodeBlock) {
    }

    @Override
    public void isTableBlock(boolean isTableBlock) {
    }

    /**
     * Style attributes are also passed to the parser so that text it parses later uses them.
     */
    @Override
    protected void updateAttrsAndStyles(Map<String, Object> attributes) {
        super.updateAttrsAndStyles(attributes);
        if (markdownParser != null) {
            markdownParser.setStylesForBuilder(attributes);
        }
    }

    /**
     * Runs once the text received so far is fully printed. It records the status, scrolls,
     * detaches the layout logger, notifies the listener, and marks the adapter as no longer
     * streaming.
     */
    private void onStreamAnimFinish() {
        textPrintStatus = StreamPrintStatus.FINISHED;
        if (data != null) {
            // COMPLETED is set only when the response says no further chunk follows. Otherwise the
            // next chunk continues the stream from FINISHED.
            if (data.data != null && !data.data.hasNext) {
                // 到这里才是真正的结束
                data.status = StreamPrintStatus.COMPLETED;
            } else {
                data.status = textPrintStatus;
            }
            LogCatLog.d(TAG, "onStreamAnimFinish data=" + data.hashCode() + ", data.status=" + data.status);
        } else {
            LogCatLog.d(TAG, "onStreamAnimFinish data is null");
        }
        spannableStringBuilder.clear();
        setRecyclerViewScrollToBottom();
        textAnimation.cancel();

        // Matches the add in resetData, so the logger does not stay on the parent after this
        // message.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeOnLayoutChangeListener(onLayoutChangeListener);
        }

        if(textAnimationListener != null) {
            textAnimationListener.animationFinish(data);
        }

        resetStreamOutput();
        // 更新recycle view 流输出状态
        notifyChatAdapterStreamStatus(false);
    }

    public boolean forceUseOriginalTextAnimation() {
        return forceUseOriginalTextAnimation;
    }

    /**
     * The total the animator counts to: the raw length on the raw path, otherwise the parsed
     * markdown length.
     */
    private int getMsgLength() {
        if (forceUseOriginalTextAnimation) {
            // 使用原生打字机动画 字符总数为原文字数
            if (data.msg == null) {
                return 0;
            }
            return data.msg.length();
        }
        // markdown 字符总数为经过markdown解析后的字符数量， 如换行图片符等特殊字符可能包含多个字符
        if (TextUtils.isEmpty(markdown)) {
            return 0;
        }
        return markdown.length();
    }

    public LuiStreamPrintTextView setTextAnimationListener(TextAnimationListener textAnimationListener) {
        this.textAnimationListener = textAnimationListener;
        return this;
    }
    /**
     * 支持markdown解析
     */
    public LuiStreamPrintTextView startStreamPrintAnimation(Spanned text, final TextView.BufferType type, Runnable onComplete) {
        // Entry point for the markdown path. It stores the parsed text, buffer type and callback,
        // then extends the current run to the new length.
        this.markdown = text;
        this.bufferType = type;
        this.onComplete = onComplete;
        // Keeps the old length so that a chunk adding nothing can be recognised as the final one.
        prevTextCount = textCount;
        textCount = getMsgLength();

        LogCatLog.d(TAG, "new startAnimationInner prevTextCount=" + prevTextCount + ", textCount=" + textCount + ",currentIndex=" + currentIndex);
        startAnimationInner();
        return this;
    }

    private void startAnimationInner() {
        // With nothing to print, it returns without touching the animator or the status.
        if(textCount<=0) {
            return;
        }
        // The text is shorter than what was already printed. currentIndex is pulled back to two
        // characters before the new end, but at least 1: textCount 5 with currentIndex 8 gives 3,
        // and textCount 2 gives 1.
        if (textCount < currentIndex) {
            LogCatLog.d(TAG, "startAnimationInner textCount < currentIndex: , textCount=" + textCount + ",currentIndex=" + currentIndex);
            // 出错了，防止崩溃
            currentIndex = textCount - 2;
            if (currentIndex <= 0) {
                currentIndex = 1;
            }
        }
        // On the first start for this view, the animator and its lifecycle listener are built
        // once; later chunks reuse them in the else branch.
        if (textAnimation == null) {
            resetStreamOutput();
            int restoreIndex = currentIndex;
            int startIndex = 1;
            // A fresh view starts at 1 with currentIndex -1; a recycled one resumes at its
            // restored index.
            if (!isViewReuse) {
                currentIndex = -1;
            } else {
                // 复用时从恢复的位置继续输出
                startIndex = restoreIndex;
            }
            isViewReuse = false;
            textAnimation = ValueAnimator.ofInt(startIndex, textCount);
            textAnimation.setInterpolator(new LinearInterpolator());
            textAnimation.removeUpdateListener(animationUpdateListener);
            textAnimation.addUpdateListener(animationUpdateListener);
            textAnimation.addListener(new AnimatorListenerAdapter() {

                // Set by cancel, which also triggers onAnimationEnd. It separates a restart or
                // reset from a real finish.
                boolean isCancelled = false;

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    LogCatLog.e(TAG, "onAnimationEnd");
                    Log.i("lytest", "onAnimationEnd");

                    // processNext runs on every end, including ends caused by cancel.
                    if(chatAdapter != null ){
                        chatAdapter.processNext();
                    }
                    if (!isCancelled) {
                        onStreamAnimFinish();
                        if (LuiStreamPrintTextView.this.data != null && LuiStreamPrintTextView.this.data.data != null) {
                            // The speed checker's end report is sent only for the last chunk of
                            // the response.
                            if (LuiStreamPrintTextView.this.data.data.hasNext) {

                                Log.i(TAG, "hasNext:" + LuiStreamPrintTextView.this.data.data.hasNext);
                            } else {
                                if (speedChecker != null) {
                                    speedChecker.notifyStreamPrintEnd(LuiStreamPrintTextView.this.data.queryId, currentIndex, textCount);
                                }
                            }
                        }
                    }
                    // The controller is set to FINISH on every end, even after a cancel; the next
                    // start sets PROCESSING again.
                    if (chatController != null ) {
                        Log.i(TAG, "onAnimationEnd FINISH");
                        chatController.setChatState(IChatController.ChatState.FINISH, null);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    LogCatLog.e(TAG, "onAnimationCancel");
                    isCancelled = true;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    LogCatLog.e(TAG, "onAnimationStart");
                    isCancelled = false;
                    if (chatController != null ) {
                        chatController.setChatState(IChatController.ChatState.PROCESSING, null);
                    }
                }
            });
        } else {
            // For the next chunk, the current run is stopped and extended from the printed
            // position to the new length. A currentIndex of -1 means nothing was drawn yet, so the
            // run starts from 1.
            textAnimation.cancel();
            if (currentIndex != -1) {
                textAnimation.setIntValues(currentIndex, textCount);
            } else {
                textAnimation.setIntValues(1, textCount);
            }
        }
        // Only the remaining characters are timed. currentIndex 60 and textCount 120 at 10 ms give
        // 600 ms. On a fresh start currentIndex is -1, so 100 characters take 1010 ms.
        int totalTime = duration * (textCount - currentIndex);
        if(totalTime>0) {
            textAnimation.setDuration(totalTime);
            textAnimation.start();
        } else {
            // A zero or negative time means printing has already reached the end. If this final
            // chunk added nothing on the markdown path, the stream finishes here, because no
            // animator end will arrive; otherwise only an error is logged.
            if(prevTextCount == textCount && !forceUseOriginalTextAnimation && data!=null && data.data!=null && !data.data.hasNext) {
                LogCatLog.d(TAG, "startAnimationInner prevTextCount == textCount == currentIndex ="+currentIndex);
                if(chatAdapter != null ){
                    chatAdapter.processNext();
                }
                if (chatController != null) {
                    Log.i(TAG, "onAnimationEnd FINISH");
                    chatController.setChatState(IChatController.ChatState.FINISH, null);
                }
                onStreamAnimFinish();
                return;
            }

            Log.e(TAG, ResourceUtils.getInstance().getResourceString(context,"LOG_MARKDOWN_PARSING_EXCEPTIONS"));
        }
    }

    /**
     * Raw-path start: the length is read from msg again, and prevTextCount is left unchanged.
     */
    public LuiStreamPrintTextView startStreamPrintAnimation() {
        textCount = getMsgLength();
        LogCatLog.d(TAG, "old startAnimationInner textCount=" + textCount + ",currentIndex=" + currentIndex);
        startAnimationInner();
        return this;
    }

    /**
     * Cuts each line to max_char_length_each_line characters, appends three dots to each cut line,
     * and drops the final newline. With a limit of 3, the lines abcdef and xy become abc... and
     * xy.
     */
    public String formatText(String inputText, int max_char_length_each_line) {
        String[] lines = inputText.split("\n");
        StringBuilder formattedText = new StringBuilder();

        for (String line : lines) {
            if (line.length() <= max_char_length_each_line) {
                formattedText.append(line).append("\n");
            } else {
                formattedText.append(line, 0, max_char_length_each_line).append("...\n");
            }
        }

        if (formattedText.length() > 0) {
            formattedText.setLength(formattedText.length() - 1);
        }

        return formattedText.toString();
    }


    /**
     * Puts the view back at a position stored in the data, so a recycled view continues a stream
     * instead of starting over.
     */
    private void restoreData(int currentPrintIndex, StreamPrintStatus textPrintStatus) {
        LogCatLog.d(TAG, "resetData. current is streaming reallyPrintIndex=" + currentPrintIndex+", status=" +  textPrintStatus + ", currentIndex="+ currentIndex);
        currentIndex = currentPrintIndex;
        // prevIndex is set to the same value so the first frame at that index is skipped.
        prevIndex = currentPrintIndex;
        this.textPrintStatus = textPrintStatus;
        isViewReuse = true;
    }

    /**
     * Prepares the view for a bound message. A stream in STARTED or FINISHED state resumes from
     * its saved index; any other status clears all printing state.
     */
    public void resetData(StreamPrintTextData data) {
        if (data != null && (data.status == StreamPrintStatus.STARTED || data.status == StreamPrintStatus.FINISHED)) {
            restoreData(data.currentPrintIndex, data.status);
            return;
        }

        LogCatLog.d(TAG, "textview reset");
        this.setText("");
        spannableStringBuilder.clear();
        currentIndex = -1;
        prevIndex = 0;
        markdown = null;
        textCount = 0;
        prevTextCount =0;
        codeBlockEndIndex = null;
        forceUseOriginalTextAnimation = false;
        markwonParseError = false;
        textPrintStatus = StreamPrintStatus.UN_STARTED;

        // Only a running animator is cancelled; the animator object is kept and reused by the next
        // start.
        if (textAnimation != null && textAnimation.isRunning()) {
            textAnimation.cancel();
        }
        // Removing before adding keeps a single copy of the logger on the parent.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeOnLayoutChangeListener(onLayoutChangeListener);
            ((ViewGroup) getParent()).addOnLayoutChangeListener(onLayoutChangeListener);
        }
    }

    /**
     * Takes the next, longer version of the message and starts or extends printing for it.
     */
    public LuiStreamPrintTextView updateData(StreamPrintTextData data) {
        LogCatLog.d(TAG, "updateData msg = " + data.msg);
        // Empty text is ignored, and the previously bound data stays in place.
        if(TextUtils.isEmpty(data.msg)) {
            return this;
        }
        this.data = data;
        // Cached progress that is ahead of this view is applied before printing continues.
        if (data.currentPrintIndex > currentIndex && (data.status == StreamPrintStatus.STARTED || data.status == StreamPrintStatus.FINISHED)) {
            // 从缓存恢复流输出之前，需要重置前面的状态
            restoreData(data.currentPrintIndex, data.status);
        }
        textPrintStatus = StreamPrintStatus.STARTED;
        this.data.status = textPrintStatus;
        // An opType entry makes printing start again from the beginning of the message.
        if (this.data.data!=null && this.data.data.extInfo!=null && this.data.data.extInfo.containsKey("opType")) {
            currentIndex = -1;
            isViewReuse = false;
            LogCatLog.d(TAG, "updateData rewrite = " + data.msg);
        }
        if (speedChecker != null) {
            speedChecker.notifyStreamPrintBegin(currentIndex, this.data);
        }
        // 更新recycleview流输出状态
        notifyChatAdapterStreamStatus(true);

        // Raw typing is chosen by config, by a table delimiter row in the message, or after an
        // earlier parse failure. The view is also widened to full width.
        if (configForceUseOriginalTextAnimation || hasMarkdownTable(this.data.msg) || markwonParseError) {
            // 如果需要回归到原生打字机动画，且打字机动画可以支持Table
            forceUseOriginalTextAnimation = true;
            setWidthMatchParent();
            startStreamPrintAnimation();
        } else {
            // Markdown path: the parser receives the full message. Printing on this path then
            // depends on the parsed Spanned reaching startStreamPrintAnimation(Spanned, ...).
            try {
                forceUseOriginalTextAnimation = false;
                markdownParser.setMarkwonText(this, this.data.msg, false, this.data.queryId);
                markwonParseError = false;
            } catch (Throwable e) {
                // A parse failure switches this message to the raw path.
                markwonParseError = true;
                forceUseOriginalTextAnimation = true;
                startStreamPrintAnimation();
                LogCatLog.e(TAG, "updateData e:" + e.getMessage(), e);
            }
        }
        return this;
    }

    /**
     * Acts only when a container was given through setParentContainer. The direct parent's width
     * is changed in place without calling setLayoutParams, while the container and this view are
     * re-applied through setLayoutParams.
     */
    private void setWidthMatchParent() {
        if(viewParent!=null) {
            View itemRoot = (View)getParent();
            if (itemRoot != null && itemRoot.getLayoutParams() != null && (itemRoot!=viewParent)&& itemRoot.getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT) {
                itemRoot.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                LogCatLog.d(TAG, " setWidthMatchParent: set parent width");
            }

            ViewGroup.LayoutParams rootLayout = viewParent.getLayoutParams();
            if (rootLayout != null && rootLayout.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                rootLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
                viewParent.setLayoutParams(rootLayout);
                LogCatLog.d(TAG, " setWidthMatchParent: set root width");
            }
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams != null && layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                setLayoutParams(layoutParams);
                LogCatLog.d(TAG, " setWidthMatchParent: set width");
            }
        }

    }

    /**
     * Looks for a markdown table delimiter row anywhere in the text, such as |---| or | :--: | ---
     * |. A regex error counts as no table.
     */
    private boolean hasMarkdownTable(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return false;
        }
        try {
            //匹配有没有markdown的table模式
            String pattern = "\\|[ \\t]*:?-+:?[ \\t]*(\\|[ \\t]*:?-+:?[ \\t]*)*(\\|$)?";
            // 创建一个Pattern对象
            Pattern r = Pattern.compile(pattern, Pattern.MULTILINE);
            Matcher m = r.matcher(msg);
            while (m.find()) {
                String tableStr = m.group();
                if (!TextUtils.isEmpty(tableStr)) {
                    LogCatLog.d(TAG, "hasMarkdownTable:" + tableStr);
                    return true;
                }
            }
        } catch (Throwable e) {
            LogCatLog.d(TAG, "hasMarkdownTable e:" + e);
        }
        return false;
    }

    /**
     * A running animator is ended, which jumps to the last index and goes through the normal
     * finish path; an idle one only lets the adapter move on.
     */
    public LuiStreamPrintTextView stopStreamPrintAnimation() {
        if (textAnimation != null) {
            if (textAnimation.isRunning()) {
                textAnimation.end();
            } else {
                if (chatAdapter != null) {
                    chatAdapter.processNext();
                }
            }
        }
        return this;
    }

    public void setTextWithMarkwon(String text) {
        setTextWithMarkwon(text, true);
    }

    /**
     * Shows a complete message at once through the parser, with Html as the fallback, and without
     * any animator.
     */
    public void setTextWithMarkwon(String text, boolean scrollToBottom) {
        LogCatLog.d(TAG, "setTextWithMarkwon text = " + text);
        if (text == null) {
            text = "";
        }
        spannableStringBuilder.clear();
        spannableStringBuilder.append(text);
        // The unparsed text is stored as a view tag under the markdown_original_text id.
        setTag(ResourceIds.id.markdown_original_text, text);
        try {
            if(hasMarkdownTable(text)){
                setWidthMatchParent();
            }
            // An empty queryId is passed when no data is bound.
            markdownParser.setMarkwonText(this, spannableStringBuilder.toString(), true, (data!=null)?data.queryId:"");
        } catch (Throwable e) {
            LogCatLog.e(TAG, "setTextSafely...e:" + e);
            if (!TextUtils.isEmpty(text)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    setText(Html.fromHtml(text));
                }
            }
        }
        // 加载完成后滚动到底部
        if(scrollToBottom){
            setRecyclerViewScrollToBottom();
        }
    }

    private void resetStreamOutput() {
    }

    private void accelerateStreamOutput() {
        updateDuration(SINGLE_CHARACTER_DURATION / 2);
    }

    public MarkdownParser getParser() {
        return markdownParser;
    }

    public void setRecyclerViewScrollToBottom() {
        if (chatController != null) {
            chatController.scrollToLastPosition(true);
        }
    }

    public void setChatAdapter(IChatAdapter chatAdapter) {
        this.chatAdapter = chatAdapter;
    }

    public void setParentContainer(View view) {
        this.viewParent = view;
    }

    private void notifyChatAdapterStreamStatus(boolean status) {
        if (chatAdapter != null) {
            chatAdapter.updateTextViewStreamStatus(status);
        }
    }



    /**
     * True when printing has reached the end of text in FINISHED state, or when the data marks the
     * whole response COMPLETED. For empty text, either status alone is enough.
     */
    public boolean isStreamFinishedWithTextLength(StreamPrintTextData data, String text) {
        if (TextUtils.isEmpty(text)) {
            return textPrintStatus == StreamPrintStatus.FINISHED || (data != null && data.status == StreamPrintStatus.COMPLETED);
        }
        return textPrintStatus == StreamPrintStatus.FINISHED && currentIndex >= text.length() || (data != null && data.status == StreamPrintStatus.COMPLETED);
    }

    public boolean isStreamFinishedWithTextLength(String text) {
        if (TextUtils.isEmpty(text)) {
            return textPrintStatus == StreamPrintStatus.FINISHED;
        }
        // The same check without the data's COMPLETED status.
        return textPrintStatus == StreamPrintStatus.FINISHED && currentIndex >= text.length();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Moves the print position directly; the next start times its run from this value and begins
     * there.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getTextCount() {
        return textCount;
    }

    public Boolean getGradiantColorAnimate() {
        return isGradiantColorAnimate;
    }

    public void setGradiantColorAnimate(Boolean gradiantColorAnimate) {
        isGradiantColorAnimate = gradiantColorAnimate;
    }

}
