/*
 * Plays a Lottie animation as a sequence of frame-range commands, each repeated a set number of
 * extra times, driven by the player's animator end events. The constructor registers this
 * controller as a listener on the player. play() starts the command at the current index,
 * restarting from the first with reset counts once all have finished. Each end event either
 * replays the current command while its count is nonzero or advances to the next one. After the
 * last command the controller marks itself stopped.
 */
package com.melvonex.antling.view.lottieview;

import android.animation.Animator;

import com.mpaas.mobile.beehive.lottie.util.LogUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomFramePlayController implements Animator.AnimatorListener {
    private static final String TAG = "FramePlayController";

    private CustomLottiePlayer lottiePlayer;
    private FramePlayCommand[] framePlayCommands;
    /**
     * Index into framePlayCommands; reaching the array length means the sequence has finished.
     */
    private int currentCommandIndex = 0;
    private FramePlayCommand currentCommand = null;

    // 用于标记正在播放的command，直接结束
    private boolean stop = false;

    /**
     * Each array element needs integer start, end and repeatCount fields; a missing or non-integer
     * field aborts construction with a RuntimeException.
     */
    public CustomFramePlayController(JSONArray framesArray, CustomLottiePlayer lottiePlayer) {
        this.lottiePlayer = lottiePlayer;
        lottiePlayer.addAnimatorListener(this);
        this.framePlayCommands = new FramePlayCommand[framesArray.length()];
        for (int i = 0; i < framesArray.length(); i++) {
            try {
                JSONObject jo = framesArray.getJSONObject(i);
                this.framePlayCommands[i] = new FramePlayCommand(this.lottiePlayer, jo.getInt("start"), jo.getInt("end"), jo.getInt("repeatCount"));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        LogUtils.i(TAG, "FramePlayController初始化完成。" + lottiePlayer.lottieSource);
    }

    public CustomFramePlayController(FramePlayCommand[] framePlayCommands, CustomLottiePlayer lottiePlayer) {
        this.lottiePlayer = lottiePlayer;
        lottiePlayer.addAnimatorListener(this);
        this.framePlayCommands = framePlayCommands;
        LogUtils.i(TAG, "FramePlayController初始化完成" + lottiePlayer.lottieSource);
        LogUtils.i(TAG, "FramePlayCommand ->" + Arrays.toString(framePlayCommands));
    }

    public void play() {
        LogUtils.i(TAG, "play." + lottiePlayer.lottieSource);
        // Turns off the player's own repeat so every end event returns here and the commands count
        // the repeats.
        lottiePlayer.setRepeatCount(0);
        // After a full run, play() restarts at the first command with every repeat count restored.
        if (this.currentCommandIndex >= this.framePlayCommands.length) {
            this.currentCommandIndex = 0;
            for (FramePlayCommand command : this.framePlayCommands) {
                command.resetRepeatCount();
            }
        }
        FramePlayCommand firstCommand = this.framePlayCommands[this.currentCommandIndex];
        if (this.currentCommand != firstCommand) {
            // Clearing the flag lets end events drive the sequence again.
            this.stop = false;
            firstCommand.play();
            LogUtils.i(TAG, "play..." + lottiePlayer.lottieSource);
        }
    }

    /**
     * Takes effect at the next end event; the range that is currently playing is not interrupted.
     */
    public void stop() {
        this.stop = true;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        LogUtils.i(TAG, "onAnimationEnd stop=" + stop + ",commandIndex=" + currentCommandIndex + "," + lottiePlayer.lottieSource);
        if (stop) {
            return;
        }

        // A nonzero count means play again. For example, repeatCount 2 plays the range three
        // times: 2 becomes 1, then 0, then the controller advances.
        if (this.framePlayCommands[this.currentCommandIndex].continueToRePlay()) {
            // 反复播放当前指令
            this.framePlayCommands[this.currentCommandIndex].repeatPlay();
        } else {
            // 播放下一个指令
            this.currentCommandIndex++;
            if (stop == true || this.currentCommandIndex >= this.framePlayCommands.length) {
                // 标记为end，取消自动播放
                this.stop = true;
            } else {
                FramePlayCommand nextCommand = this.framePlayCommands[this.currentCommandIndex];
                nextCommand.play();
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        LogUtils.i(TAG, "onAnimationCancel." + lottiePlayer.lottieSource);
        // A cancel halts the sequence; a later play() resumes at the same index.
        this.stop = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * One frame range from start to end with a repeat budget; initialRepeatCount lets the
     * controller restore that budget for another run.
     */
    public static class FramePlayCommand {
        private CustomLottiePlayer lottiePlayer;
        private int start;
        private int end;
        private int repeatCount;
        private final int initialRepeatCount;

        public FramePlayCommand(CustomLottiePlayer lottiePlayer, int start, int end, int repeatCount) {
            this.lottiePlayer = lottiePlayer;
            this.start = start;
            this.end = end;
            this.repeatCount = repeatCount;
            this.initialRepeatCount = repeatCount;
        }

        private void resetRepeatCount() {
            this.repeatCount = this.initialRepeatCount;
        }

        public void play() {
            LogUtils.i(TAG, "Command play repeatCount=" + repeatCount + "," + lottiePlayer.lottieSource);
            this.lottiePlayer.play(this.start, this.end);
        }

        public void repeatPlay() {
            LogUtils.i(TAG, "Command repeatPlay repeatCount=" + repeatCount + "," + lottiePlayer.lottieSource);
            // Negative counts are never decremented, so such a range loops until it is stopped;
            // zero returns without playing.
            if (this.repeatCount > 0) {
                this.repeatCount--;
            } else if (this.repeatCount == 0) {
                return;
            }
            play();
        }

        public boolean continueToRePlay() {
            return repeatCount != 0;
        }

        @Override
        public String toString() {
            return "FramePlayCommand{" +
                    "lottiePlayer=" + lottiePlayer +
                    ", start=" + start +
                    ", end=" + end +
                    ", repeatCount=" + repeatCount +
                    '}';
        }
    }
}
