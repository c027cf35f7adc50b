// Stand-in for the mPaaS beehive Lottie player (not served). It draws no Lottie scene: the
// animation view runs the player's progress from 0 to 1 (one second at speed 1) and the
// placeholder is a plain view shown instead on downgrade. Frames count as 1/60 s.
package com.mpaas.mobile.beehive.lottie.player;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class LottiePlayer extends FrameLayout {
    public static class AnimationView extends View {
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);

        AnimationView(Context context) {
            super(context);
        }

        public float getProgress() {
            return (Float) animator.getAnimatedValue();
        }

        public void cancelAnimation() {
            animator.cancel();
        }
    }

    protected final AnimationView mLottieAnimationView;
    protected final View mPlaceholder;
    protected final String bizId;
    protected final Map<String, String> variables = new HashMap<>();
    private ILottieDataStatus dataStatus;

    public LottiePlayer(Context context, String bizId) {
        super(context);
        this.bizId = bizId;
        mLottieAnimationView = new AnimationView(context);
        mPlaceholder = new View(context);
        mPlaceholder.setVisibility(GONE);
        addView(mLottieAnimationView);
        addView(mPlaceholder);
    }

    /**
     * This stub stores the listener but never calls it, so onDataReady, onDataLoadReady and
     * onDataFailed never fire here, whereas the mPaaS player reports the loading of its animation
     * data through them.
     */
    public void setLottieDataStatus(ILottieDataStatus status) {
        dataStatus = status;
    }

    public void play() {
        mLottieAnimationView.animator.start();
    }

    public void play(float minProgress, float maxProgress) {
        mLottieAnimationView.animator.setFloatValues(minProgress, maxProgress);
        play();
    }

    public void play(int minFrame, int maxFrame) {
        play(minFrame / 60f, maxFrame / 60f);
    }

    public void pause() {
        mLottieAnimationView.animator.pause();
    }

    public void stop() {
        mLottieAnimationView.animator.cancel();
        mLottieAnimationView.animator.setCurrentFraction(0f);
    }

    public void goToAndStop(float progress) {
        mLottieAnimationView.animator.cancel();
        mLottieAnimationView.animator.setCurrentFraction(progress);
    }

    public void goToAndPlay(float progress) {
        play();
        mLottieAnimationView.animator.setCurrentFraction(progress);
    }

    public void setSpeed(float speed) {
        mLottieAnimationView.animator.setDuration((long) (1000 / Math.max(speed, 0.01f)));
    }

    public void fillVariableValue(Map<String, String> valueMap) {
        variables.putAll(valueMap);
    }
}
