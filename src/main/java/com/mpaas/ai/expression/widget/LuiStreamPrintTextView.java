/*
 * Prints streamed text with a typewriter effect. updateData stores the full text so far and starts
 * a linear ValueAnimator whose integer value is the number of characters shown; each frame copies
 * that prefix of data into a shared SpannableStringBuilder and sets it as the text. When more text
 * arrives mid-print, the same animator is cancelled and resumed from currentIndex to the new
 * length, timed as the per-character duration times the remaining characters. A layout listener
 * that reset attaches to the parent scrolls the chat as it grows, and the animator's start and end
 * set the chat state to PROCESSING and FINISH.
 */
package com.mpaas.ai.expression.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.mpaas.ai.agent.chat.IChatController;
import com.mpaas.ai.kernel.common.MALogger;
import com.mpaas.ai.kernel.common.Utils;

import java.util.ArrayList;

/**
 * 适用于流式出数文字打印的view
 */
public class LuiStreamPrintTextView extends TextView {
    private static final String TAG = "MA_StreamPrintTextView";

    /**
     * Default milliseconds per character; at 25 ms a 40-character reply prints in about one
     * second.
     */
    private static final int SINGLE_CHARACTER_DURATION = 25;

    private Context context;
    private StringBuffer stringBuffer = new StringBuffer();

    /**
     * -1 means nothing has been drawn yet; otherwise it is the last animated value drawn, which
     * the next start resumes from.
     */
    private int currentIndex = -1;
    private ValueAnimator textAnimation;

    private String data;

    private TextAnimationListener textAnimationListener;

    /**
     * Target length of the current run, copied from data when a print starts.
     */
    private int textCount;

    private View.OnLayoutChangeListener onLayoutChangeListener;
    private ValueAnimator.AnimatorUpdateListener animationUpdateListener;
    private boolean isNeedForbiddenRemovePopUpWindow;

    /**
     * False while printing; true after the animator ends or is cancelled, or after reset. The
     * layout listener scrolls only while this is false.
     */
    private boolean isAnimationFinished;//标识 已经放完
    private IChatController chatController;

    private SpannableStringBuilder spannableStringBuilder;

    private ViewGroup parentContainer;

    /**
     * Screen coordinates of the last ACTION_DOWN, recorded by the touch listener set in
     * onAttachedToWindow.
     */
    private float touchX;
    private float touchY;

    /**
     * Per-character time used at the next start; the end of a print and the first creation of the
     * animator set it back to 25.
     */
    private int duration = SINGLE_CHARACTER_DURATION;
    private boolean isAutoFinish = true;

    /**
     * Only stored and returned by this view; nothing here reads it.
     */
    ArrayList<ArrayList<String>> mFootnoteIndexes = null;

    public LuiStreamPrintTextView(Context context) {
        super(context);
        init(context);
    }

    public LuiStreamPrintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setFootnoteIndexes(ArrayList<ArrayList<String>> footnoteIndexes) {
        MALogger.d(TAG, "setFootnoteIndexes size = " + footnoteIndexes);
        this.mFootnoteIndexes = footnoteIndexes;
    }
    private void init(Context context) {
        this.context = context;
        this.spannableStringBuilder = new SpannableStringBuilder();
        onLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {// 动态滑动recycleView实现
                // Only growth scrolls: a parent growing from 120 px to 150 px scrolls the chat by
                // 30, while shrinking or no change does nothing.
                int nowHeight = bottom - top;
                int oldHeight = oldBottom - oldTop;
                if (nowHeight > oldHeight && data != null && !isAnimationFinished) {
                    // The first layout from zero height is skipped, so the parent's initial
                    // appearance does not scroll the chat.
                    if (oldHeight == 0) {
                        return;
                    }
                    if (chatController != null) {
                        chatController.scrollVerticallyBy(nowHeight - oldHeight);
                    }
                }
            }
        };
        animationUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int index = (int) valueAnimator.getAnimatedValue();
                // Frames from any animator other than the current textAnimation are ignored.
                if (valueAnimator != textAnimation) {
                    MALogger.d(TAG, "valueAnimator != textAnimation; " + valueAnimator.toString());
                    return;
                }
                // Cancelling runs onAnimationCancel and then onAnimationEnd, which sets FINISH but
                // skips onStreamAnimFinish because the cancel flag is set.
                if (context instanceof Activity && !Utils.isActivityAlive(((Activity) context))) {//在activity已死亡时，将动画取消
                    textAnimation.cancel();
                    return;
                }
                // Redraws only when the value changes, except at full length, where every frame
                // redraws; values 3, 3, 4 draw prefixes of 3 and 4 characters.
                if (currentIndex != index || currentIndex == getMsgLength()) {
                    setStreamingPrintText(index);
                    currentIndex = index;
                    setText(spannableStringBuilder, BufferType.SPANNABLE);//强制刷新UI
                }

            }
        };
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        setLineSpacing(Utils.dpToPx(context, 3), 1.2f);
    }


    /**
     * 拆分动画效果
     *
     * @param index
     */
    private void setStreamingPrintText(int index) {
        // Rebuilt from scratch each frame rather than appended to, so the text shown is always the
        // first index characters of the current data.
        spannableStringBuilder.clear();
        if (!TextUtils.isEmpty(data)) {
            try {
                // substring throws when index is past the end of data; the catch then appends all
                // of data instead.
                spannableStringBuilder.append(data.substring(0, index));
            } catch (Throwable e) {
                MALogger.e(TAG, "animationUpdateListener--spannableStringBuilder:", e);
                if (index <= data.length()) {
                    spannableStringBuilder.append(data.substring(0, index));
                } else {
                    spannableStringBuilder.append(data);
                    MALogger.e(TAG, "animationUpdateListener:index >= data.msg.length()");
                }
            }
        }
    }

    /**
     * 流式打印结束时的操作
     */
    private void onStreamAnimFinish() {
        MALogger.d(TAG, "onStreamAnimFinish");
        spannableStringBuilder.clear();
        setRecyclerViewScrollToBottom();

        textAnimation.cancel();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeOnLayoutChangeListener(onLayoutChangeListener);
        }
        if (textAnimationListener != null) {
            // Receives the full data string, not only what was drawn.
            textAnimationListener.animationFinish(data);
        }

        //重置流式输出速度
        resetStreamOutput();

    }

    public ArrayList<ArrayList<String>> getFootnoteIndexes() {
        return mFootnoteIndexes;
    }
    public float getTouchX() {
        return touchX;
    }

    public float getTouchY() {
        return touchY;
    }

    public ViewGroup getParentContainer() {
        return parentContainer;
    }

    /**
     * Null data counts as zero characters, so a print with no data animates from 0 to 0.
     */
    private int getMsgLength() {
        if (data == null) {
            return 0;
        }
        return data.length();
    }

    public LuiStreamPrintTextView setTextAnimationListener(TextAnimationListener textAnimationListener) {
        this.textAnimationListener = textAnimationListener;
        return this;
    }

    /**
     * Cuts each line to maxLineLength characters plus an ellipsis and drops the final newline;
     * "abcdef\nxy" with 4 gives "abcd...\nxy". Trailing empty lines vanish because split drops
     * them.
     */
    public String formatText(String text, int maxLineLength) {
        StringBuilder builder = new StringBuilder();
        String[] lines = text.split("\n");
        for (String line : lines) {
            if (line.length() <= maxLineLength) {
                builder.append(line).append("\n");
            } else {
                builder.append(line, 0, maxLineLength).append("...\n");
            }
        }
        if (builder.length() > 0) {
            // remove the last "\n" character
            builder.setLength(builder.length() - 1);
        }
        return builder.toString();
    }


    /**
     * Empties the view for reuse and keeps the animator for the next print; currentIndex -1 makes
     * that print start from 0. The parent listener is removed before being added, so repeated
     * resets register it once.
     */
    public void reset() {
        setText("");
        data = null;
        spannableStringBuilder.clear();
        currentIndex = -1;
        textCount = 0;
        if (textAnimation != null && textAnimation.isRunning()) {
            textAnimation.cancel();
        }
        isAnimationFinished = true;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeOnLayoutChangeListener(onLayoutChangeListener);
            ((ViewGroup) getParent()).addOnLayoutChangeListener(onLayoutChangeListener);
        }
    }
    /**
     * 设置整体的动画时间
     */
    public void setDuration() {
        // Fixes the current run at two seconds regardless of length; it needs textAnimation to
        // exist, and the next start recomputes the duration.
        textAnimation.setDuration(2000);
    }

    public interface TextAnimationListener {
        void animationFinish(String name);
    }
    /**
     * 结束动画效果
     */
    public LuiStreamPrintTextView stopStreamPrintAnimation() {
        if (textAnimation != null && textAnimation.isRunning()) {
            // end jumps to the final value, so the full text is drawn and onAnimationEnd runs
            // onStreamAnimFinish, unlike cancel.
            textAnimation.end();
        }
        return this;
    }

    public void setStreamOutputDuration(int time) {
        duration = time;
    }

    public void accelerateStreamOutput() {
        // Takes effect at the next start, such as the next updateData, at about twice the default
        // speed.
        duration = 12;
    }

    public void resetStreamOutput() {
        duration = SINGLE_CHARACTER_DURATION;
    }
    public void setRecyclerViewScrollToBottom() {
        if (chatController != null) {
            chatController.scrollToLastPosition(true);
        }
    }

    public boolean isAnimationFinished() {
        return isAnimationFinished;
    }

    public LuiStreamPrintTextView updateData(String data) {
        // Takes the full text so far, not a delta, and restarts printing from the last drawn
        // index.
        this.data = data;
        startStreamPrintAnimation();
        return this;
    }

    public LuiStreamPrintTextView startStreamPrintAnimation() {
        // textCount is fixed at the current length of data; later text needs another updateData.
        textCount = getMsgLength();
        MALogger.d(TAG, "new startAnimationInner");
        startAnimationInner();
        return this;
    }

    private void startAnimationInner() {
        // A resume point past the new length, such as 50 drawn but data now 30 long, restarts from
        // the beginning.
        if (currentIndex > textCount) {
            currentIndex = -1;
            MALogger.d(TAG, "currentIndex > textCount: " + textCount + ", currentIndex=" + currentIndex);
        }
        // The animator and its listeners are built once per view; later prints reuse it with a new
        // value range.
        if (textAnimation == null) {
            //重置流式输出速度
            resetStreamOutput();
            currentIndex = -1;
            textAnimation = ValueAnimator.ofInt(0, textCount);
            textAnimation.setInterpolator(new LinearInterpolator());
            textAnimation.removeUpdateListener(animationUpdateListener);
            textAnimation.addUpdateListener(animationUpdateListener);
            textAnimation.addListener(new AnimatorListenerAdapter() {
                // Set on cancel and cleared on start, it lets onAnimationEnd tell a normal finish
                // from the end that follows a cancel.
                boolean isCancelled = false;

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isAnimationFinished = true;
                    MALogger.e(TAG, "onAnimationEnd:" + isAnimationFinished);
                    if (!isCancelled) {
                        onStreamAnimFinish();
                    }
                    // Runs after both normal ends and cancels, since a cancel also ends the
                    // animator.
                    if (chatController != null) {
                        Log.i(TAG, "onAnimationEnd FINISH");
                        chatController.setChatState(IChatController.ChatState.FINISH, null);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    isAnimationFinished = true;
                    setRecyclerViewScrollToBottom();
                    MALogger.e(TAG, "onAnimationCancel:" + isAnimationFinished);
                    isCancelled = true;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isAnimationFinished = false;
                    MALogger.e(TAG, "onAnimationStart:" + isAnimationFinished);
                    isCancelled = false;
                    // Each start, including every resume after new text, sets the chat back to
                    // PROCESSING.
                    if (chatController != null) {
                        chatController.setChatState(IChatController.ChatState.PROCESSING, null);
                    }
                }
            });
        } else {
            // If the previous run is still going, its cancel and end callbacks fire here, so the
            // chat briefly gets FINISH before start sets PROCESSING again.
            textAnimation.cancel();
            if (currentIndex != -1) {
                // Resumes from the last drawn index, so characters already shown are not animated
                // again.
                textAnimation.setIntValues(currentIndex, textCount);
            } else {
                textAnimation.setIntValues(0, textCount);
            }
        }
        //按单个文字的时长计算动画时间
        long needTime = duration * (textCount - currentIndex);
        // Resuming at 40 of 100 characters at 25 ms gives 1500 ms; from -1 the count has one extra
        // step, so 100 characters take 2525 ms.
        textAnimation.setDuration(needTime);
        isAnimationFinished = false;
        textAnimation.start();
        MALogger.d(TAG, "startAnimationInner: setDuration=" + needTime + "; setIntValues: " + currentIndex + "/" + textCount + ",duration:" + duration);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 记录按下时在屏幕上的坐标
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event to the view's normal touch handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // Screen position is the view's on-screen origin plus the touch offset inside
                    // it.
                    touchX = location[0] + event.getX();
                    touchY = location[1] + event.getY();
                }
                return false;
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setChatController(IChatController iChatController) {
        this.chatController = iChatController;
    }
}
